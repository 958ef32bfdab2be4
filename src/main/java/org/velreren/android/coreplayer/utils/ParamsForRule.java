/*
 * Holds resource names as plain strings, grouped by section headings into layout, view id, string
 * and drawable names. The class has no methods and is never instantiated here, so callers only
 * read its fields. Each value is a bare name with no package or type prefix, so the section a
 * constant sits in is the only sign of which resource type it belongs to.
 */
package org.velreren.android.coreplayer.utils;

/**
 * Every field is a static final String set from a literal, so each is a compile-time constant that
 * the Java compiler copies into any class that reads it. A changed value here reaches a caller
 * only after that caller is recompiled too.
 */
public class ParamsForRule {
	// ---------------------------------------------layout-------------------------------------
	public static final String PLAY_MAIN_LAYOUT = "main_play_mp4";
	/**
	 * The layout values in this block all share the "main_" prefix and must stay distinct from one
	 * another, since two constants with the same string would name the same layout.
	 */
	public static final String PLAY_CONTROL_LAYOUT = "main_play_control";
	public static final String PLAY_CONTROL_FUN_LAYOUT = "main_control_fun";
	public static final String PLAY_DETAILINFO_LAYOUT = "main_play_detail_info";
	/**
	 * The list and grid episode item layouts share the prefix "main_play_control_episode_item_"
	 * and differ only in the final "list" or "grid", so renaming that prefix means changing both
	 * values.
	 */
	public static final String PLAY_LIST_ITEM_LAYOUT = "main_play_control_episode_item_list";
	public static final String PLAY_GRID_ITEM_LAYOUT = "main_play_control_episode_item_grid";
	// ------------------------------------------id--------------------------------------------------
	/**************** 背景 *****************/
	public static final String DETAILS_VIEW_ID = "detail_linearLayout";
	/**
	 * Both ids under the background heading end in "_linearLayout", while every other id value in
	 * this class is a short name without that suffix.
	 */
	public static final String FUNC_VIEW_ID = "func_linearLayout";

	/**************** 标题 *****************/
	public static final String TEXT_TITLE_ID = "title";
	public static final String TEXT_CURRENTIME_ID = "currentTime";
	public static final String TEXT_DURATION_ID = "durationTime";

	/**************** 底部按钮 *****************/
	public static final String BTN_NEXT_ID = "btn_next";
	/**
	 * Pause, play and replay have three distinct id values rather than one shared id.
	 */
	public static final String BTN_PAUSE_ID = "btn_pause";
	public static final String BTN_PLAY_ID = "btn_play";
	public static final String BTN_REPLAY_ID = "btn_replay";
	public static final String BTN_SHARE_ID = "btn_share";
	public static final String BTN_DOWNLOAD_ID = "btn_download";
	public static final String BTN_DELETE_ID = "btn_delete";
	public static final String BTN_EPISODE_ID = "btn_episode";
	public static final String BTN_FAVOR_ID = "btn_favor";
	public static final String BTN_BACK_ID = "btn_back";
	public static final String BTN_VOLUME_ID = "btn_volume";
	public static final String BTN_COLLECT_ID = "btn_collect";
	public static final String BTN_DETAIL_ID = "btn_detail";

	/**************** 进度条 *****************/
	public static final String PLAY_PROGRESS_ID = "play_progress";
	public static final String PLAY_SOUNDBAR_ID = "play_soundbar";

	/**************** 视频预览图 *****************/
	public static final String TEXT_PREVIEWIMAGE_ID = "previewImage";

	/**************** 缩略显示信息 *****************/
	public static final String TEXT_DETAIL_TAG_ID = "tags";
	public static final String TEXT_DETAIL_FROMCLM_ID = "fromClm";
	public static final String TEXT_DETAIL_RELEASEYEAR_ID = "releaseYear";
	public static final String TEXT_DETAIL_DURATION_ID = "duration";
	public static final String TEXT_DETAIL_SCORERATING_ID = "scoreRating";
	/**
	 * The rating and the score text are two separate ids, "scoreRating" and "scoreText", both
	 * under the summary heading.
	 */
	public static final String TEXT_DETAIL_SCORERTEXT_ID = "scoreText";
	/**************** 专辑介绍里的电影信息 *****************/
	public static final String TEXT_DETAIL_ALBUMDESC_ID = "albumDesc";
	public static final String TEXT_DETAIL_CURRENTTVDESC_ID = "currentTVDesc";
	public static final String TEXT_DETAIL_EPISODE_ID = "episode";
	public static final String TEXT_DETAIL_MAINACTOR_ID = "mainActor";
	public static final String TEXT_DETAIL_DIRECTOR_ID = "director";
	/**
	 * "detail_title" is kept distinct from TEXT_TITLE_ID's "title", so the header title and the
	 * album-introduction title are separate ids.
	 */
	public static final String TEXT_DETAIL_TITLE_ID = "detail_title";

	// -------------------------------------string-------------------------------------------------------
	public static final String DETAIL_ALBUMDESC2_STRING = "play_control_desc_a2";
	/**
	 * These two values and DETAIL_CURRENTTVDESC_STRING use the "play_control_desc_" prefix, unlike
	 * most names in this block, which start with "phone_detail_"; a search by one prefix alone
	 * misses the others.
	 */
	public static final String DETAIL_ALBUMDESC_STRING = "play_control_desc_a";
	public static final String DETAIL_ALBUM_PRO_STRING = "phone_detail_album_pro";
	public static final String DETAIL_RELEASEYEAR_STRING = "phone_detail_year";
	public static final String DETAIL_RELEASE_ISSUM_STRING = "phone_detail_issue";
	public static final String DETAIL_RELEASE_PERIOD_STRING = "phone_detail_period";
	public static final String DETAIL_SOURCE_STRING = "phone_detail_source";
	public static final String DETAIL_LABEL_STRING = "phone_detail_label";
	public static final String DETAIL_TAG_STRING = "phone_detail_tag";
	public static final String DETAIL_PRESIDE_STRING = "phone_detail_preside";
	public static final String DETAIL_GUEST_STRING = "phone_detail_guest";
	public static final String DETAIL_CURRENTTVDESC_STRING = "play_control_desc_t";
	public static final String DETAIL_EPISODE_STRING = "phone_detail_episode";
	public static final String DETAIL_UPTIME_STRING = "phone_detail_up_time";
	public static final String DETAIL_MAINACTOR_STRING = "phone_detail_main_actor";
	public static final String DETAIL_DIRECTOR_STRING = "phone_detail_director";
	public static final String DETAIL_STAR_STRING = "phone_detail_star";
	public static final String DETAIL_SCORETEXT_STRING = "phone_detail_score";
	public static final String DETAIL_DURATION_STRING = "phone_detail_duration";
	public static final String DETAIL_EPISODE_UPDATE_STRING = "phone_detail_episode_update";
	public static final String DETAIL_FOCUS_STRING = "phone_detail_focus";
	public static final String DETAIL_RELEASEYEAR_SHOW_STRING = "phone_detail_show";
	public static final String DETAIL_TV_PRO_STRING = "phone_detail_tv_pro";
	/**
	 * This value uses the "phone_album_" prefix, and the constant name ends in DRAWABLE even
	 * though it sits in the string block.
	 */
	public static final String ALBUM_DEFAULT_IMAGE_DRAWABLE = "phone_album_default";

	/**
	 * The replay and cancel-replay values form a pair that differs only by "cancel_".
	 */
	public static final String MUSIC_REPLAY_STRING = "phone_music_replay";
	public static final String MUSIC_CANCEL_REPLAY_STRING = "phone_music_cancel_replay";

	// -------------------------------------drawable-------------------------------------------------------
	public static final String BTN_BACK_DRAWABLE = "play_ctrl_back";
	public static final String BTN_VOLUME_DRAWABLE = "play_ctrl_volume";
	public static final String BTN_PAUSE_DRAWABLE = "play_ctrl_pause";
	/**
	 * This value ends in "player", not "play", and BTN_SHARE_DRAWABLE below does not contain
	 * "share", so these values cannot be derived from the constant names.
	 */
	public static final String BTN_PLAY_DRAWABLE = "play_ctrl_player";
	public static final String BTN_METU_DRAWABLE = "play_ctrl_metu";
	public static final String BTN_NEXT_DRAWABLE = "play_ctrl_next";
	public static final String BTN_COLLECT_DRAWABLE = "play_ctrl_collect";
	public static final String BTN_SHARE_DRAWABLE = "play_ctrl_sinaweibo";
	public static final String BTN_DELETE_DRAWABLE = "play_ctrl_delete";
	/**
	 * The "has_" variants here and at FAVOR_HAS_DRAWABLE sit beside the plain collect and favor
	 * drawables, giving each of those buttons a second image. CHASE_HAS_DRAWABLE has no plain
	 * counterpart in this class.
	 */
	public static final String BTN_HAS_COLLECT_DRAWABLE = "play_ctrl_has_collect";
	public static final String DETAIL_DRAWABLE = "play_ctrl_detail_bg";
	public static final String DOWNLOAD_DRAWABLE = "play_ctrl_download_bg";
	/**
	 * The download button has three separate images: the first two end in "_bg" and the refuse
	 * image does not.
	 */
	public static final String DOWNLOAD_UNDER_DRAWABLE= "play_ctrl_download_under_bg";
	public static final String DOWNLOAD_REFUSE_DRAWABLE = "play_ctrl_download_refuse";
    public static final String EPISODE_DRAWABLE = "play_ctrl_episode_bg";
	public static final String FAVOR_DRAWABLE = "play_ctrl_favor_bg";
	public static final String FAVOR_HAS_DRAWABLE = "play_ctrl_has_favor";
	public static final String CHASE_HAS_DRAWABLE = "play_ctrl_has_chase";
}
