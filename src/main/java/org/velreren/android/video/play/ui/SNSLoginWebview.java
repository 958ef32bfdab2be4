/*
 * Shows a full-screen popup with a WebView for signing in through a social account, then sends the
 * resulting callback to a login task. show() calls init once to inflate the layout, set up the
 * WebView, attach the page and progress clients, build the popup and load the login page for the
 * SNS login type unless the network is off. For most login types the callback URL is caught when
 * it starts loading. For the BAIDU type the cookies are posted to a fixed endpoint once the
 * callback page finishes. The task leads to doSuccess or doFail, and both end in doBack, which
 * reopens the previous popup according to isFromShare and dismisses this one.
 */
package org.velreren.android.video.play.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.velreren.android.corejar.model.SNSType;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.impl.SNSLoginTask;
import org.velreren.android.corejar.utils.LoadMarkor;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;

public class SNSLoginWebview extends ShareView {

	private View		mIncludeView;

	private TextView	mBtnBack, mSNSLoadingTextView, mSnsName;

	private WebView		mSNSLoginWebView;

	private PopupWindow	mPopupWindow;

	private Context		mContext;
	
	private SNSType		mSnsType;
	
	/**
	 * True when the popup was opened from the share flow. It selects the bind strings over the
	 * login strings, the popup that doBack reopens, and the flag sent with event 1040.
	 */
	private boolean		isFromShare;

	public SNSLoginWebview(AbstractUser user, SNSType sns, boolean fromShare) {
		super(user);
		mContext = user.getActivity();
		mSnsType = sns;
		isFromShare = fromShare;
	}


	/**
	 * show popWindow
	 */
	public void show() {
		// init runs only while no popup exists, so later calls redisplay the same popup and
		// WebView.
		if (mPopupWindow == null) {
			init();
		}
		mPopupWindow.showAtLocation(getLocalView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * hidden popWindow
	 */
	private void hidden() {
		mPopupWindow.dismiss();
	}

	private void init() {
		// The layout, views and WebView settings are set up only on the first call.
		if (mIncludeView == null) {
			mIncludeView = UIUtils.inflateView(mContext, ResourcesTool.getResourceIdForLayout("main_play_sns_login"), null);
			mSNSLoadingTextView = (TextView) mIncludeView.findViewById(ResourcesTool.getResourceIdForID("text_loading"));
			mSNSLoginWebView = (WebView) mIncludeView.findViewById(ResourcesTool.getResourceIdForID("sns_login"));

			WebSettings settings = mSNSLoginWebView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setDefaultTextEncodingName("UTF-8");
			settings.setLoadWithOverviewMode(true);
			settings.setSaveFormData(false);

			mSnsName = (TextView) mIncludeView.findViewById(ResourcesTool.getResourceIdForID("sns_title"));
			mBtnBack = (TextView) mIncludeView.findViewById(ResourcesTool.getResourceIdForID("btn_back"));
			
			mSnsName.setText(ResourcesTool.getResourceIdForString("sns_title_" + mSnsType.config_name));
			// Back goes through doBack, so leaving by hand reopens the same previous popup as a
			// finished login does.
			mBtnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doBack();
				}
			});
		}

		mSNSLoginWebView.setWebViewClient(new WebViewClient() {
			@Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// For the BAIDU login type, once the cookie for the loading URL contains BDUSS=,
				// the WebView is collapsed to 0 by 0, so later pages are not visible; a missing
				// cookie is treated as empty.
				if (mSnsType.login_type == SNSType.SNSLOGIN_TYPE.BAIDU.ordinal()) {
					String cookie = CookieManager.getInstance().getCookie(url);
					cookie = StringUtils.toStr(cookie, "");
					if (!StringUtils.isEmpty(cookie) && cookie.indexOf("BDUSS=") > -1) {
						mSNSLoginWebView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
					}
				}
                // Types other than BAIDU post as soon as the callback URL starts loading and stop
                // that load; BAIDU is excluded here and handled in onPageFinished.
                if (mSnsType.login_type != SNSType.SNSLOGIN_TYPE.BAIDU.ordinal() && url.indexOf("passport.example/oauth/" + "callback.php") > -1) {
					doPost(url, CookieManager.getInstance().getCookie(url));
					view.stopLoading();
                }
                super.onPageStarted(view, url, favicon);
            }
            
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// For BAIDU, the code waits until the callback page has finished and then posts
				// its cookies to a fixed endpoint instead of to the callback URL.
				if (mSnsType.login_type == SNSType.SNSLOGIN_TYPE.BAIDU.ordinal() && url.indexOf("passport.example/oauth/" + "callback.php") > -1) {
					doPost("https://passport.example/oauth/yingyinBaiBu.php", CookieManager.getInstance().getCookie(url));
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the network-failure text is shown and the WebView is hidden.
                mSNSLoadingTextView.setText(ResourcesTool.getResourceIdForString("toast_account_vip_net_failure"));
                mSNSLoadingTextView.setVisibility(View.VISIBLE);
                view.stopLoading();
                view.setVisibility(View.GONE);
                super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		mSNSLoginWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the loading text hides, the WebView shows and takes focus, and LoadMarkor
				// is paused. Below 100 the indicator appears only once the loading text is already
				// gone.
				if (newProgress == 100) {
					mSNSLoadingTextView.setVisibility(View.GONE);
					mSNSLoginWebView.setVisibility(View.VISIBLE);
					LoadMarkor.getInstance().onPause();
					view.requestFocus();
				} else if (mSNSLoadingTextView.getVisibility() == View.GONE) {
					LoadMarkor.getInstance().onShow(mContext, "请稍后...");
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(mIncludeView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			mPopupWindow.setOutsideTouchable(false);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setAnimationStyle(ResourcesTool.getResourceIdForStyle("playerPopupRight"));
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					sendPlayerResume();
				}
			});
		}

		// With the network off nothing loads, and the loading text shows the failure message
		// instead.
		if (NetWorkTypeUtils.getNetworkStatus(mUser.getActivity()) == NetWorkTypeUtils.NetworkStatus.OFF) {
			mSNSLoadingTextView.setText(ResourcesTool.getResourceIdForString("toast_account_vip_net_failure"));
		} else {
			// The login page is chosen by the numeric login_type, so a login_type of 2 gives
			// type=2.
			mSNSLoginWebView.loadUrl("https://passport.example/oauth/login.php?isapp=1&type=" + mSnsType.login_type);
		}
	}
	
	private void doPost(String callBackUrl, String cookie) {
		final SNSLoginTask snsTask = new SNSLoginTask(mSnsType.login_type, callBackUrl);
		snsTask.setRequestHeader("Cookie", cookie);
		snsTask.todo(mContext, "SNSLoginWebview", new IDataTask.AbsOnAnyTimeCallBack() {
			@Override
			public void onPostExecuteCallBack(Object... resObj) {
				// An empty result array leads to neither outcome; only a network exception or a
				// code other than A00000 reaches doFail.
				if (!StringUtils.isEmptyArray(resObj)) {
					Object code = snsTask.paras(mContext, resObj[0]);
					if ("A00000".equals(code)) {
						doSuccess();
					} else {
						doFail();
					}
				}
			}

			@Override
			public void onNetWorkException(Object... resObj) {
				// Network errors count as failure, and doFail runs before the base handler.
				doFail();
				super.onNetWorkException(resObj);
			}

		});
	}
	
	/**
	 * Picks the login or bind success text by isFromShare, destroys the WebView and leaves through
	 * doBack before raising event 1040, passing true only for a plain login.
	 */
	protected void doSuccess() {
		String success = mContext.getString(ResourcesTool.getResourceIdForString(!isFromShare ? "sns_login_success" : "sns_bind_success"), mContext.getString(ResourcesTool.getResourceIdForString("sns_title_" + mSnsType.config_name)));
		UIUtils.toast(mContext, success);
		mSNSLoginWebView.destroy();
		doBack();
		
		if (isFromShare) {
			VideoController.getInstance().doEvent(1040, false);
		} else {
			VideoController.getInstance().doEvent(1040, true);
		}
	}

	/**
	 * Shared exit for back, success and failure: the share flow returns to ShareInfoPopupWindow,
	 * otherwise the user's charge popup is shown. setPlayerResume(false) precedes hidden, so it is
	 * in place when the dismiss listener calls sendPlayerResume.
	 */
	private void doBack() {
		if (isFromShare) {
			ShareInfoPopupWindow infoPop = new ShareInfoPopupWindow(mUser);
			infoPop.setLocalView(getLocalView());
			infoPop.show();
		} else {
			mUser.onDelegateShowChargePopupWindow();
		}
		setPlayerResume(false);
		hidden();
	}
	
	/**
	 * Reports failure with the login or bind fail string by isFromShare, and raises no 1040 event.
	 */
	private void doFail() {
		String error = mContext.getString(ResourcesTool.getResourceIdForString(!isFromShare ? "sns_login_fail" : "sns_bind_fail"), mContext.getString(ResourcesTool.getResourceIdForString("sns_title_" + mSnsType.config_name)));
		UIUtils.toast(mContext, error);
		mSNSLoginWebView.destroy();
		doBack();
	}
}
