/*
 * Builds the video detail panel. The constructor inflates the layout, looks up every field view
 * and fills them at once from the activity's getA() object and, when present, its getT() object.
 * setViewInfos calls one setter per field, and each setter switches on the `_cid` value to choose
 * a label resource or hide the view. All of them go through setInfo, which hides a view when there
 * is nothing to show and otherwise formats the label with the given values. updateTitle,
 * setPreviewImage and removeAll let callers override or clear the panel afterwards.
 */
package org.velreren.android.video.play.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import hessian._A;
import hessian._T;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.coreplayer.AbstractPlayActivity;
import org.velreren.android.video.play.impl.PlayTools;

public class VideoInfoView {
    /**
     * Takes the first "10" or "10.0", or else digit, dot, digit in the score without rounding, so
     * "8.76" yields "8.7".
     */
    protected final Pattern PATTERN = Pattern.compile("10([.]0)?|\\d[.]\\d{1}");
    /**
     * Used when a non-empty score string has no match for PATTERN, for example "9" with no decimal
     * part.
     */
    protected final String DEFAULT_SCORE = "0.0";

    private View mParentView;
    private TextView mTitle, mTag, mMainActor, mReleaseYear, mDuration, mfromClm, mEpisode, mScoreText, mDirector,
            mAlbumDesc, mCurrentTVDesc;
    private RatingBar mScoreRating;
    private ImageView mPreviewImage;

    private AbstractPlayActivity mActivity;
    private boolean mShowPreviewImage;

    /**
     * Fills the panel from the activity during construction, so the activity's data must be ready
     * before this object is built.
     */
    public VideoInfoView(AbstractPlayActivity activity, boolean showPreviewImage) {
        mActivity = activity;
        mShowPreviewImage = showPreviewImage;
        initView();
    }

    public VideoInfoView(AbstractPlayActivity activity) {
        this(activity, false);
    }

    private void initView() {
        mParentView = View.inflate(mActivity, ResourcesTool.getResourceIdForLayout("main_play_detail_info"), null);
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
        mPreviewImage = (ImageView) mParentView.findViewById(ResourcesTool.getResourceIdForID("previewImage"));
        // The constructor flag fixes the preview's visibility here; setInfo never touches it.
        mPreviewImage.setVisibility(mShowPreviewImage ? View.VISIBLE : View.GONE);
        setViewInfos();
    }

    public View getDetailView() {
        return mParentView;
    }

    /**
     * Does nothing when PlayTools.ifNullAObject reports true for the activity. Otherwise it
     * rewrites every field, so it can be called again to refresh the panel.
     */
    public void setViewInfos() {
        if (!PlayTools.ifNullAObject(mActivity)) {
            switch (mActivity.getA()._cid) {
            case 1:
            case 2:
            case 4:
            case 16:
                // Only these four `_cid` values show a score. PATTERN cuts "8.76" to "8.7", and
                // the parsed value is halved for the rating bar, giving 4.35.
                mScoreRating.setVisibility(View.VISIBLE);
                String scoreStr = mActivity.getA()._sc;
                if (!StringUtils.isEmpty(scoreStr)) {
                    Matcher matcher = PATTERN.matcher(scoreStr);
                    if (matcher.find()) {
                        scoreStr = matcher.group();
                    } else {
                        scoreStr = DEFAULT_SCORE;
                    }
                }
                // If `_sc` is empty, neither the score text nor the rating is updated here, so
                // both keep their earlier state.
                if (!StringUtils.isEmpty(scoreStr)) {
                    setInfo(mScoreText, ResourcesTool.getResourceIdForString("phone_detail_score"), scoreStr);
                    mScoreRating.setRating(StringUtils.toFloat(scoreStr, 2.0f) / 2.0f);
                }
                break;
            default:
                // Passing no values makes setInfo hide the view.
                setInfo(mScoreText, -1);
                mScoreRating.setVisibility(View.GONE);
                break;
            }
            // The title comes from getA()._t when PlayTools.ifNullTObject is true for the
            // activity, and from getT()._n otherwise.
            setInfo(mTitle, -1, PlayTools.ifNullTObject(mActivity) ? mActivity.getA()._t : mActivity.getT()._n);
            setReleaseYear(mActivity.getA()._cid, mActivity.getA());
            setDuration(mActivity.getA()._cid, mActivity.getA());
            setTag(mActivity.getA()._cid, mActivity.getA());
            setMainActor(mActivity.getA()._cid, mActivity.getA());
            setDirector(mActivity.getA()._cid, mActivity.getA());
            setCLM(mActivity.getA()._cid, mActivity.getA());
            setEpisode(mActivity.getA()._cid, mActivity.getA());
            // A missing album description is passed as "", which setInfo turns into a hidden view.
            updateAlbumDesc(mActivity.getA()._cid, StringUtils.isEmpty(mActivity.getA().desc) ? "" : mActivity.getA().desc);
            updateCurrentDesc(mActivity.getA()._cid, PlayTools.ifNullTObject(mActivity) ? null : mActivity.getT());
        }
    }

    /**
     * A null textView is ignored. The view is hidden when params is empty or its first element is
     * an empty String. With sResourceId -1 the first element is shown as raw text and must be a
     * String; otherwise all params fill the resource's format string. A null first element does
     * not count as empty, so the view stays visible.
     */
    private void setInfo(TextView textView, int sResourceId, Object... params) {
        if (textView != null) {
            if (StringUtils.isEmptyArray(params)) {
                textView.setVisibility(View.GONE);
            } else {
                if (params[0] instanceof String && StringUtils.isEmpty((String) params[0])) {
                    textView.setVisibility(View.GONE);
                } else {
                    if (sResourceId == -1) {
                        textView.setText((String) params[0]);
                    } else {
                        textView.setText(mActivity.getString(sResourceId, params));
                    }
                    textView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Category 6 hides the tag; every other category shows it. A missing tag becomes "", so the
     * view hides instead of showing an empty label.
     */
    public void setTag(int nCategoryId, _A mA) {
        switch (nCategoryId) {
        case 6:
            setInfo(mTag, -1);
            break;
        default:
            setInfo(mTag, ResourcesTool.getResourceIdForString("phone_detail_tag"),
                    (StringUtils.isEmpty(mA.tag) ? "" : mA.tag));
            break;
        }
    }

    /**
     * Category 7 uses a different label resource. Categories 1, 2, 4, 10 and 16 share one label,
     * and any other value hides the field.
     */
    public void setMainActor(int nCategoryId, _A mA) {
        switch (nCategoryId) {
        case 4:
            setInfo(mMainActor, ResourcesTool.getResourceIdForString("phone_detail_main_actor"), mA._ma);
            break;
        case 7:
            setInfo(mMainActor, ResourcesTool.getResourceIdForString("phone_detail_star"), mA._ma);
            break;
        case 1:
        case 2:
        case 10:
        case 16:
            setInfo(mMainActor, ResourcesTool.getResourceIdForString("phone_detail_main_actor"), mA._ma);
            break;
        default:
            setInfo(mMainActor, -1);
            break;
        }
    }

    public void setDirector(int nCategoryId, _A mA) {
        switch (nCategoryId) {
        case 1:
        case 2:
        case 10:
        case 16:
            setInfo(mDirector, ResourcesTool.getResourceIdForString("phone_detail_director"), mA._da);
            break;
        default:
            setInfo(mDirector, -1);
        }
    }

    /**
     * Duration is shown for categories 1, 5, 6, 7, 10 and 16, with `_dn` converted by
     * Utility.getDuration before formatting.
     */
    public void setDuration(int nCategoryId, _A mA) {
        switch (nCategoryId) {
        case 1:
        case 5:
        case 6:
        case 7:
        case 10:
        case 16:
            setInfo(mDuration, ResourcesTool.getResourceIdForString("phone_detail_duration"), Utility.getDuration(mA._dn));
            break;
        default:
            setInfo(mDuration, -1);
            break;
        }
    }

    /**
     * For categories 2, 4 and 9 the count `_tvs` is shown. When `p_s` is positive and smaller than
     * `_tvs`, an update note formatted with `p_s` is appended, so 40 and 12 give "40" plus that
     * note. Otherwise `_tvs` is passed alone; as a non-String it is never hidden by setInfo.
     */
    public void setEpisode(int nCategoryId, _A mA) {
        switch (nCategoryId) {
        case 2:
        case 4:
        case 9:
            if (mA.p_s > 0 && mA._tvs > mA.p_s) {
                setInfo(mEpisode, ResourcesTool.getResourceIdForString("phone_detail_episode"), new StringBuilder()
                        .append(mA._tvs)
                        .append(mActivity.getString(ResourcesTool.getResourceIdForString("phone_detail_episode_update"), mA.p_s))
                        .toString());
            } else {
                setInfo(mEpisode, ResourcesTool.getResourceIdForString("phone_detail_episode"), mA._tvs);
            }
            break;
        default:
            setInfo(mEpisode, -1);
            break;
        }

    }

    /**
     * Only categories 3 and 11 show the `clm` value. The default label comes first, but matching
     * is by value, so case order does not matter.
     */
    public void setCLM(int nCategoryId, _A mA) {
        switch (nCategoryId) {
        default:
            setInfo(mfromClm, -1);
            break;
        case 3:
        case 11:
            setInfo(mfromClm, ResourcesTool.getResourceIdForString("phone_detail_source"), mA.clm);
            break;
        }

    }

    /**
     * Chooses the label and source field per category. For 1, 10 and 16 the first non-empty of
     * year and cn_year is used, else qiyi_year, which may itself be empty and hide the view.
     */
    public void setReleaseYear(int nCategoryId, _A mA) {
        switch (nCategoryId) {
        case 1:
        case 10:
        case 16:
            if (!StringUtils.isEmpty(mA.year)) {
                setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_show"), mA.year);
            } else if (!StringUtils.isEmpty(mA.cn_year)) {
                setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_show"), mA.cn_year);
            } else {
                setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_show"), mA.qiyi_year);
            }
            break;
        case 7:
        case 102:
            setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_year"), mA.fst_time);
            break;
        case 6:
            setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_period"), StringUtils.getDate(mA.year));
            break;
        case 5:
            // The length check guarantees both substrings exist: "1234-56" splits into "1234" and
            // "56", skipping the character at index 4.
            if (!StringUtils.isEmpty(mA.cn_year) && mA.cn_year.length() > 5) {
                setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_issue"), mA.cn_year.substring(0, 4),
                        mA.cn_year.substring(5));
            } else {
                setInfo(mReleaseYear, -1);
            }
            break;
        case 9:
        // These categories never show a year.
        case 3:
        case 13:
        case 11:
            setInfo(mReleaseYear, -1);
            break;
        case 2:
        case 4:
            setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_year"), mA.year);
            break;
        default:
            setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_year"), mA.year);
            break;
        }
    }

    /**
     * Hidden when there is no getT() object or its desc is empty. Categories 2, 3, 4, 9 and 11
     * format the label with `_od` and desc, and any other category hides it.
     */
    public void updateCurrentDesc(int nCategoryId, _T mT) {
        if (mT != null && !StringUtils.isEmpty(mT.desc)) {
            switch (nCategoryId) {
            case 3:
            case 11:
                setInfo(mCurrentTVDesc, ResourcesTool.getResourceIdForString("play_control_desc_t"), mT._od, mT.desc);
                break;
            case 2:
            case 4:
            case 9:
                setInfo(mCurrentTVDesc, ResourcesTool.getResourceIdForString("play_control_desc_t"), mT._od, mT.desc);
                break;
            default:
                mCurrentTVDesc.setVisibility(View.GONE);
                break;
            }
        } else {
            mCurrentTVDesc.setVisibility(View.GONE);
        }
    }

    /**
     * A null bitmap is ignored entirely, including the visibility argument.
     */
    public void setPreviewImage(Bitmap bitmap, int visibility) {
        if (bitmap != null) {
            mPreviewImage.setImageBitmap(bitmap);
            mPreviewImage.setVisibility(visibility);
        }
    }

    /**
     * Sets the title directly, bypassing setInfo, so an empty title is not hidden automatically.
     */
    public void updateTitle(String title, int visibility) {
        if (mTitle != null) {
            mTitle.setText(title);
            mTitle.setVisibility(visibility);
        }
    }

    public void updateAlbumDesc(int nCategoryId, String desc) {
        switch (nCategoryId) {
        case 1:
        case 2:
        case 4:
        case 10:
        case 16:
            setInfo(mAlbumDesc, ResourcesTool.getResourceIdForString("play_control_desc_a"), desc);
            break;
        default:
            setInfo(mAlbumDesc, ResourcesTool.getResourceIdForString("play_control_desc_a2"), desc);
            break;
        }
    }

    /**
     * Hides every text field and the rating. It then clears the preview bitmap before setting the
     * default background, so the placeholder is what remains visible. The preview is shown even if
     * the constructor flag had hidden it.
     */
    public void removeAll() {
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
