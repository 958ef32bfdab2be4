/*
 * Shows a full-screen popup holding a WebView in which the user binds a social account, then
 * passes the result to a server task. show() runs init only on its first call. init inflates the
 * layout once, sets up the WebView, attaches the page and progress clients, creates the popup and
 * loads the bind page unless the network is off. When the WebView starts loading the oauth
 * callback page, its URL and cookies go to doPost, whose task then calls doSuccess or doFail. Both
 * outcomes toast a message, destroy the WebView, open a ShareInfoPopupWindow and dismiss this
 * popup.
 */
package org.velreren.android.video.play.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.PopupWindow;
import android.widget.TextView;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.SNSType;
import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.impl.SNSBindTask;
import org.velreren.android.corejar.utils.LoadMarkor;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;

public class SNSBindWebview extends ShareView {

	private View		mIncludeView;

	private TextView	mBtnBack, mSNSLoadingTextView, mSnsName;

	private WebView		mSNSLoginWebView;

	private PopupWindow	mPopupWindow;

	private SNSType		mSnsType;

	private Context		mContext;

	/**
	 * The user's activity serves as the context for strings, toasts and the bind task, and sns
	 * supplies the bind source and the title key.
	 */
	public SNSBindWebview(AbstractUser user, SNSType sns) {
		super(user);
		mContext = user.getActivity();
		mSnsType = sns;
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
		// The bind source comes from the SNS type; for a logged-in user an auth cookie parameter
		// is appended below before the page loads.
		String loadurlString = "https://passport.example/sns/oauth.php?isapp=1&source=" + mSnsType.bind_type;
		if (mIncludeView == null) {
			mIncludeView = UIUtils.inflateView(mUser.getActivity(), ResourcesTool.getResourceIdForLayout("main_play_sns_login"), null);
			mSNSLoadingTextView = (TextView) mIncludeView.findViewById(ResourcesTool.getResourceIdForID("text_loading"));
			mSNSLoginWebView = (WebView) mIncludeView.findViewById(ResourcesTool.getResourceIdForID("sns_login"));

			WebSettings settings = mSNSLoginWebView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setDefaultTextEncodingName("UTF-8");
			// Only a logged-in user gets the authcookie parameter; otherwise the URL carries just
			// isapp and source.
			if (QYVedioLib.getUserInfo().getUserStatus() == UserInfo.USER_STATUS.LOGIN) {
				loadurlString = loadurlString + "&authcookie=" + QYVedioLib.getUserInfo().getLoginResponse().cookie_qencry;
			}
			settings.setLoadWithOverviewMode(true);
			settings.setSaveFormData(false);

			mSnsName = (TextView) mIncludeView.findViewById(ResourcesTool.getResourceIdForID("sns_title"));
			mBtnBack = (TextView) mIncludeView.findViewById(ResourcesTool.getResourceIdForID("btn_back"));
			
			// The title resource is looked up by a name built from config_name, so a config_name
			// of x gives sns_title_x.
			mSnsName.setText(ResourcesTool.getResourceIdForString("sns_title_" + mSnsType.config_name));
			mBtnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hidden();
				}
			});
		}

		// The clients are attached on each init call, outside the inflate guard.
		mSNSLoginWebView.setWebViewClient(new WebViewClient() {

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The callback is caught as soon as it starts loading: its URL and the WebView's
                // cookies for it go to the bind task, and stopLoading keeps the page itself from
                // loading further.
                if (url.indexOf("passport.example/sns/oauth" + "callback.php") > -1) {
                    doPost(url, CookieManager.getInstance().getCookie(url));
					view.stopLoading();
                }
                super.onPageStarted(view, url, favicon);
            };

            // On a load error the network-failure text is shown and the WebView is hidden.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mSNSLoadingTextView.setText(ResourcesTool.getResourceIdForString("toast_account_vip_net_failure"));
                mSNSLoadingTextView.setVisibility(View.VISIBLE);

                view.stopLoading();
                view.setVisibility(View.GONE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Any certificate error cancels the load.
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			};

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			};
		});

		mSNSLoginWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the page is done: the loading text hides, the WebView shows and takes
				// focus, and the LoadMarkor indicator is paused. Below 100 the indicator is shown
				// only when the loading text is already gone, which is the case after the first
				// page has finished.
				if (newProgress == 100) {
					mSNSLoadingTextView.setVisibility(View.GONE);
					mSNSLoginWebView.setVisibility(View.VISIBLE);
					view.requestFocus();
					LoadMarkor.getInstance().onPause();
				} else if (mSNSLoadingTextView.getVisibility() == View.GONE) {
					LoadMarkor.getInstance().onShow(mUser.getActivity(), "请稍后...");
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		if (mPopupWindow == null) {
			// The popup is focusable and full screen. Its dismiss listener runs whenever the popup
			// closes, whether through the back button, success or failure.
			mPopupWindow = new PopupWindow(mIncludeView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			mPopupWindow.setOutsideTouchable(false);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable());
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
			mSNSLoginWebView.loadUrl(loadurlString);
		}
	}
	
	private void doPost(String callBackUrl, String cookie) {
		final SNSBindTask snsTask = new SNSBindTask(mSnsType.bind_type, callBackUrl);
		// The cookies read from the WebView travel as the Cookie header, so the task's request
		// carries the same session as the page.
		snsTask.setRequestHeader("Cookie", cookie);
		snsTask.todo(mContext, "SNSBindWebview", new IDataTask.AbsOnAnyTimeCallBack() {
			@Override
			public void onPostExecuteCallBack(Object... resObj) {
				// An empty result array counts as failure; otherwise the first element is parsed,
				// and only the code A00000 counts as success.
				if (!StringUtils.isEmptyArray(resObj)) {
					Object code = snsTask.paras(mContext, resObj[0]);
					if ("A00000".equals(code)) {
						doSuccess();
					} else {
						doFail();
					}
				} else {
					doFail();
				}
			}

		});
	}
	
	/**
	 * The success string is formatted with the SNS display title, so a title of T fills the
	 * placeholder in sns_bind_success.
	 */
	protected void doSuccess() {
		String success = mContext.getString(ResourcesTool.getResourceIdForString("sns_bind_success"),
				mContext.getString(ResourcesTool.getResourceIdForString("sns_title_" + mSnsType.config_name)));
		UIUtils.toast(mContext, success);
		mSNSLoginWebView.destroy();
	
		ShareInfoPopupWindow infoPop = new ShareInfoPopupWindow(mUser);
		infoPop.setLocalView(getLocalView());
		infoPop.show();
		// setPlayerResume(false) comes before hidden, so the value is already set when the dismiss
		// listener calls sendPlayerResume.
		setPlayerResume(false);
		hidden();
	}

	/**
	 * Follows the same steps as doSuccess but uses the sns_bind_fail string, so either outcome
	 * ends on the share info popup.
	 */
	private void doFail() {
		String error = mContext.getString(ResourcesTool.getResourceIdForString("sns_bind_fail"),
				mContext.getString(ResourcesTool.getResourceIdForString("sns_title_" + mSnsType.config_name)));
		UIUtils.toast(mContext, error);
		mSNSLoginWebView.destroy();

		ShareInfoPopupWindow infoPop = new ShareInfoPopupWindow(mUser);
		infoPop.setLocalView(getLocalView());
		infoPop.show();
		setPlayerResume(false);
		hidden();
	}
}
