/*
 * Background task that, when run, asks DelegateController for the agent object matching the
 * directional-flow order derived from the stored user code.
 */
package org.velreren.android.corejar.thread.hessiantask;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLDirectionalFlow;
import org.velreren.android.corejar.delegate.DelegateController;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.thread.IDataTask;

public class GetAgentObject extends AbstactHessianTask {
    public GetAgentObject(String key, IDataTask.AbsOnAnyTimeCallBack callBack) {
        super(7, key, callBack);
    }

    /**
     * Ignores its arguments, and builds the controller on the library's global context, so that
     * context must be set before the task runs.
     */
    @Override
    protected Object process(Object... obj) {
        DelegateController dc = new DelegateController(QYVedioLib.s_globalContext, null);
        String order = URLDirectionalFlow.getOrder(SharedPreferencesFactory.getDirectionFlowUserCode());
        return dc.delegateAgentObject(order);
    }
}
