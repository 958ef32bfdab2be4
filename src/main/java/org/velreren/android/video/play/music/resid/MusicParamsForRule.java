/*
 * Holds resource-name strings for the music player screen (layouts, a view id, replay drawables
 * and replay strings), most of them built by putting the shared client prefix in front, on top of
 * the names inherited from ParamsForRule.
 */
package org.velreren.android.video.play.music.resid;

import org.velreren.android.video.play.ui.resid.ParamsForRule;

public interface MusicParamsForRule extends ParamsForRule {

	public final String MUSIC_CLIENT = "music_";
	public final String MUSIC_MAIN_LAYOUT = MUSIC_CLIENT + "main_play_mp4";
	/**
	 * Unlike its sibling below, this popup layout name carries no client prefix.
	 */
	public final String PLAY_DETAILINFO_LAYOUT_POPWINDOW = "main_play_detail_info_popwindow";
	public final String MUSIC_PLAY_DETAILINFO_LAYOUT = MUSIC_CLIENT+ "main_play_detail_info";

	public final String MUSIC_MAIN_INFO_DROP = "drop_icon";
	public final String BTN_REPLAY_ID = "btn_replay";
	public final String MUSIC_PLAY_REPLAY_DRAW = MUSIC_CLIENT + "phone_mv_repeat_normal";
	public final String MUSIC_PLAY_REPLAY_PRESS_DRAW = MUSIC_CLIENT + "phone_mv_repeat_press";

	/**
	 * Here the prefix sits in the middle, giving "phone_music_replay" and
	 * "phone_music_cancel_replay".
	 */
	public final String MUSIC_REPLAY_STRING = "phone_" + MUSIC_CLIENT + "replay";
	public final String MUSIC_CANCEL_REPLAY_STRING = "phone_" + MUSIC_CLIENT + "cancel_replay";
}
