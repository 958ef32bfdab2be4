package org.velreren.android.video.play.impl.off;

import org.velreren.android.deleteplayersdk.IDelegatePlayerSDK;
import org.velreren.android.video.play.impl.mp4.Mp4User;

/**
 * User of a local (downloaded) play: the current E carries the download object and the play
 * address is its file. Mp4User already handles that case (full buffer once prepared, seeking
 * allowed, no retry on error, the file path rebuilt on resume).
 */
public class OffUser extends Mp4User {

	public OffUser(IDelegatePlayerSDK delegater) {
		super(delegater);
	}
}
