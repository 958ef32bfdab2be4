/*
 * Builds the detail panel for the current music video and fills its text rows from data held by
 * VideoController. The constructor inflates one of two layouts, looks up the child views, sets the
 * preview images' visibility, then calls setViewInfos(true). setViewInfos reads the object from
 * getE().getA() and its category id. It decides the score row itself, then hands the category id
 * and that object to the per-row setters. Each setter picks a label resource by category and
 * mostly passes the value to setInfo, which hides the row when the value is missing. removeAll
 * hides the rows and resets the preview image so the panel can be filled again.
 */
package org.velreren.android.video.play.music.phoneui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import hessian._A;
import hessian._T;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.playercontroller.VideoController;

public class MusicVideoInfoView {

	/**
	 * Root of the inflated layout; the view fields set in findViews are looked up inside it, and
	 * getDetailView hands it to the caller to attach.
	 */
	private View mParentView;

	private TextView mTitle;
	private TextView mCurrentTVDesc;
	private TextView mAlbumDesc;
	private TextView mScoreText;
	private RatingBar mScoreRating;
	private ImageView mDivider;
	private TextView mDirector;
	private TextView mDuration;
	private TextView mfromClm;
	private TextView mMainActor;
	private TextView mReleaseYear;
	private TextView mEpisode;
	private TextView mSeasons;
	private ImageView mPreviewImage;
	private ImageView mPreviewImageBg;
	private TextView mTag;
	/**
	 * Takes the first number found anywhere in the score, keeping at most one decimal digit, so
	 * "8.56" becomes "8.5".
	 */
	private final Pattern PATTERN = Pattern.compile("\\d+([.]\\d)?");
	/**
	 * Serves both as the value assigned when the score holds no digits and as the marker that
	 * hides the score, so a parsed "0" (turned into "0.0") is hidden as well.
	 */
	private final String DEFAULT_SCORE = "0.0";
	/**
	 * Read only by setViewInitValue; the preview images stay hidden unless this was true at
	 * construction.
	 */
	private boolean mShowPreviewImage = false;

	public MusicVideoInfoView() {
		this(false, false);
	}

	/**
	 * The order of the three steps matters: findViews fills the fields that the next two steps
	 * dereference. Passing true to setViewInfos makes categories 6 and 14 show their score instead
	 * of returning early.
	 */
	public MusicVideoInfoView(boolean ifshow_preview_image, boolean isPopWindow) {
		this.mShowPreviewImage = ifshow_preview_image;
		// 1.find views
		findViews(isPopWindow);
		// 2.setView initial value
		setViewInitValue();
		// 3.init view part
		setViewInfos(true);
	}

	/**
	 * find views
	 */
	private void findViews(boolean isPopWindow) {
		// Both layouts need every id looked up below; setInfo tolerates a missing TextView, but
		// the rating bar and the two preview images are used without null checks.
		if (!isPopWindow) {
			mParentView = View.inflate(QYVedioLib.s_globalContext,
					ResourcesTool.getResourceIdForLayout("music_main_play_detail_info"), null);
		} else {
			mParentView = View.inflate(QYVedioLib.s_globalContext,
					ResourcesTool.getResourceIdForLayout("music_main_play_detail_info_popwindow"), null);
		}
		mTitle = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("detail_title"));
		mTag = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("tags"));
		mScoreRating = (RatingBar) mParentView.findViewById(ResourcesTool.getResourceIdForID("scoreRating"));
		mScoreText = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("scoreText"));
		mfromClm = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("fromClm"));
		mMainActor = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("mainActor"));
		mDirector = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("director"));
		mEpisode = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("episode"));
		mCurrentTVDesc = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("currentTVDesc"));
		mAlbumDesc = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("albumDesc"));
		mDuration = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("duration"));
		mReleaseYear = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("releaseYear"));
		mPreviewImage = (ImageView) mParentView.findViewById(ResourcesTool.getResourceIdForID("previewImageFront"));
		mPreviewImageBg = (ImageView) mParentView.findViewById(ResourcesTool.getResourceIdForID("previewImageBg"));
	}

	/**
	 * set view initial part
	 */
	private void setViewInitValue() {
		mPreviewImage.setVisibility(mShowPreviewImage ? View.VISIBLE : View.GONE);
		mPreviewImageBg.setVisibility(mShowPreviewImage ? View.VISIBLE : View.GONE);
	}

	public View getDetailView() {
		return mParentView;
	}

	/**
	 * isAfterGetAlbum only matters for category ids 6 and 14: when it is false they hide the score
	 * and return before any other row is filled, so the rest of the panel keeps its previous
	 * content.
	 */
	public void setViewInfos(boolean isAfterGetAlbum) {

		DebugLog.log("music_info", "setViewInfos isAfterGetAlbum?" + isAfterGetAlbum);

		// With no data nothing is changed, and the views keep whatever they showed before.
		if (VideoController.getInstance().getE() == null || VideoController.getInstance().getE().ifNullAObject()) {
			DebugLog.log("music_info", "setViewInfos empty content, return directly!");
			return;
		}

		DebugLog.log("music_info", "setViewInfos cid=" + VideoController.getInstance().getE().getA()._cid);
		switch (VideoController.getInstance().getE().getA()._cid) {
		case 6:
		case 14:
			if (!isAfterGetAlbum) {
				setInfo(mScoreText, -1);
				mScoreRating.setVisibility(View.GONE);
				DebugLog.log("music_info", "CATEGORY_INDEX_VARIETY return!");
				return;
			}
			//$FALL-THROUGH$
		case 1:
		case 2:
		case 4:
		case 16:

			// A score of "9" becomes "9.0", and a score with no digits becomes DEFAULT_SCORE and
			// is hidden below. An empty or null score skips parsing and is hidden as well.
			String score = VideoController.getInstance().getE().getA()._sc;
			if (!StringUtils.isEmpty(score)) {
				Matcher m = PATTERN.matcher(score);
				if (m.find()) {
					score = m.group();
					if (score.indexOf('.') < 0) {
						score = score + ".0";
					}
				} else {
					score = DEFAULT_SCORE;
				}
			}

			// When there is no score, the score text and rating are hidden.
			if (!StringUtils.isEmpty(score) && !DEFAULT_SCORE.equals(score)) {
				setInfo(mScoreText, ResourcesTool.getResourceIdForString("phone_detail_score"), score);
				// The number is halved for the bar, so "9.0" sets a rating of 4.5.
				mScoreRating.setRating(StringUtils.toFloat(score, 2f) / 2f);
				mScoreRating.setVisibility(View.VISIBLE);
			} else {
				setInfo(mScoreText, -1);
				mScoreRating.setVisibility(View.GONE);
			}

			break;
		default:
			setInfo(mScoreText, -1);
			mScoreRating.setVisibility(View.GONE);
			break;
		}

		DebugLog.log("music_info", "setViewInfos set real data!");
		// title: album title when there is no episode, else the episode name
		setInfo(mTitle, -1, VideoController.getInstance().getE().ifNullTObject() ? VideoController.getInstance()
				.getE().getA()._t : VideoController.getInstance().getE().getT()._n);

		// 1.release year
		setReleaseYear(VideoController.getInstance().getE().getA()._cid, VideoController.getInstance().getE().getA());
		// duration
		setDuration(VideoController.getInstance().getE().getA()._cid, VideoController.getInstance().getE().getA());
		// 2.tag
		setTag(VideoController.getInstance().getE().getA()._cid, VideoController.getInstance().getE().getA());
		// 3.main actor
		setMainActor(VideoController.getInstance().getE().getA()._cid, VideoController.getInstance().getE().getA());
		// 4.director
		setDirector(VideoController.getInstance().getE().getA()._cid, VideoController.getInstance().getE().getA());
		// 5.clm
		setCLM(VideoController.getInstance().getE().getA()._cid, VideoController.getInstance().getE().getA());
		// 6.episode
		setEpisode(VideoController.getInstance().getE().getA()._cid, VideoController.getInstance().getE().getA());
		// 7.album description
		updateAlbumDesc(VideoController.getInstance().getE().getA()._cid,
				StringUtils.isEmpty(VideoController.getInstance().getE().getA().desc) ? "" : VideoController
						.getInstance().getE().getA().desc);
		// 8.current description
		updateCurrentDesc(
				VideoController.getInstance().getE().getA()._cid,
				VideoController.getInstance().getE().ifNullTObject() == true ? null : VideoController.getInstance()
						.getE().getT());
	}

	/**
	 * Only params[0] decides visibility: null, an empty String or a negative Integer hides the
	 * view, as does passing no params at all. With sResourceId -1 the first param is cast to
	 * String and shown as is. Otherwise the whole params array is passed as format arguments to
	 * Context.getString, so a label with two placeholders takes two params, as the issue row and
	 * the current-description row do. A null textView is skipped.
	 */
	private void setInfo(TextView textView, int sResourceId, Object... params) {
		if (textView != null) {
			if (StringUtils.isEmptyArray(params)) {
				textView.setVisibility(View.GONE);
			} else if (params[0] == null || (params[0] instanceof String && StringUtils.isEmpty((String) params[0]))
					|| (params[0] instanceof Integer && (Integer) params[0] < 0)) {
				textView.setVisibility(View.GONE);
			} else {
				if (sResourceId == -1) {
					textView.setText((String) params[0]);
				} else {
					textView.setText(QYVedioLib.s_globalContext.getString(sResourceId, params));
				}
				textView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Categories 6 and 14 never show tags; for the rest, a null or empty tag becomes "", which
	 * hides the row.
	 */
	public void setTag(int cid, _A aObject) {

		switch (cid) {
		case 6:
		case 14:
			setInfo(mTag, -1);
			break;
		default:
			setInfo(mTag, ResourcesTool.getResourceIdForString("phone_detail_tag"),
					StringUtils.isEmpty(aObject.tag) ? "" : aObject.tag);
			break;
		}
	}

	/**
	 * The label varies by category (main actor, star or teacher), but the value is always _ma. A
	 * null or empty _ma hides the row, and categories not listed hide it regardless.
	 */
	public void setMainActor(int cid, _A aObject) {

		switch (cid) {
		case 1:
		case 2:
		case 10:
		case 16:

			setInfo(mMainActor, ResourcesTool.getResourceIdForString("phone_detail_main_actor"), aObject._ma);
			break;
		case 4:

			setInfo(mMainActor, ResourcesTool.getResourceIdForString("phone_detail_main_actor"), aObject._ma);
			break;
		case 7:

			setInfo(mMainActor, ResourcesTool.getResourceIdForString("phone_detail_star"), aObject._ma);

			break;
		case 12:

			setInfo(mMainActor, ResourcesTool.getResourceIdForString("phone_detail_main_teacher"), aObject._ma);
			break;
		default:

			setInfo(mMainActor, -1);
			break;

		}
	}

	/**
	 * Only categories 1, 2, 10 and 16 can show the director, taken from _da.
	 */
	public void setDirector(int cid, _A aObject) {

		switch (cid) {
		case 1:
		case 2:
		case 10:
		case 16:

			setInfo(mDirector, ResourcesTool.getResourceIdForString("phone_detail_director"), aObject._da);

			break;
		default:
			setInfo(mDirector, -1);
			break;
		}
	}

	/**
	 * A value that StringUtils.toInt turns into 0 or less is replaced by "", which setInfo hides;
	 * otherwise Utility.getDuration formats _dn for the label.
	 */
	public void setDuration(int cid, _A aObject) {

		switch (cid) {
		case 1:
		case 5:
		case 6:
		case 7:
		case 13:
		case 10:
		case 14:

		case 16:
		case 17:
		case 20:
		case 21:
		case 22:
			setInfo(mDuration, ResourcesTool.getResourceIdForString("phone_detail_duration"),
					StringUtils.toInt(aObject._dn, 0) > 0 ? Utility.getDuration(aObject._dn) : "");
			break;
		default:
			setInfo(mDuration, -1);
			break;
		}
	}

	public void setEpisode(int cid, _A aObject) {

		switch (cid) {
		case 2:
		case 4:
		case 9:
		case 12:

			// With _tvs 40 and p_s 12, the text is "40" followed by the update string formatted
			// with 12, passed as a single argument to the episode label. If p_s is 0 or _tvs is
			// not larger than it, only _tvs is shown.
			if (aObject.p_s > 0 && aObject._tvs > aObject.p_s) {
				setInfo(mEpisode, ResourcesTool.getResourceIdForString("phone_detail_episode"),
						new StringBuilder(String.valueOf(aObject._tvs)).append(
								QYVedioLib.s_globalContext.getString(
										ResourcesTool.getResourceIdForString("phone_detail_episode_update"),
										aObject.p_s)).toString());
			} else {
				// With no positive total, the row is hidden.
				if (aObject._tvs > 0) {
					setInfo(mEpisode, ResourcesTool.getResourceIdForString("phone_detail_episode"), aObject._tvs);
				} else {
					setInfo(mEpisode, -1);
				}
			}
			break;
		default:
			setInfo(mEpisode, -1);
			break;
		}
	}

	/**
	 * source column
	 */
	public void setCLM(int cid, _A aObject) {

		// Only categories 3, 11 and 12 show clm; every other category hides the row.
		switch (cid) {
		case 3:
		case 11:
		case 12:

			setInfo(mfromClm, ResourcesTool.getResourceIdForString("phone_detail_source"), aObject.clm);

			break;
		default:
			setInfo(mfromClm, -1);
			break;
		}
	}

	/**
	 * The label and the field depend on category: most categories take year, 7 and 102 take
	 * fst_time, and 6 and 14 pass year through StringUtils.getDate. The listed categories in the
	 * no-year group hide the row.
	 */
	public void setReleaseYear(int cid, _A aObject) {

		switch (cid) {
		case 1:
		case 10:
		case 16:
			// priority: year->cn_year->qiyi_year
			if (!StringUtils.isEmpty(aObject.year)) {
				setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_show"), aObject.year);
			} else if (!StringUtils.isEmpty(aObject.cn_year)) {
				String show = aObject.cn_year;
				setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_show"), show);
			} else {
				// This last fallback is not checked for emptiness, so an empty qiyi_year hides the
				// row through setInfo.
				setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_show"), aObject.qiyi_year);
			}
			break;

		case 2:
		case 4:

			setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_year"), aObject.year);
			break;
		case 5:

			// Needs more than five characters: the first four go to the first placeholder and
			// everything from index 5 on goes to the second, dropping the character at index 4. A
			// seven-character value yields characters 0-3 and 5-6.
			if (!StringUtils.isEmpty(aObject.cn_year) && aObject.cn_year.length() > 5) {
				setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_issue"),
						aObject.cn_year.substring(0, 4), aObject.cn_year.substring(5));
			} else {
				setInfo(mReleaseYear, -1);
			}

			break;
		case 3:
		case 9:
		case 11:
		case 12:
		case 13:
		case 17:
		case 20:
		case 21:
		case 22:
			setInfo(mReleaseYear, -1);

			break;
		case 6:
		case 14:

			setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_period"),
					StringUtils.getDate(aObject.year));

			break;
		case 7:
		case 102:
			setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_year"),
					aObject.fst_time);
			break;
		default:

			setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_year"), aObject.year);
			break;
		}
	}

	/**
	 * Category 12 writes into mCurrentTVDesc rather than mAlbumDesc. Because setViewInfos calls
	 * updateCurrentDesc right after this, that text is then either replaced with the current
	 * item's own desc or hidden.
	 */
	public void updateAlbumDesc(int cid, String desc) {
		switch (cid) {

		case 1:
		case 2:
		case 4:
		case 10:
		case 16:

			setInfo(mAlbumDesc, ResourcesTool.getResourceIdForString("play_control_desc_a"), desc);
			break;
		case 12:
			setInfo(mCurrentTVDesc, ResourcesTool.getResourceIdForString("phone_education_desc"), desc);
			break;
		default:

			setInfo(mAlbumDesc, ResourcesTool.getResourceIdForString("play_control_desc_a2"), desc);
			break;
		}
	}

	/**
	 * Only category 17 has any effect: it writes seasons into the album-description row with the
	 * same label updateAlbumDesc uses for its first group.
	 */
	private void setSeasons(int cid, String seasons) {

		switch (cid) {
		case 17:

			setInfo(mAlbumDesc, ResourcesTool.getResourceIdForString("play_control_desc_a"), seasons);

			break;
		default:
			break;
		}
	}

	/**
	 * current episode description
	 */
	public void updateCurrentDesc(int cid, _T tObject) {
		// A null item or an empty desc hides the row for every category before the switch is
		// reached. Categories 2, 3, 4, 9 and 11 format both _od and desc into one label.
		if (null == tObject || StringUtils.isEmpty(tObject.desc)) {
			mCurrentTVDesc.setVisibility(View.GONE);
		} else {
			switch (cid) {

			case 2:
			case 3:
			case 4:
			case 9:
			case 11:
				setInfo(mCurrentTVDesc, ResourcesTool.getResourceIdForString("play_control_desc_t"), tObject._od,
						tObject.desc);
				break;
			case 12:

				setInfo(mCurrentTVDesc, ResourcesTool.getResourceIdForString("phone_education_desc"), tObject.desc);
				break;
			default:
				mCurrentTVDesc.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * set image
	 */
	public void setPreviewImage(Bitmap bm, int visibility) {
		// A null bitmap is ignored, leaving the current image and its visibility unchanged.
		if (bm != null) {
			mPreviewImage.setImageBitmap(bm);
			mPreviewImage.setVisibility(visibility);
		}
	}

	/**
	 * Unlike setInfo, an empty or null title is still applied, and the caller's visibility is used
	 * as given.
	 */
	public void updateTitle(String title, int visibility) {
		if (mTitle != null) {
			mTitle.setText(title);
			mTitle.setVisibility(visibility);
		}
	}

	/**
	 * remove all views
	 */
	public void removeAll() {
		// The text rows and rating are hidden, while the preview image is left visible with the
		// default drawable as its background.
		mTitle.setVisibility(View.GONE);
		mCurrentTVDesc.setVisibility(View.GONE);
		mScoreText.setVisibility(View.GONE);
		mScoreRating.setVisibility(View.GONE);

		mDirector.setVisibility(View.GONE);
		mDuration.setVisibility(View.GONE);
		mMainActor.setVisibility(View.GONE);
		mfromClm.setVisibility(View.GONE);
		mEpisode.setVisibility(View.GONE);
		mReleaseYear.setVisibility(View.GONE);
		mAlbumDesc.setVisibility(View.GONE);
		mTag.setVisibility(View.GONE);
		mPreviewImage.setImageBitmap(null);
		mPreviewImage.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("phone_album_default"));
		mPreviewImage.setVisibility(View.VISIBLE);
	}

}
