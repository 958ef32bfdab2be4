package org.velreren.android.video.controllerlayer.offlinedownloadjar;

/**
 * File name, path and progress helpers for offline downloads.
 */
public class SimpleUtils {

	private static final String FILE_EXTENSION = ".mp4";

	/**
	 * Longest title part kept in a file name, in characters.
	 */
	private static final int MAX_NAME_LENGTH = 60;

	/**
	 * Joins folder and file name with one "/" between them.
	 */
	public static String getDownloadFilePath(String downloadFileDir, String fileName) {
		if (downloadFileDir.endsWith("/")) {
			return downloadFileDir + fileName;
		}
		return downloadFileDir + "/" + fileName;
	}

	/**
	 * The share of done in total as a percentage in text, e.g. "12.3456"; "0" when the total is
	 * not known yet.
	 */
	public static String calPercent(long done, int total) {
		if (total <= 0) {
			return "0";
		}
		return String.valueOf(done * 100.0 / total);
	}

	/**
	 * The file name for an episode title. The same title always gives the same name, because the
	 * name is worked out again at every start and the saved progress is kept under it. Characters
	 * that a file name cannot hold become "_", and ".mp4" is appended, which the player also takes
	 * as the sign of an MP4 file.
	 */
	public static String getDownloadFileName(String text) {
		String name = text == null ? "" : text.trim().replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}\\s]", "_");
		if (name.length() > MAX_NAME_LENGTH) {
			name = name.substring(0, MAX_NAME_LENGTH);
		}
		if (name.length() == 0) {
			name = "video";
		}
		return name + FILE_EXTENSION;
	}
}
