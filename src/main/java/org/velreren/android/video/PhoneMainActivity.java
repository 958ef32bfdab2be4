/*
 * Runs the phone home screen: a two-page horizontal sidebar whose page 0 holds the category
 * sidebar UI and whose page 1 holds a vertical pager with a focus page above a music list page.
 * onCreate starts the async worker, reads the focus ViewObject from the intent, builds both
 * pagers, and then starts polling for the upgrade check. The two ChangeViewListener fields keep
 * the title bar and the pagers' interrupt flags in step with the visible page, and the focus UI
 * flings only while its page is shown. A like animation flies a heart from a tapped view to the
 * settings title icon.
 */
package org.velreren.android.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landalia.mvideo.R;

import hessian.ViewObject;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.QyBuilder;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.StatisticsUtil;
import org.velreren.android.video.controllerlayer.UpgradeController;
import org.velreren.android.video.ui.phone.PhoneMainMusicFocusUI;
import org.velreren.android.video.ui.phone.PhoneMainMusicListUI;
import org.velreren.android.video.ui.phone.PhoneMainMusicSidebarUI;
import org.velreren.android.video.view.ChangeViewListener;
import org.velreren.android.video.view.SidebarViewGroup;
import org.velreren.android.video.view.VerticalViewGroup;

public class PhoneMainActivity extends Activity {

	private final static String TAG = "PhoneMainActivity";

	/**
	 * Child indices inside mVerticalViewGroup; initView adds the pages in this order.
	 */
	public final static int VERTICAL_FOCUS_VIEW = 0;
	public final static int VERTICAL_MUSIC_LIST_VIEW = 1;

	/**
	 * Child indices inside mSidebarViewGroup; page 1 is the whole inflated vertical layout, not
	 * only the list.
	 */
	public final static int SIDEBAR_SEARCH_TAG_LIST_VIEW = 0;
	public final static int SIDEBAR_MUSIC_LIST_VIEW = 1;

	/**
	 * Filled from the intent extra INTENT_DATA_VIEWOBJECT and handed to the focus UI in initView.
	 */
	private ViewObject mFocusViewObject = null;

	private ImageView mTitleImage1 = null;
	private ImageView mTitleImage2 = null;
	private ImageView mTitleImage3 = null;
	private ImageView mTitleImage4 = null;
	private TextView mTitleText1 = null;

	//category listener
	private View.OnClickListener mTitleCategoryListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Advances to the next sidebar page and wraps around: with two children, page 1 goes
			// to (1 + 1) % 2 = 0 and page 0 goes to 1. This listener is attached only by
			// showMusicListTitle.
			int scrolltoscreen = (mSidebarViewGroup.getCurScreen() + 1)
					% mSidebarViewGroup.getChildCount();
			mSidebarViewGroup.snapToScreen(scrolltoscreen);
		}
	};

	private SidebarViewGroup mSidebarViewGroup = null;

	private RelativeLayout mVerticalLayout = null;
	private VerticalViewGroup mVerticalViewGroup = null;

	private PhoneMainMusicSidebarUI mPhoneMainMusicSidebarUI = null;
	private PhoneMainMusicFocusUI mPhoneMainMusicFocusUI = null;
	private PhoneMainMusicListUI mPhoneMainMusicListUI = null;
	/**
	 * Heart image that startAnimationForLike moves across the screen; it is hidden again when its
	 * flight ends.
	 */
	private ImageView mLikeAnimation = null;

	/**
	 * Status bar height in pixels, cached; 0 means it has not been measured yet.
	 */
	private int mStatusBarHeight = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_main);

		ControllerManager.getAsyncProcess().startAsyncThread();

		// initIntent must run before initView, because initView passes mFocusViewObject to the
		// focus UI.
		initIntent();
		initView();

		// Shows a short toast only on a 2G or 3G connection; any other network status shows
		// nothing.
		NetWorkTypeUtils.NetworkStatus nStatus = NetWorkTypeUtils
				.getNetworkStatus(this);
		if (nStatus == NetWorkTypeUtils.NetworkStatus.MOBILE_2G
				|| nStatus == NetWorkTypeUtils.NetworkStatus.MOBILE_3G) {
			Toast.makeText(this, R.string.phone_music_2g3g, Toast.LENGTH_SHORT)
					.show();
		}
		
		// Starts the upgrade-check loop in mHandler, which keeps retrying until the app init data
		// is ready.
		mHandler.sendEmptyMessage(WHAT_UPDATE);
	}

	private void initIntent() {
		this.mFocusViewObject = (ViewObject) this.getIntent()
				.getSerializableExtra("INTENT_DATA_VIEWOBJECT");
		// A missing extra is logged under TAG and the activity is finished.
		if (this.mFocusViewObject == null) {
			DebugLog.log(TAG, "initIntent mFocusViewObject == null");
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The list UI comes from getInstance rather than a constructor, so it is reset here.
		// Pending upgrade polls are removed so the handler stops rescheduling itself once this
		// activity is gone.
		PhoneMainMusicListUI.getInstance().reset();
		mHandler.removeMessages(WHAT_UPDATE);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Refreshes the list every time the activity comes back to the foreground, for example
		// when the search or settings screen opened from the title bar closes.
		mPhoneMainMusicListUI.refreshMusicListUIView();
		super.onResume();
	}

	private void initView() {
		// Title image 2 opens search and title image 3 opens settings; neither intent carries
		// extras.
		mTitleImage2 = (ImageView) this
				.findViewById(R.id.phone_main_title_image_2);
		mTitleImage2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(PhoneMainActivity.this,
						PhoneSearchActivity.class);
				PhoneMainActivity.this.startActivity(intent);
			}
		});

		mTitleImage3 = (ImageView) this
				.findViewById(R.id.phone_main_title_image_3);
		mTitleImage3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PhoneMainActivity.this,
						PhoneSettingActivity.class);
				PhoneMainActivity.this.startActivity(intent);
			}
		});

		// The sidebar is given a child count of two before any page is added;
		// mTitleCategoryListener uses this count for its wrap-around.
		mSidebarViewGroup = (SidebarViewGroup) this
				.findViewById(R.id.sidebar_view_group);
		mSidebarViewGroup.setChildCount(2);
		mSidebarViewGroup.setChangeViewListener(mChangeViewListenerForSidebar);

		// The sidebar UI is created with the sidebar group, and its layout becomes sidebar page 0.
		mPhoneMainMusicSidebarUI = new PhoneMainMusicSidebarUI();
		mPhoneMainMusicSidebarUI.onCreate(this, mSidebarViewGroup);

		mSidebarViewGroup
				.addView(mPhoneMainMusicSidebarUI.getLayout(),
						PhoneMainActivity.SIDEBAR_SEARCH_TAG_LIST_VIEW);

		// The vertical pager sits inside its own inflated layout, and that whole layout becomes
		// sidebar page 1 further down.
		mVerticalLayout = (RelativeLayout) this.getLayoutInflater().inflate(
				R.layout.phone_main_music, null);
		mVerticalViewGroup = (VerticalViewGroup) mVerticalLayout
				.findViewById(R.id.vertical_view_group);
		mVerticalViewGroup.setChangeViewListener(mChangeViewListenerForVertical);

		mPhoneMainMusicFocusUI = new PhoneMainMusicFocusUI();
		mPhoneMainMusicFocusUI.onCreate(this, mFocusViewObject);

		mVerticalViewGroup.addView(mPhoneMainMusicFocusUI.getLayout(),
				PhoneMainActivity.VERTICAL_FOCUS_VIEW);

		// The list UI is obtained through getInstance and receives both pagers, while the focus UI
		// only gets the ViewObject.
		mPhoneMainMusicListUI = PhoneMainMusicListUI.getInstance();
		mPhoneMainMusicListUI.onCreate(this, mVerticalViewGroup,
				mSidebarViewGroup);

		mVerticalViewGroup.addView(mPhoneMainMusicListUI.getLayout(),
				PhoneMainActivity.VERTICAL_MUSIC_LIST_VIEW);

		mSidebarViewGroup
				.addView(mVerticalLayout, SIDEBAR_MUSIC_LIST_VIEW);

		// Starts on sidebar page 1 with the vertical pager on its focus page, so the focus view is
		// shown first.
		mSidebarViewGroup
				.setToScreen(PhoneMainActivity.SIDEBAR_MUSIC_LIST_VIEW);
		mVerticalViewGroup
				.setToScreen(PhoneMainActivity.VERTICAL_FOCUS_VIEW);

		// These calls repeat the focus branch of mChangeViewListenerForVertical, so the starting
		// title, interrupt flags and fling match the starting page.
		showFocusTitle();

		mVerticalViewGroup.setCanInterruptMoveDownEvent(false);
		mVerticalViewGroup.setCanInterruptMoveUpEvent(true);
		mSidebarViewGroup.setCanInterruptMoveEvent(false);
		mPhoneMainMusicFocusUI.autoFling();

		// animation
		mLikeAnimation = (ImageView) this.findViewById(R.id.main_heart);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// BACK is not passed to super: it opens an exit confirmation and the method returns false.
		// Every other key goes to the default handling.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			QyBuilder
					.call(this,
							PhoneMainActivity.this.getString(R.string.dialog_exit),
							PhoneMainActivity.this
									.getString(R.string.dialog_exit_appl),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Confirming records statistics, stores "0" through
									// setSettingAlreadyRemind, and then finishes the activity.
									StatisticsUtil.builder();
									SharedPreferencesFactory
											.setSettingAlreadyRemind(
													PhoneMainActivity.this, "0");
									PhoneMainActivity.this.finish();
								}
							});
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Looks the view up again on every call; the cast requires mainContainer to be a LinearLayout.
	 */
	protected LinearLayout getMainContentView() {
		return (LinearLayout) this.findViewById(R.id.mainContainer);
	}

	/**
	 * Sets the title for the focus page: music drawable with no click action, image 4 visible,
	 * title text hidden. The views are looked up once and cached in fields, so this works from
	 * initView and from the page listener alike.
	 */
	private void showFocusTitle() {
		if (mTitleImage1 == null) {
			mTitleImage1 = (ImageView) this
					.findViewById(R.id.phone_main_title_image_1);
		}
		mTitleImage1.setBackgroundResource(R.drawable.title_music);
		mTitleImage1.setOnClickListener(null);

		if (mTitleImage4 == null) {
			mTitleImage4 = (ImageView) this
					.findViewById(R.id.phone_main_title_image_4);
		}
		mTitleImage4.setVisibility(View.VISIBLE);

		if (mTitleText1 == null) {
			mTitleText1 = (TextView) this
					.findViewById(R.id.phone_main_title_text_1);
		}
		mTitleText1.setVisibility(View.GONE);
	}

	/**
	 * Sets the title for the music list page: a category drawable that cycles sidebar pages when
	 * tapped, image 4 hidden, and the title text showing the sidebar UI's current category name.
	 */
	private void showMusicListTitle() {
		if (mTitleImage1 == null) {
			mTitleImage1 = (ImageView) this
					.findViewById(R.id.phone_main_title_image_1);
		}
		mTitleImage1.setBackgroundResource(R.drawable.title_category);
		mTitleImage1.setOnClickListener(mTitleCategoryListener);

		if (mTitleImage4 == null) {
			mTitleImage4 = (ImageView) this
					.findViewById(R.id.phone_main_title_image_4);
		}
		mTitleImage4.setVisibility(View.GONE);

		if (mTitleText1 == null) {
			mTitleText1 = (TextView) this
					.findViewById(R.id.phone_main_title_text_1);
		}
		mTitleText1.setVisibility(View.VISIBLE);
		mTitleText1.setText(mPhoneMainMusicSidebarUI.getCategoryName());
	}

	private ChangeViewListener mChangeViewListenerForVertical = new ChangeViewListener() {

		@Override
		public void onChangeView(int cur) {
			// The flag patterns are mirror images. The focus page allows only the upward
			// interrupt, blocks the sidebar and runs the fling; the list page allows only the
			// downward interrupt, lets the sidebar take moves and stops the fling.
			if (cur == PhoneMainActivity.VERTICAL_FOCUS_VIEW) {
				showFocusTitle();

				mVerticalViewGroup.setCanInterruptMoveDownEvent(false);
				mVerticalViewGroup.setCanInterruptMoveUpEvent(true);
				mSidebarViewGroup.setCanInterruptMoveEvent(false);
				mPhoneMainMusicFocusUI.autoFling();
			} else {
				showMusicListTitle();

				mVerticalViewGroup.setCanInterruptMoveDownEvent(true);
				mVerticalViewGroup.setCanInterruptMoveUpEvent(false);
				mSidebarViewGroup.setCanInterruptMoveEvent(true);
				mPhoneMainMusicFocusUI.stopFling();
			}
		}

	};

	private ChangeViewListener mChangeViewListenerForSidebar = new ChangeViewListener() {

		@Override
		public void onChangeView(int cur) {
			// mTitleText1 is already set here, because initView calls showFocusTitle before any
			// page change can fire.
			mPhoneMainMusicListUI.changeView(cur);
			mTitleText1.setText(mPhoneMainMusicSidebarUI.getCategoryName());
			
			// On the search tag page both vertical directions are blocked. On the music list page
			// a downward interrupt is allowed only while isScrollToTop is true, and the upward
			// interrupt is blocked either way.
			if (cur == SIDEBAR_SEARCH_TAG_LIST_VIEW) {
				mVerticalViewGroup.setCanInterruptMoveDownEvent(false);
				mVerticalViewGroup.setCanInterruptMoveUpEvent(false);
			} else {
				if (mPhoneMainMusicListUI.isScrollToTop()) {
					mVerticalViewGroup.setCanInterruptMoveDownEvent(true);
				} else {
					mVerticalViewGroup.setCanInterruptMoveDownEvent(false);
				}
				
				mVerticalViewGroup.setCanInterruptMoveUpEvent(false);
			}
		}

	};

	protected static final int WHAT_UPDATE = 2;
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Retries every 10 seconds while mInitApp is null or its did is empty. Once did is
			// set, the upgrade check runs.
			case WHAT_UPDATE:
				//wait init finished
				if(QYVedioLib.mInitApp == null || StringUtils.isEmpty(QYVedioLib.mInitApp.did)){
					sendEmptyMessageDelayed(WHAT_UPDATE, 10000);
				} else {
					// The click listener passed here does nothing; the string ids supply the
					// dialog texts and button labels.
					UpgradeController.updateAPKWithoutDialg(PhoneMainActivity.this,
							new DialogInterface.OnClickListener() {
	
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}, R.string.dialog_update_info,
							R.string.dialog_update_force,
							R.string.dialog_update_changes,
							R.string.dialog_default_ok,
							R.string.dialog_update_btn,
							R.string.loading_data,
							R.string.dialog_update_btn_dontupdate);
					// Drops any copies of the message still queued, so no waiting retry runs the
					// check again.
					removeMessages(WHAT_UPDATE);
				}
				break;
			}
		}
	};

	private static final int DIALOG_EXITS = 100;

	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the exit dialog for DIALOG_EXITS, where OK finishes the activity and Cancel
		// dismisses the dialog; other ids fall back to the default.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		Dialog dialog = null;
		switch (id) {
		case DIALOG_EXITS:
			builder.setTitle(R.string.dialog_exit);
			builder.setMessage(R.string.dialog_exit_appl);
			builder.setPositiveButton(R.string.dialog_default_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PhoneMainActivity.this.finish();
						}
					});
			builder.setNegativeButton(R.string.dialog_default_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PhoneMainActivity.this.dismissDialog(DIALOG_EXITS);
						}
					});
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Flies the heart from the screen position of start to title image 3 while fading it, then
	 * flashes that icon. For example, start at (100, 500), title image 3 at (300, 60) and a 25 px
	 * status bar give window positions (100, 475) and (300, 35). That makes x = 200 and y = -440,
	 * so after the -20/+20 offsets the heart moves by (180, -420).
	 */
	public void startAnimationForLike(View start) {
		// Measured from the top of the visible frame; if that reads 0, it is measured again on the
		// next call.
		if (mStatusBarHeight == 0) {
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			mStatusBarHeight = frame.top;
		}

		int[] lo = new int[2];
		int[] lo1 = new int[2];
		
		start.getLocationOnScreen(lo);
		mTitleImage3.getLocationOnScreen(lo1);
		// getLocationOnScreen counts the status bar, so both y values are shifted by its height to
		// match the layout params set below.
		lo1[1] = lo1[1] - mStatusBarHeight;
		lo[1] = lo[1] - mStatusBarHeight;

		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, lo[0],
				lo[1]);
		mLikeAnimation.setLayoutParams(lp);
		mLikeAnimation.setVisibility(View.VISIBLE);

		int x = lo1[0] - lo[0];
		int y = lo1[1] - lo[1];

		AlphaAnimation mAlphaAnimation = new AlphaAnimation(1f, 0.2f);
		mAlphaAnimation.setDuration(750);

		// AnimationSet(true) makes both children share the set's interpolator. Both last 750 ms,
		// so the move and the fade from 1 to 0.2 opacity end together.
		AnimationSet mAnimationSet = new AnimationSet(true);
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(0f,
				x - 20, 0f, y + 20);
		mTranslateAnimation.setFillBefore(true);
		mTranslateAnimation.setDuration(750);
		mTranslateAnimation
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// When the flight ends, the heart is hidden and the settings icon briefly
						// shows its selected image.
						mLikeAnimation.setVisibility(View.GONE);
						startAnimationForTitleMy();
					}
				});

		mAnimationSet.addAnimation(mTranslateAnimation);
		mAnimationSet.addAnimation(mAlphaAnimation);
		mLikeAnimation.startAnimation(mAnimationSet);
	}

	/**
	 * Shows the selected icon for 250 ms, then restores the normal one through a Handler on the
	 * calling thread's looper.
	 */
	private void startAnimationForTitleMy() {
		mTitleImage3.setBackgroundResource(R.drawable.title_my_selected);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				mTitleImage3.setBackgroundResource(R.drawable.title_my);
			}
		}, 250);
	}
}
