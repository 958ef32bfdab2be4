package org.velreren.android.coreplayer.utils;

import android.content.Context;

/**
 * Whether the device can decode TS streams in hardware through the native player library
 * (com.media.ffmpeg). This build has no native player: the answer is always false, so TS
 * addresses play as TYPE_TS through MediaPlayer and the native P2P kernel stays off.
 */
public class HardWareDecodeInfos {

	public static boolean isSupportHWDecodeUseNative(Context mContext) {
		return false;
	}
}
