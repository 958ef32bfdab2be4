/*
 * Stand-in for com.media.ffmpeg.FFMpegPlayer, the native ffmpeg player library whose P2P kernel
 * (a local proxy that fetches video from peers and the server) coreplayer/utils/P2PTools starts,
 * pauses and stops. The native library cannot be had, so this class holds only the members
 * P2PTools calls and runs no kernel: starting does nothing and the kernel port is always -1
 * (none), so P2PTools.getLocalPlayAddr leaves every play address as it is and the player fetches
 * it directly. P2PTools only calls it when native hardware decoding is supported, which
 * coreplayer.utils.HardWareDecodeInfos answers with false.
 */
package com.media.ffmpeg;

public class FFMpegPlayer {

	/** Would start the P2P kernel with its cache directory, time-out (s) and client tag. */
	public static void p2p_kernel_start(String filesDir, int timeoutSeconds, String appTag) {
	}

	/** Would set the kernel's fetch mode (1: 302, 2: HTTP, 3: P2P, 4: HTTP and P2P). */
	public static void p2p_kernel_setmode(int mode) {
	}

	/** The kernel's local port; -1: no kernel runs. */
	public static int p2p_kernel_getPort() {
		return -1;
	}

	public static void p2p_kernel_pause() {
	}

	public static void p2p_kernel_stop() {
	}
}
