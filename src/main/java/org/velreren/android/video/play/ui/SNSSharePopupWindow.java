package org.velreren.android.video.play.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;

/**
 * Stand-in for the SNS share window: this build has no SNS sign-in or share service, so the share
 * button hands the title of the video being played, as plain text, to Android's share chooser.
 * The chooser pauses the player activity, so the player pauses and resumes through the activity's
 * own onPause / onResume.
 */
public class SNSSharePopupWindow extends ShareView {

	public SNSSharePopupWindow(AbstractUser user) {
		super(user);
	}

	/**
	 * The title is the episode's name, or the album's title when there is no episode name.
	 */
	public void show(View anchor) {
		Activity activity = mUser.getActivity();
		PlayExtraObject e = VideoController.getInstance().getE();
		if (activity == null || e == null) {
			return;
		}
		String title = null;
		if (!e.ifNullTObject() && !StringUtils.isEmpty(e.getT()._n)) {
			title = e.getT()._n;
		} else if (!e.ifNullAObject()) {
			title = e.getA()._t;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, title);
		activity.startActivity(Intent.createChooser(send,
				activity.getString(ResourcesTool.getResourceIdForString("share_dialog_title"))));
	}
}
