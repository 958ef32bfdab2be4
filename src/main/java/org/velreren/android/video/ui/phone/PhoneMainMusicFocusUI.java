/*
 * Runs the music home page's focus gallery: a full-width image carousel whose height keeps a fixed
 * aspect ratio, with dot indicators, a two-line caption and a guide overlay. onCreate must come
 * first, since it stores the activity and data, sizes the gallery and then builds the views. One
 * Handler drives two timed behaviours: the repeating auto-fling and the dismissal of the guide
 * overlay. The adapter and the current index are static, so getNextData can step through the focus
 * items without an instance and wraps to the first item after the last.
 */
package org.velreren.android.video.ui.phone;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.mvideo.R;

import hessian.ViewObject;
import hessian._S;

import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.adapter.phone.FocusAdapter;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.play.music.MusicPlayerActivity;
import org.velreren.android.video.view.IndexFocusGallery;
import org.velreren.android.video.view.IndexSwitchView;

/**
 * 主焦点图
 */
public class PhoneMainMusicFocusUI {
	private static final String TAG = "PhoneMainMusicFocusUI";

	/**
	 * 对于不同分辨率的手机来说, 按比例自适应宽高比较合适
	 */
	private static final int mImageWidth = 624;
	private static final int mImageHeight = 814;
	/**
	 * Static and replaced on every initView, so getNextData always reads the most recently built
	 * adapter.
	 */
	private static FocusAdapter mFocusAdapter = null;
	// 当前浏览到的焦点图片
	private static int mCurrentVideo = 0;
	private static final int DELAY_AUTO_FLING = 1000 * 8;
	private static final int WHAT_AUTO_FLING = 1;
	private static final int DELAY_GUIDE_DISMISS = 1000 * 2;
	private static final int GUIDE_DISMISS = 2;

	private Activity mActivity = null;
	private ViewObject mViewObject;
	private RelativeLayout mFocusLayout = null;
	private IndexFocusGallery mIndexFocusGallery = null;
	private TextView mTitle = null;
	private TextView mTitle1 = null;
	private IndexSwitchView mSwitch = null;
	private int mGalleryWidth;
	private int mGalleryHeight;
	private View mCover = null;
	private ImageView mGuide = null;
	private boolean mClickAble = true;
	private Display display;

	/**
	 * Expects obj[0] to be the Activity and obj[1] the ViewObject holding the focus data. Sizing
	 * runs before initView because initView reads mGalleryWidth and mGalleryHeight.
	 */
	public boolean onCreate(Object... obj) {
		mActivity = (Activity) obj[0];
		mViewObject = (ViewObject) obj[1];
		initGallerySize();
		initView();

		return true;
	}

	public View getLayout() {
		return mFocusLayout;
	}

	/**
	 * 获取下一个视频信息
	 */
	public static _S getNextData() {
		_S vInfo = null;
		if (mFocusAdapter != null) {
			mCurrentVideo++;
			if (mCurrentVideo >= mFocusAdapter.getCount()) {
				mCurrentVideo = 0;
			}
			vInfo = mFocusAdapter.getItem(mCurrentVideo);
		}
		return vInfo;
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// WHAT_AUTO_FLING flings one step and reschedules itself, so once started it repeats
			// every 8 seconds until stopFling clears it.
			switch (msg.what) {
			case WHAT_AUTO_FLING:
				if (mIndexFocusGallery != null)
					mIndexFocusGallery.onFling(null, null, UIUtils.getGalleryVelocity(mActivity), 0);
				autoFling();
				break;
			case GUIDE_DISMISS:
				startGuideAnimation();
				break;
			}
		}

	};

	public void initView() {
		mFocusLayout = (RelativeLayout) mActivity.getLayoutInflater().inflate(R.layout.phone_main_focus, null);
		mFocusAdapter = new FocusAdapter(mActivity, null);
		mIndexFocusGallery = (IndexFocusGallery) mFocusLayout.findViewById(R.id.focus_vertical_view_group);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIndexFocusGallery.getLayoutParams();
		lp.width = mGalleryWidth;
		lp.height = mGalleryHeight;
		mIndexFocusGallery.setLayoutParams(lp);
		mIndexFocusGallery.setAdapter(mFocusAdapter);
		// Gallery positions go through getRealPosition before reaching the dots or the caption,
		// because they are not item indices.
		mIndexFocusGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> paramAdapterView) {
			}

			@Override
			public void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
				int temp_position = mFocusAdapter.getRealPosition(paramInt);
				mSwitch.setSelectedSwitch(temp_position);
				showBottomTitle(mFocusAdapter.getItem(temp_position));
			}

		});
		mIndexFocusGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only views tagged with an _S item start playback. The click also cancels the
				// pending auto-fling and records the item as the current one.
				if (view.getTag() instanceof _S) {
					Object[] mForStatistics = getForStatistics(1);
					// The second statistics slot holds the 1-based item index: real position 2 is
					// sent as 3.
					mForStatistics[1] = mFocusAdapter.getRealPosition(position) + 1;
					mCurrentVideo = mFocusAdapter.getRealPosition(position);
					mHandler.removeMessages(WHAT_AUTO_FLING);
					_S vi = (_S) view.getTag();
					PhoneMainMusicListUI.getInstance().setPlayEntry(PhoneMainMusicListUI.PLAENTRY.PLAY_ENTRY_MIAN);
					ControllerManager.getPlayerController().play(mActivity, vi._a, mForStatistics,
							MusicPlayerActivity.class);
				}
			}
		});
		mIndexFocusGallery.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch pauses rotation, and releasing or cancelling the touch restarts the
				// 8-second countdown. Returning false leaves scrolling and clicks to the gallery.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					stopFling();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					autoFling();
					break;
				}
				return false;
			}
		});
		mSwitch = (IndexSwitchView) mFocusLayout.findViewById(R.id.phoneIndexFocusSwitchLayout);
		mCover = mFocusLayout.findViewById(R.id.focus_guide_cover);
		mGuide = (ImageView) mFocusLayout.findViewById(R.id.focus_guide_image);
		loadData();
		// 焦点图指示
		showGuide();
	}

	/**
	 * Finds the two caption views on first use. A null item hides both captions.
	 */
	private void showBottomTitle(_S vInfo) {
		if (mTitle == null) {
			mTitle = (TextView) mFocusLayout.findViewById(R.id.focus_title);
		}
		if (mTitle1 == null) {
			mTitle1 = (TextView) mFocusLayout.findViewById(R.id.focus_title2);
		}

		if (vInfo != null) {
			mTitle.setVisibility(View.VISIBLE);
			mTitle.setText(vInfo.f_t);
			mTitle1.setVisibility(View.VISIBLE);
			mTitle1.setText(vInfo.f_d);
		} else {
			mTitle.setVisibility(View.GONE);
			mTitle1.setVisibility(View.GONE);
		}
	}

	/*
	 * 根据不同手机分辨率和焦点图大小, 设置其宽高
	 */
	private void initGallerySize() {
		// The display is kept because startGuideAnimation later reads its height.
		display = mActivity.getWindowManager().getDefaultDisplay();
		mGalleryWidth = display.getWidth();

		// Integer division truncates: a 1080-pixel width gives 1080*814/624 = 1408.8, stored as
		// 1408.
		mGalleryHeight = (mGalleryWidth * mImageHeight) / mImageWidth;
	}

	private void loadData() {
		mFocusAdapter.setData(mViewObject);
		// Starts the gallery at five times the real item count: with 4 items, position 20.
		mIndexFocusGallery.setSelection(mFocusAdapter.getRealSize() * 5);
		mSwitch.setSwitchCount(mFocusAdapter.getRealSize());
		// The caption shows item 0 before any selection callback has arrived.
		showBottomTitle(mFocusAdapter.getItem(0));
		mFocusAdapter.notifyDataSetChanged();
	}

	/**
	 * 自动定时移动
	 */
	public void autoFling() {
		// Clearing first keeps at most one fling pending, however often this is called.
		mHandler.removeMessages(WHAT_AUTO_FLING);
		mHandler.sendEmptyMessageDelayed(WHAT_AUTO_FLING, DELAY_AUTO_FLING);
	}

	public void stopFling() {
		mHandler.removeMessages(WHAT_AUTO_FLING);
	}

	/**
	 * Only a 4-slot array in which slot 0 holds fromType; an empty subFromType leaves slot 1 null.
	 */
	private Object[] getForStatistics(int fromType) {
		return getForStatistics(fromType, "");
	}

	/**
	 * 获得来源参数,用于统计
	 * 
	 * @param fromType 从何而点击
	 * @param subFromType 从何tab而点击
	 */
	private Object[] getForStatistics(int fromType, String subFromType) {
		Object[] objs = new Object[4];
		objs[0] = fromType;
		if (!StringUtils.isEmpty(subFromType)) {
			objs[1] = subFromType;
		}
		return objs;
	}

	/**
	 * 焦点导航图
	 */
	private void showGuide() {
		// The cover catches clicks while the guide is visible. The guide flies off by itself after
		// 2 seconds, or at once when the cover is clicked.
		mCover.setVisibility(View.VISIBLE);
		mCover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set to false once the animation starts, so later clicks neither remove messages
				// nor restart it.
				if (mClickAble) {
					mHandler.removeMessages(GUIDE_DISMISS);
					startGuideAnimation();
				}
			}
		});
		mGuide.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessageDelayed(GUIDE_DISMISS, DELAY_GUIDE_DISMISS);
	}

	private void closeGide() {
		mCover.setVisibility(View.GONE);
		mGuide.setVisibility(View.GONE);
	}

	/**
	 * 指示框上飞
	 */
	private void startGuideAnimation() {
		// Moves the guide up by the full display height over one second. When it ends, the cover
		// and guide are both hidden, which lets touches reach the gallery again.
		AnimationSet mAnimationSet = new AnimationSet(true);
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(0, 0, 0, -display.getHeight());
		mTranslateAnimation.setFillBefore(true);
		mTranslateAnimation.setDuration(1000);
		mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mClickAble = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				closeGide();
			}
		});
		mAnimationSet.addAnimation(mTranslateAnimation);
		mGuide.startAnimation(mAnimationSet);
	}

}
