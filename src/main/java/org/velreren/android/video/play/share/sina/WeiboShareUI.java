/*
 * Shows a full-screen popup in which the user edits and posts a Sina Weibo share message, keeping
 * its data in the SinaWeiboSDKAgent singleton. showWeiboUI builds the popup on first use: it
 * inflates the layout, then onCreate wraps it in a PopupWindow, findViews binds the widgets and
 * setListener wires them. That order matters because the listeners use the bound widgets. The
 * hasShown flag stops the popup from being shown twice, and onDestroy clears it. onDestroy also
 * drops the content view, so the next show rebuilds everything, and initUIData refills the text
 * each time.
 */
package org.velreren.android.video.play.share.sina;

import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.coreplayer.AbstractPlayActivity;

public class WeiboShareUI {

    protected final String TAG = getClass().getSimpleName();

    /**
     * One instance, created by getInstance, so every caller drives the same popup and hasShown
     * flag.
     */
    private static WeiboShareUI _instance;

    protected PopupWindow mPopupWindow;
    protected View mPopContentView, mParent;
    private View mRootLayout;

    //界面UI结构变量
    protected EditText mMainShareEditText;
    protected Button mMainShareCommit;
    protected Button mMainShareChangeUser;

    protected TextView mMainShareBack;

    protected ImageView mMainShareAttention;

    public TextView mMainUserName;

    /**
     * True from a successful show until onDestroy.
     */
    protected boolean hasShown = false;

    /**
     * Synchronized so two threads cannot both see null and create separate instances.
     */
    public static synchronized WeiboShareUI getInstance() {
        if (_instance == null) {
            _instance = new WeiboShareUI();
        }
        return _instance;
    }

    /**
     * The window is created and views bound only when inflation returns a view.
     */
    private void initView(AbstractPlayActivity myActivity) {
        mPopContentView = UIUtils.inflateView(myActivity,
                                              ResourcesTool.getResourceIdForLayout("main_play_share_window"), null);
        if (null != mPopContentView) {
            onCreate();
            findViews(myActivity);
            setListener(myActivity);
        }
    }

    /**
     * Inflates again only on the first call or after onDestroy has cleared mPopContentView;
     * rootLayout is the anchor for showAtLocation.
     */
    public void showWeiboUI(AbstractPlayActivity myActivity, View rootLayout) {
        if (null == mPopContentView) {
            initView(myActivity);
        }
        mRootLayout = rootLayout;
        if (!isHasShown() && null != mPopupWindow) {
            WindowManager windowManager = myActivity.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            // Focusable so the edit box can get input and the content view's key listener sees the
            // back key.
            mPopupWindow.setFocusable(true);
            mPopupWindow
            .setBackgroundDrawable(UIUtils
                                   .resource2Drawable(
                                       myActivity,
                                       myActivity
                                       .getResources()
                                       .getIdentifier(
                                           "phone_category_filter_pop_bg",
                                           "drawable",
                                           myActivity
                                           .getPackageName())));
            // Placed at the anchor's origin with gravity 0, then resized to the display size less
            // one pixel per side; for example, a 1080x1920 display gives 1079x1919.
            mPopupWindow.showAtLocation(mRootLayout, 0, 0, 0);
            mPopupWindow.update(0, 0, display.getWidth() - 1, display.getHeight() - 1);
            setHasShown(true);
        }

        // Runs even when the popup is already up, so a repeat call refreshes the text from the
        // agent.
        initUIData();

    }

    protected void onCreate() {
        mPopupWindow = new PopupWindow(mPopContentView);
    }

    /**
     * Acts only while shown. Setting mPopContentView to null makes the next showWeiboUI inflate
     * and wire a new view.
     */
    public void onDestroy() {
        if (isHasShown() && null != mPopupWindow) {
            mPopupWindow.dismiss();
            // Sends message code 11 to the agent's handler after the dismiss.
            SinaWeiboSDKAgent.getInstance().mHandler.sendEmptyMessage(11);
            setHasShown(false);

            mRootLayout = null;
            mPopupWindow = null;
            mPopContentView = null;

        }
    }

    private void findViews(AbstractPlayActivity myActivity) {
        if (null != mPopContentView) {
            mMainShareEditText = (EditText) mPopContentView.findViewById(ResourcesTool.getResourceIdForID("mainShareEditText"));
            mMainShareCommit = (Button) mPopContentView.findViewById(ResourcesTool.getResourceIdForID("mainShareCommit"));
            mMainShareChangeUser = (Button) mPopContentView.findViewById(ResourcesTool.getResourceIdForID("mainShareChangeUser"));
            mMainShareChangeUser = (Button) mPopContentView.findViewById(ResourcesTool.getResourceIdForID("mainShareChangeUser"));

            mMainShareBack = (TextView) mPopContentView.findViewById(ResourcesTool.getResourceIdForID("mainShareBack"));

            mMainShareAttention = (ImageView) mPopContentView.findViewById(ResourcesTool.getResourceIdForID("mainShareAttentionCheck"));

            mMainUserName = (TextView) mPopContentView.findViewById(ResourcesTool.getResourceIdForID("mainUserName"));

        }

    }

    /**
     * Back closes the popup, but returning false still passes the event on.
     */
    private void setListener(AbstractPlayActivity myActivity) {
        mPopContentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onDestroy();
                }
                return false;
            }
        });
        // Back makes the edit box non-focusable, and the touch listener below makes it focusable
        // again, so focus comes back only when the user taps the box.
        mMainShareEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mMainShareEditText.setFocusable(false);
                }
                return false;
            }
        });
        mMainShareEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);

                mMainShareEditText.setFocusableInTouchMode(true);

                return false;
            }
        });
        mMainShareCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved to the agent before posting, so a later initUIData shows this text and not
                // the template.
                SinaWeiboSDKAgent.getInstance().sharemsg = mMainShareEditText.getText().toString();

                // Passes the agent's token, the text, an empty string, and the mT id as a string.
                SinaWeiboSDKAgent.getInstance().shareWeiboMessage(SinaWeiboSDKAgent.getInstance().mSinaToken, SinaWeiboSDKAgent.getInstance().sharemsg, "", String.valueOf(SinaWeiboSDKAgent.getInstance().mT._id));
            }
        });
        mMainShareChangeUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SinaWeiboSDKAgent.getInstance().shareWeiboEndSession(SinaWeiboSDKAgent.getInstance().mSinaToken);

            }
        });
        mMainShareBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDestroy();
            }
        });
        mMainShareAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the agent's flag and then picks the drawable that matches its new value.
                SinaWeiboSDKAgent.getInstance().isHhareAttention = !SinaWeiboSDKAgent.getInstance().isHhareAttention;

                mMainShareAttention.setBackgroundResource(SinaWeiboSDKAgent.getInstance().isHhareAttention ? ResourcesTool.getResourceIdForDrawable("phone_share_attention_select") : ResourcesTool.getResourceIdForDrawable("phone_share_attention"));
            }
        });

    }

    /**
     * Builds the default text from the title in mT._n, cut to 30 characters, so a 40-character
     * title keeps its first 30. For the MUSIC client it prefixes "#actor#" when mMainActor is
     * non-empty. Otherwise it wraps the title as "#title#". For example, a non-music client with
     * title "Foo" and defmsg "watch ## now" gives "watch #Foo# now".
     */
    public void initUIData() {
        String msg_t = SinaWeiboSDKAgent.getInstance().mT._n;
        String ma = SinaWeiboSDKAgent.getInstance().mMainActor;
        if (!StringUtils.isEmpty(msg_t) && msg_t.length() > 30) {
            msg_t = msg_t.substring(0, 30);
        }
        if (QYVedioLib.getInstance().getClientType() == Constants.CLIENT_TYPE.MUSIC) {
            if (!StringUtils.isEmpty(ma)) {
                msg_t = "#" + ma + "#" + msg_t;
            }
        } else {
            msg_t = "#" + msg_t + "#";
        }

        String field = SinaWeiboSDKAgent.getInstance().mQIYIShareconfig.defmsg.replace("##", msg_t);

        // A null sharemsg means nothing has been committed yet; once a message is committed, it
        // wins over the template.
        if (SinaWeiboSDKAgent.getInstance().sharemsg == null) {
            mMainShareEditText.setText(field);
        } else {
            mMainShareEditText.setText(SinaWeiboSDKAgent.getInstance().sharemsg);
        }

        // The label is set only when the screen name is known, so otherwise it keeps its layout
        // text.
        if (SinaWeiboSDKAgent.getInstance().mSinaScreen_name != null) {
            mMainUserName.setText("新浪微博帐号：" + SinaWeiboSDKAgent.getInstance().mSinaScreen_name);
        }
    }

    public boolean isHasShown() {
        return hasShown;
    }

    public void setHasShown(boolean hasShown) {
        this.hasShown = hasShown;
    }
}
