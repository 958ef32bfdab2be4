package org.velreren.android.video.controllerlayer;

/**
 * Logic controller for the floating mini player. ControllerManager creates one next to the other
 * player controllers; the mini player itself is not part of this tree, so nothing calls into it.
 */
public class PlayerControllerMini {

	public PlayerControllerMini() {
	}
}
