package org.velreren.android.video.controllerlayer;

/**
 * Stand-in for the player's VIP (paid content) check. This build has no billing, so no user is a
 * paying member and no paid content is unlocked. ControllerManager only creates it; nothing asks
 * it anything.
 */
public class PlayerControllerForVip {

	public PlayerControllerForVip() {
	}
}
