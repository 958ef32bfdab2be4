/*
 * Shows a full-screen, focusable login popup over a given anchor view and passes the entered
 * credentials to the owning play activity. createPopupWindow builds the inner PopupWindow and its
 * views once and keeps them in fields. On every call it then reapplies the cancel listener and
 * display settings and shows the popup. doLogin reads those cached EditText fields, so it works
 * only after createPopupWindow has run at least once.
 */
package org.velreren.android.video.play.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.coreplayer.AbstractPlayActivity;

public class LoginPopupWindow extends PopupWindow {
    private Button mBtn_cancel, mBtn_login;
    private EditText mUserName, mPassWord;
    private AbstractPlayActivity mActivity;
    private PopupWindow mPopupWindow;
    private View mLocalView;

    public LoginPopupWindow(AbstractPlayActivity activity, View mLocalView) {
        super(activity);
        this.mActivity = activity;
        this.mLocalView = mLocalView;
    }

    public PopupWindow createPopupWindow() {
        // Views are looked up only on the first call. Later calls reuse the cached popup and
        // fields, so the layout is inflated once per instance.
        if (null == mPopupWindow) {
            View contentView = LayoutInflater.from(mActivity.getApplicationContext())
                    .inflate(ResourcesTool.getResourceIdForLayout("phone_dialog_login_user"), null);
            mBtn_cancel = (Button) contentView.findViewById(ResourcesTool.getResourceIdForID("btn_cancel"));
            mBtn_login = (Button) contentView.findViewById(ResourcesTool.getResourceIdForID("btn_login"));
            mUserName = (EditText) contentView.findViewById(ResourcesTool.getResourceIdForID("edtUserName"));
            mPassWord = (EditText) contentView.findViewById(ResourcesTool.getResourceIdForID("edtUserPsw"));
            // 设置popWindow
            mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
            mBtn_login.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    doLogin();
                }
            });
        }

        // Reassigned on every call, replacing the previous listener. It sits outside the null
        // check and depends on mBtn_cancel having been set by the first call.
        mBtn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        mPopupWindow.setOutsideTouchable(false);
        // The ARGB value 0x70000000 gives a translucent black layer behind the dialog content.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x70000000));
        mPopupWindow.showAtLocation(mLocalView, Gravity.CENTER_HORIZONTAL, 0, 0);
        mPopupWindow.update();
        return mPopupWindow;
    }

    /**
     * Checks the two fields in order and stops at the first empty one with a hint toast, so the
     * password is read only once the user name passes. On success it sends event 1008 with both
     * cleaned strings and closes the popup.
     */
    public void doLogin() {
        String userNameStr = checkStr(mUserName.getText().toString());
        if (StringUtils.isEmpty(userNameStr)) {
            UIUtils.toast(mActivity, ResourcesTool.getResourceIdForString("phone_my_account_email_hint"));
            return;
        }

        String pswStr = checkStr(mPassWord.getText().toString());
        if (StringUtils.isEmpty(pswStr)) {
            UIUtils.toast(mActivity, ResourcesTool.getResourceIdForString("phone_my_account_pwd_hint"));
            return;
        }
        mActivity.doEvent(1008, userNameStr, pswStr);
        mPopupWindow.dismiss();
    }

    /**
     * Removes every newline and tab, then trims outer whitespace: " a\tb\n " becomes "ab". Input
     * that StringUtils.isEmpty reports as empty is returned untouched, so callers still test the
     * result with isEmpty.
     */
    private String checkStr(String str) {
        if (!StringUtils.isEmpty(str)) {
            str = str.replace("\n", "");
            str = str.replace("\t", "");
            str = str.trim();
        }

        return str;
    }
}
