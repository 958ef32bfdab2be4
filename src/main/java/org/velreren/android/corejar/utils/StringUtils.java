package org.velreren.android.corejar.utils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * String, number and collection helpers. The text "null" counts as a value, not as empty.
 */
public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isEmptyArray(Object[] array) {
		return array == null || array.length == 0;
	}

	/**
	 * True when the array is null or holds fewer than len elements (at least one is always
	 * needed), so false means array[len - 1] can be read.
	 */
	public static boolean isEmptyArray(Object[] array, int len) {
		return array == null || array.length < Math.max(len, 1);
	}

	public static boolean isEmptyList(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isEmptyMap(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static int toInt(Object o, int def) {
		if (o == null) {
			return def;
		}
		if (o instanceof Number) {
			return ((Number) o).intValue();
		}
		try {
			return Integer.parseInt(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static long toLong(Object o, long def) {
		if (o == null) {
			return def;
		}
		if (o instanceof Number) {
			return ((Number) o).longValue();
		}
		try {
			return Long.parseLong(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static float toFloat(Object o, float def) {
		if (o == null) {
			return def;
		}
		if (o instanceof Number) {
			return ((Number) o).floatValue();
		}
		try {
			return Float.parseFloat(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static String toStr(Object o, String def) {
		return o == null ? def : String.valueOf(o);
	}

	/**
	 * URL-encodes s as UTF-8; null gives "".
	 */
	public static String encoding(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * "" for null or the text "null", otherwise s.
	 */
	public static String maskNull(String s) {
		return (s == null || "null".equals(s)) ? "" : s;
	}

	/**
	 * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
	 */
	public static String stringForTime(int timeMs) {
		int totalSeconds = Math.max(timeMs, 0) / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format("%02d:%02d", minutes, seconds);
	}

	/**
	 * A yyyyMMdd date as yyyy-MM-dd; any other text is returned as it is.
	 */
	public static String getDate(String date) {
		if (date != null && date.length() == 8 && date.matches("\\d{8}")) {
			return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
		}
		return date;
	}

	/**
	 * Splits s at every literal occurrence of sep (separator first). Empty parts are kept.
	 */
	public static String[] split(String sep, String s) {
		if (s == null) {
			return new String[0];
		}
		if (isEmpty(sep)) {
			return new String[] { s };
		}
		List<String> parts = new ArrayList<String>();
		int from = 0;
		int at;
		while ((at = s.indexOf(sep, from)) >= 0) {
			parts.add(s.substring(from, at));
			from = at + sep.length();
		}
		parts.add(s.substring(from));
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * A byte count as text such as "1.5G", "300M" or "20K"; "" for 0 or less.
	 */
	public static String byte2XB(long bytes) {
		if (bytes <= 0) {
			return "";
		}
		DecimalFormat df = new DecimalFormat("0.#");
		if (bytes >= 1024L * 1024 * 1024) {
			return df.format(bytes / (1024.0 * 1024 * 1024)) + "G";
		}
		if (bytes >= 1024L * 1024) {
			return df.format(bytes / (1024.0 * 1024)) + "M";
		}
		if (bytes >= 1024L) {
			return df.format(bytes / 1024.0) + "K";
		}
		return bytes + "B";
	}

	/**
	 * A percentage text rounded to two decimals at most ("12.3456" gives "12.35"). Text that is
	 * not a number is returned as it is.
	 */
	public static String calXB(String percent) {
		if (isEmpty(percent)) {
			return percent;
		}
		try {
			return new BigDecimal(percent.trim()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros()
					.toPlainString();
		} catch (NumberFormatException e) {
			return percent;
		}
	}
}
