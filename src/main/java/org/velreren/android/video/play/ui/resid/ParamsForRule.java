/*
 * Collects the string names of layouts, view ids, drawables and string resources used by the
 * playback screens, grouped under the Chinese comments by screen area and by button group. The
 * names are plain strings, not generated resource ids, so code turns them into ids at runtime
 * through ResourcesTool lookups such as getResourceIdForDrawable. The recommendation adapter does
 * this with ALBUM_DEFAULT_IMAGE_DRAWABLE for its placeholder cover. Because nothing checks these
 * names at compile time, renaming a resource means changing the matching string here as well, or
 * the runtime lookup will no longer find it.
 */
package org.velreren.android.video.play.ui.resid;

/**
 * Every constant comes from one declaration with comma-separated names, so all of them are String
 * constants, and as interface fields they are public, static and final. Some names share the same
 * value as literals written elsewhere: DETAIL_DURATION_STRING and DETAIL_TAG_STRING equal the
 * "phone_detail_duration" and "phone_detail_tag" literals passed by the recommendation adapter, so
 * a change here does not reach those call sites. The suffixes _LAYOUT, _ID, _DRAWABLE and _STRING
 * group the constants by the lookup they are meant for, but nothing enforces that match.
 */
public interface ParamsForRule {
	/**
	 * 布局文件id // 主界面
	 */

	public static final String PLAY_MAIN_LAYOUT = "main_play_mp4",

	PLAY_CONTROL_LAYOUT = "main_play_control",

	PLAY_PROGRESS_ID = "play_progress",

	PLAY_SOUNDBAR_ID = "play_soundbar",

	// Episode
	PLAY_GRID_ITEM_LAYOUT = "main_play_control_episode_item_grid",

	PLAY_LIST_ITEM_LAYOUT = "main_play_control_episode_item_list",

	// 功能区域
	PLAY_CONTROL_FUN_LAYOUT = "main_control_fun",

	DETAILS_VIEW_ID = "detail_linearLayout",

	// 详情
	PLAY_DETAILINFO_LAYOUT = "main_play_detail_info",

	FUNC_VIEW_ID = "func_linearLayout",
	
	PAD_PLAY_DETAILINFO_LAYOUT = "pad_main_play_detail_info",
	
	/** 播放按钮组 */

	BTN_PLAY_ID = "btn_play",
	
	BTN_PAUSE_ID = "btn_pause",
	
	BTN_NEXT_ID = "btn_next",
	
	BTN_BACK_ID = "btn_back",
	
	BTN_EPISODE_ID = "btn_episode",
	
	BTN_COLLECT_ID = "btn_collect",
	
	BTN_DELETE_ID = "btn_delete",
	
	BTN_SHARE_ID = "btn_share",
	
	BTN_DETAIL_ID = "btn_detail",
	
	BTN_FAVOR_CHASE_ID = "btn_favor",
	
	BTN_RECOMMEND_ID = "btn_recommend",
	
	BTN_SRS_SWITCH_ID = "btn_srs_switch", 
	
	/** 下载控制 */
	
	BTN_DOWNLOAD_ID = "btn_download",
	
	/** 投屏 */
	
	BTN_DLNA_PUSH_ID = "btn_dlna_push",
	
	/** 声音控制 */
	
	BTN_VOLUME_ID = "btn_volume", 
	
	/** DRAWABLE */
	
	BTN_PLAY_DRAWABLE = "play_ctrl_player",
	
	BTN_PAUSE_DRAWABLE = "play_ctrl_pause",
	
	BTN_NEXT_DRAWABLE = "play_ctrl_next",
	
	BTN_BACK_DRAWABLE = "play_ctrl_back",
	
	BTN_VOLUME_DRAWABLE = "play_ctrl_volume",
	
	BTN_COLLECT_DRAWABLE = "play_ctrl_collect",
	
	BTN_HAS_COLLECT_DRAWABLE = "play_ctrl_has_collect",
	
	CHASE_HAS_DRAWABLE = "play_ctrl_has_chase",
	
	BTN_SHARE_DRAWABLE = "play_ctrl_sinaweibo",
	
	BTN_DELETE_DRAWABLE = "play_ctrl_delete",
	
	BTN_METU_DRAWABLE = "play_ctrl_metu",
	
	ALBUM_DEFAULT_IMAGE_DRAWABLE = "phone_album_default",
	
	DETAIL_DRAWABLE = "play_ctrl_detail_bg",
	
	FAVOR_DRAWABLE = "play_ctrl_favor_bg",
	
	FAVOR_HAS_DRAWABLE = "play_ctrl_has_favor",
	
	EPISODE_DRAWABLE = "play_ctrl_episode_bg", 
	
	DOWNLOAD_DRAWABLE = "play_ctrl_download_bg",
	
	DOWNLOAD_UNDER_DRAWABLE = "play_ctrl_download_under_bg",
	
	DOWNLOAD_REFUSE_DRAWABLE = "play_ctrl_download_refuse",
	
	BTN_QISHENG_BUMP = "qisheng_btn_bump",
	
	SHOW_CHASE_PROMPT = "show_chase_prompt",
	
	/** TV TEXT */
	
	TEXT_TITLE_ID = "title",
	
	TEXT_PREVIEWIMAGE_ID = "previewImageFront",
	
	TEXT_PREVIEWIMAGEBG_ID = "previewImageBg",
	
	TEXT_DURATION_ID = "durationTime",
	
	TEXT_CURRENTIME_ID = "currentTime",
	
	TEXT_DIVIDER_ID = "play_divider",
	
	/** DETAIL TEXT */
	
	DETAIL_RELEASE_PERIOD_STRING = "phone_detail_period",
	
	DETAIL_RELEASE_ISSUM_STRING = "phone_detail_issue",	
	
	DETAIL_RELEASEYEAR_STRING = "phone_detail_year",
	
	DETAIL_CURRENTTVDESC_STRING = "play_control_desc_t",
	
	DETAIL_DIRECTOR_STRING = "phone_detail_director",
	
	DETAIL_ALBUMDESC_STRING = "play_control_desc_a",
	
	DETAIL_ALBUMDESC2_STRING = "play_control_desc_a2",
	
	DETAIL_SCORETEXT_STRING = "phone_detail_score",
	
	DETAIL_SOURCE_STRING = "phone_detail_source",
	
	DETAIL_MAINACTOR_STRING = "phone_detail_main_actor",
	
	DETAIL_GUEST_STRING = "phone_detail_guest",
	
	DETAIL_STAR_STRING = "phone_detail_star",
	
	DETAIL_DURATION_STRING = "phone_detail_duration",
	
	DETAIL_FOCUS_STRING = "phone_detail_focus",
	
	DETAIL_LABEL_STRING = "phone_detail_label",
	
	DETAIL_UPTIME_STRING = "phone_detail_up_time",
	
	DETAIL_TAG_STRING = "phone_detail_tag",
	
	DETAIL_EPISODE_STRING = "phone_detail_episode",
	
	DETAIL_EPISODE_UPDATE_STRING = "phone_detail_episode_update",
	
	DETAIL_ALBUM_PRO_STRING = "phone_detail_album_pro",
	
	DETAIL_TV_PRO_STRING = "phone_detail_tv_pro",
	
	DETAIL_PRESIDE_STRING = "phone_detail_preside",
	
	DETAIL_MAINATEACHER_STRING = "phone_detail_main_teacher",
	
	DETAIL_RELEASEYEAR_SHOW_STRING = "phone_detail_show",
	
	DETAIL_EDUCATION_COURSE_DESC = "phone_education_desc",

	TEXT_DETAIL_TITLE_ID = "detail_title",
	
	TEXT_DETAIL_SCORERTEXT_ID = "scoreText",
	
	TEXT_DETAIL_SCORERATING_ID = "scoreRating",
	
	TEXT_DETAIL_EPISODE_ID = "episode",
	
	TEXT_DETAIL_DURATION_ID = "duration",
	
	TEXT_DETAIL_RELEASEYEAR_ID = "releaseYear",
	
	TEXT_DETAIL_CURRENTTVDESC_ID = "currentTVDesc",
	
	TEXT_DETAIL_DIRECTOR_ID = "director",
	
	TEXT_DETAIL_MAINACTOR_ID = "mainActor",
	
	TEXT_DETAIL_ALBUMDESC_ID = "albumDesc",
	
	TEXT_DETAIL_TAG_ID = "tags",
	
	TEXT_DETAIL_FROMCLM_ID = "fromClm";
}
