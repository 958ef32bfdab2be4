/*
 * Builds and fills the header block of the playback page. A layout is inflated for the current
 * client type and its child views are looked up once. setViewInfos then reads the album object,
 * and the episode object when there is one, from the VideoController singleton. It routes each
 * field to a setter keyed by the category id cid, and most setters hand a label resource and
 * values to setInfo, which either formats and shows a view or hides it. The constructor runs
 * lookup, initial visibility and a first fill in that order; later, callers can refill with
 * setViewInfos, patch parts with the public setters, or blank the header with removeAll.
 */
package org.velreren.android.video.play.ui;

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

/**
 * 播放页的头部信息view
 */
public class VideoInfoView {
    private TextView mTitle;//影片名
    private TextView mCurrentTVDesc;
    private TextView mTag;//标签
    private RatingBar mScoreRating;//满分为10，显示为5颗星
    private TextView mScoreText;//得分 （用数字显示）
    private TextView mfromClm;//来源
    private TextView mMainActor;//主演
    private TextView mDirector;//导演
    private TextView mEpisode;//集数
    private TextView mAlbumDesc;
    private TextView mDuration;
    private TextView mReleaseYear;
    private ImageView mPreviewImage;
    private ImageView mPreviewImageBg;
    private ImageView mDivider;

    /**
     * Fixed at construction and applied only in setViewInitValue. It decides whether the preview
     * image, its background and the divider take up space.
     */
    private boolean mShowPreviewImage;//是否显示预览图片
    private View mParentView;//播放页头部信息的父View

    private final Pattern PATTERN = Pattern.compile("10([.]0)?|\\d[.]\\d{1}");//score pattern 正则表达式
    /**
     * Also serves as the "no score" marker: a score reduced to this value is never displayed.
     */
    private final String DEFAULT_SCORE = "0.0";//score  默认值

    /**
     *
     * @param showPreviewImage 是否显示预览图片
     */
    public VideoInfoView(boolean showPreviewImage) {
        // The flag must be set before setViewInitValue reads it, and findViews must run before
        // anything touches a view field.
        mShowPreviewImage = showPreviewImage;
        findViews();
        setViewInitValue();
        // The first fill passes true, so for cids 6 and 14 the score branch falls through and the
        // whole header is filled instead of stopping after the score is hidden.
        setViewInfos(true);
    }

    public VideoInfoView(){
        this(false);
    }

    private void findViews() {
        // Pad builds and the default build inflate different layouts. Both must define every id
        // looked up below, because setViewInitValue and removeAll use these views without null
        // checks.
        switch (QYVedioLib.getInstance().getClientType()) {
            case BASE_LINE_PAD:
                // Inflated with a null parent, so the view is not shown until a caller adds
                // getDetailView() to a container.
                mParentView = View.inflate(QYVedioLib.s_globalContext,
                        ResourcesTool.getResourceIdForLayout("pad_main_play_detail_info"), null);
                break;
            default:
                mParentView = View.inflate(QYVedioLib.s_globalContext,
                        ResourcesTool.getResourceIdForLayout("main_play_detail_info"), null);

                break;
        }
        mTitle = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("detail_title"));
        mTag = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("tags"));
        mScoreRating = (RatingBar)mParentView.findViewById(ResourcesTool.getResourceIdForID("scoreRating"));
        mScoreText = (TextView)mParentView.findViewById(ResourcesTool.getResourceIdForID("scoreText"));
        mfromClm = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("fromClm"));
        mMainActor = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("mainActor"));
        mDirector = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("director"));
        mEpisode = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("episode"));
        mCurrentTVDesc = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("currentTVDesc"));
        mAlbumDesc = (TextView)mParentView.findViewById(ResourcesTool.getResourceIdForID("albumDesc"));
        mDuration = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("duration"));
        mReleaseYear = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("releaseYear"));
        mPreviewImage = (ImageView) mParentView.findViewById(ResourcesTool.getResourceIdForID("previewImageFront"));
        mPreviewImageBg = (ImageView) mParentView.findViewById(ResourcesTool.getResourceIdForID("previewImageBg"));
        mDivider = (ImageView) mParentView.findViewById(ResourcesTool.getResourceIdForID("play_divider"));
    }

    private void setViewInitValue() {
        // GONE rather than INVISIBLE, so the hidden image area takes no layout space and the text
        // views below move up.
        mPreviewImage.setVisibility(mShowPreviewImage ? View.VISIBLE : View.GONE);
        mPreviewImageBg.setVisibility(mShowPreviewImage ? View.VISIBLE : View.GONE);
        mDivider.setVisibility(mShowPreviewImage ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取父View
     */
    public View getDetailView(){
        return mParentView;
    }

    /**
     * 初始化界面数据
     * @param isAfterGetAlbum 是否刚获取完albuminfo
     */
    public void setViewInfos(boolean isAfterGetAlbum) {
        DebugLog.log("videoinfo_dev","setViewInfos isAfterGetAlbum?" +isAfterGetAlbum);

        //VideoController.E为空或者VideoController.E的A类对象为空属于异常情况
        if (VideoController.getInstance().getE() == null || VideoController.getInstance().getE().ifNullAObject()) {
            DebugLog.log("videoinfo_dev", "setViewInfos empty content, return directly!");
            return;
        }

        DebugLog.log("videoinfo_dev","setViewInfos cid=" +VideoController.getInstance().getE().getA()._cid);
        switch (VideoController.getInstance().getE().getA()._cid) {
            case 6:
            case 14:
                // When the flag is true there is no break, so control falls into the scoring code
                // below. When it is false, the method returns here, before the title and the other
                // fields are filled.
                if(!isAfterGetAlbum){ //专辑信息获取前不显示评分，获取后与下面的类别一样显示评分
                    setInfo(mScoreText, -1);
                    mScoreRating.setVisibility(View.GONE);
                    DebugLog.log("videoinfo_dev","CATEGORY_INDEX_VARIETY return!");
                    return;
                }
            case 1:
            case 2:
            case 4:
            case 16:
                String score = VideoController.getInstance().getE().getA()._sc;
                if(!StringUtils.isEmpty(score)){
                    // find() takes the first "10" or "10.0", or else digit, dot, digit run,
                    // anywhere in the text and drops further decimals, so "7.85" becomes "7.8".
                    // Text with no such run becomes DEFAULT_SCORE.
                    Matcher m = PATTERN.matcher(score);
                    if(m.find()){
                        score = m.group();
                    }else{
                        score = DEFAULT_SCORE;
                    }
                }
                // Empty or unmatched scores leave the score views as they were. Example: "8.6" is
                // shown as text and gives a rating of 8.6 / 2 = 4.3 of 5 stars, while "9" has no
                // decimal run, becomes "0.0" and is skipped.
                if (!StringUtils.isEmpty(score) && !DEFAULT_SCORE.equals(score)) {
                    setInfo(mScoreText, ResourcesTool.getResourceIdForString("phone_detail_score"), score);
                    mScoreRating.setRating(StringUtils.toFloat(score, 2.0f) / 2.0f);
                    mScoreRating.setVisibility(View.VISIBLE);
                }
                break;
            default:
                setInfo(mScoreText, -1); //其他类别不显示评分
                mScoreRating.setVisibility(View.GONE);
                break;
        }
        DebugLog.log("videoinfo_dev","setViewInfos set real data!");
        //影片名
        setInfo(mTitle, -1, VideoController.getInstance().getE().ifNullTObject() ? VideoController.getInstance()
                .getE().getA()._t : VideoController.getInstance().getE().getT()._n);
        // 上映时间
        setReleaseYear(VideoController.getInstance().getE().getA()._cid, VideoController.getInstance().getE().getA());
        //时长
        setDuration(VideoController.getInstance().getE().getA()._cid, VideoController.getInstance().getE().getA());
        //标签
        setTag(VideoController.getInstance().getE().getA()._cid, VideoController.getInstance().getE().getA());
        //主演
        setMainActor(VideoController.getInstance().getE().getA()._cid, VideoController.getInstance().getE().getA());
        //导演
        setDirector(VideoController.getInstance().getE().getA()._cid, VideoController.getInstance().getE().getA());
        //来源
        setCLM(VideoController.getInstance().getE().getA()._cid, VideoController.getInstance().getE().getA());
        //共n集
        setEpisode(VideoController.getInstance().getE().getA()._cid, VideoController.getInstance().getE().getA());
        //描述

        updateAlbumDesc(VideoController.getInstance().getE().getA()._cid,
                StringUtils.isEmpty(VideoController.getInstance().getE().getA().desc) ? "" : VideoController
                        .getInstance().getE().getA().desc);

        // Runs after updateAlbumDesc. For cid 12 both write to mCurrentTVDesc, so this call either
        // replaces the text written there or hides the view.
        updateCurrentDesc(VideoController.getInstance().getE().getA()._cid, VideoController.getInstance().getE()
                .ifNullTObject() ? null : VideoController.getInstance().getE().getT());

    }

    /**
     * Shows textView with either raw text or a formatted string resource, or hides it when the
     * first value is missing. Null views are ignored.
     */
    private void setInfo(TextView textView, int sResourceId, Object... params) {
        if (textView != null) {
            // Calls with no values, such as setInfo(view, -1), are how the setters hide a view.
            if (StringUtils.isEmptyArray(params)) {
                textView.setVisibility(View.GONE);
            } else if (params[0] == null
                    || (params[0] instanceof String && StringUtils.isEmpty((String) params[0]))
                    || (params[0] instanceof Integer && ((Integer) params[0]).intValue() < 0)) {
                textView.setVisibility(View.GONE);
            } else {
                // -1 means "no label": params[0] is set as the text and must then be a String.
                if (sResourceId == -1) {
                    textView.setText((String) params[0]);
                } else {
                    // Otherwise all values are spread as format arguments of the string resource,
                    // so a label with two placeholders needs two values.
                    textView.setText(QYVedioLib.s_globalContext.getString(sResourceId, params));
                }
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setTag(int cid, _A videoInfo) {
        switch (cid) {
            case 6:
            case 14:
                setInfo(mTag, -1);
                break;
            default:
                // A missing tag becomes "", which hides the view through setInfo.
                setInfo(mTag, ResourcesTool.getResourceIdForString("phone_detail_tag"),
                        StringUtils.isEmpty(videoInfo.tag) ? "" : videoInfo.tag);
                break;
        }
    }

    public void setMainActor(int cid, _A videoInfo) {
        switch (cid) {
            // The label depends on the category: "star" for 7, "teacher" for 12 and "main actor"
            // for 1, 2, 4, 10 and 16. Every other cid hides the view.
            case 1:
            case 2:
            case 10:
            case 16:
                setInfo(mMainActor, ResourcesTool.getResourceIdForString("phone_detail_main_actor"), videoInfo._ma);
                break;
            case 4:
                setInfo(mMainActor, ResourcesTool.getResourceIdForString("phone_detail_main_actor"), videoInfo._ma);
                break;
            case 7:
                setInfo(mMainActor, ResourcesTool.getResourceIdForString("phone_detail_star"), videoInfo._ma);
                break;
            case 12:
                setInfo(mMainActor, ResourcesTool.getResourceIdForString("phone_detail_main_teacher"), videoInfo._ma);
                break;
            default:
                setInfo(mMainActor, -1);
                break;
        }
    }

    public void setDirector(int cid, _A videoInfo) {
        switch (cid) {
            case 1:
            case 2:
            case 10:
            case 16:
                setInfo(mDirector, ResourcesTool.getResourceIdForString("phone_detail_director"), videoInfo._da);
                break;
            default:
                setInfo(mDirector, -1);
                break;
        }
    }

    public void setDuration(int cid, _A videoInfo) {
        switch (cid) {
            case 1:
            case 5:
            case 6:
            case 7:
            case 10:
            case 13:
            case 14:
            case 16:
            case 17:
            case 20:
            case 21:
            case 22:
            case 24:
                setInfo(mDuration, ResourcesTool.getResourceIdForString("phone_detail_duration"),
                        StringUtils.toInt(videoInfo._dn, 0) > 0 ? Utility.getDuration(videoInfo._dn) : "");
                break;
            default:
                setInfo(mDuration, -1);
                break;
        }
    }

    public void setEpisode(int cid, _A videoInfo) {
        switch (cid) {
            case 2:
            case 4:
            case 9:
            case 12:
                // Example: with _tvs 40 and p_s 12, the text is "40" followed by the update string
                // formatted with 12, and that whole text fills the single placeholder of
                // phone_detail_episode.
                if (videoInfo.p_s > 0 && videoInfo._tvs > videoInfo.p_s) {
                    setInfo(mEpisode, ResourcesTool.getResourceIdForString("phone_detail_episode"), new StringBuilder()
                            .append(videoInfo._tvs)
                            .append(QYVedioLib.s_globalContext.getString(
                                    ResourcesTool.getResourceIdForString("phone_detail_episode_update"),
                                    videoInfo.p_s)).toString());
                } else {
                    // If _tvs is not positive either, nothing is called and the episode view keeps
                    // its previous text and visibility.
                    if (videoInfo._tvs > 0) {
                        setInfo(mEpisode, ResourcesTool.getResourceIdForString("phone_detail_episode"), videoInfo._tvs);
                    }

                }
                break;
            default:
                setInfo(mEpisode, -1);
                break;

        }
    }

    public void setCLM(int cid, _A videoInfo) {
        switch (cid) {
            case 3:
            case 11:
            case 12:
                setInfo(mfromClm, ResourcesTool.getResourceIdForString("phone_detail_source"), videoInfo.clm);
                break;
            default:
                setInfo(mfromClm, -1);
                break;
        }
    }

    public void setReleaseYear(int cid, _A videoInfo) {
        switch (cid) {
            case 1:
            case 10:
            case 16:
                // Falls back from year to cn_year to qiyi_year. If the last one is empty as well,
                // setInfo hides the view.
                if (!StringUtils.isEmpty(videoInfo.year)) {
                    setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_show"), videoInfo.year);
                } else if (!StringUtils.isEmpty(videoInfo.cn_year)) {
                    setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_show"), videoInfo.cn_year);
                } else {
                    setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_show"), videoInfo.qiyi_year);
                }
                break;
            case 2:
            case 4:
                setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_year"), videoInfo.year);
                break;
            case 5:
                // A length above 5 ensures that substring(5) is not empty. The first four
                // characters and everything after index 4 become the two format arguments, and the
                // character at index 4 is dropped.
                if (!StringUtils.isEmpty(videoInfo.cn_year) && videoInfo.cn_year.length() > 5) {
                    setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_issue"),
                            videoInfo.cn_year.substring(0, 4), videoInfo.cn_year.substring(5));
                } else {
                    setInfo(mReleaseYear, -1);
                }
                break;
            case 7:
                setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_year"), videoInfo.fst_time);
                break;
            case 3:
            case 9:
            case 11:
                setInfo(mReleaseYear, -1);
                break;
            case 102:
                setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_year"), videoInfo.fst_time);
                break;
            case 24: // 第一次上线时间
                setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_year"), videoInfo.fst_time);
                break;
            case 12:
            case 13:
                setInfo(mReleaseYear, -1);
                break;
            case 17:
                setInfo(mReleaseYear, -1);
                break;
            case 20:
            case 21:
            case 22:
                setInfo(mReleaseYear, -1);
                break;
            case 6:
            case 14:
                setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_period"),
                        StringUtils.getDate(videoInfo.year));
                break;
            // Any cid not listed above shows year with the generic year label.
            default: // 默认类型的年份
                setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_year"), videoInfo.year);
                break;
        }
    }

    public void updateCurrentDesc(int cid, _T taskInfo) {
        // Checked before the category switch, so a missing episode object or description hides
        // this view for every cid.
        if (taskInfo == null || StringUtils.isEmpty(taskInfo.desc)) {
            mCurrentTVDesc.setVisibility(View.GONE);
            return;
        }
        switch (cid) {
            case 2:
            case 3:
            case 4:
            case 9:
            case 11:
                // The label takes two arguments: the episode's _od value and its description.
                setInfo(mCurrentTVDesc, ResourcesTool.getResourceIdForString("play_control_desc_t"), taskInfo._od,
                        taskInfo.desc);
                break;
            case 12:
                setInfo(mCurrentTVDesc, ResourcesTool.getResourceIdForString("phone_education_desc"), taskInfo.desc);
                break;
            default:
                mCurrentTVDesc.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置视频预览图
     */
    public void setPreviewImage(Bitmap bitmap, int visibility){
        // A null bitmap is ignored entirely, and the visibility argument is then not applied
        // either.
        if(bitmap != null){
            mPreviewImage.setImageBitmap(bitmap);
            mPreviewImage.setVisibility(visibility);
        }
    }

    /**
     * 更新名称
     */
    public void updateTitle(String title, int visibility) {
        // Guards only the title. The other public setters use their views directly.
        if (mTitle == null) {
            return;
        }
        mTitle.setText(title);
        mTitle.setVisibility(visibility);
    }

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
                // Category 12 writes into the current-description view rather than mAlbumDesc, and
                // uses the same education label as updateCurrentDesc.
                setInfo(mCurrentTVDesc, ResourcesTool.getResourceIdForString("phone_education_desc"), desc);
                break;
            default:
                // Categories without their own rule use a second album-description label.
                setInfo(mAlbumDesc, ResourcesTool.getResourceIdForString("play_control_desc_a2"), desc);
                break;
        }
    }

    private void setSeasons(int cid, String seasons) {
        switch (cid) {
            case 17:
                setInfo(mAlbumDesc, ResourcesTool.getResourceIdForString("play_control_desc_a"), seasons);
                break;
        }
    }

    /**
     * Hides every text field and the rating. The preview image is cleared, given the default
     * drawable as background and shown, while the preview background and the divider keep the
     * visibility set at construction. A later setViewInfos call brings back only the views it
     * shows.
     */
    public void removeAll(){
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
