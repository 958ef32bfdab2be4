package org.velreren.android.corejar.thread.hessiantask;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLDirectionalFlow;
import org.velreren.android.corejar.delegate.DelegateController;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.thread.IDataTask;

/**
 * The free-flow address of an MP4 address: IfaceImpl.getUrl(pretendMp4Url) on the
 * directional-flow service (the same address as GetAgentObject). execute(String pretendMp4Url);
 * delivers the Response (data: hessian.Tv with code and url).
 */
public class GetDirectionalFlowTV extends AbstactHessianTask {

	public GetDirectionalFlowTV(String key, IDataTask.AbsOnAnyTimeCallBack callBack) {
		super(8, key, callBack);
	}

	@Override
	protected Object process(Object... params) {
		String pretendMp4Url = (String) params[0];
		DelegateController dc = new DelegateController(QYVedioLib.s_globalContext, null);
		String url = URLDirectionalFlow.getOrder(SharedPreferencesFactory.getDirectionFlowUserCode());
		return dc.delegateDirectionalFlowTV(url, pretendMp4Url);
	}
}
