package org.velreren.android.corejar.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Facts about the device read from the system.
 */
public class AndroidInfos {

	private static final String CPU_MAX_FREQ = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";

	/**
	 * The highest clock of the first CPU in kHz as the kernel reports it, or "" when it reports
	 * none.
	 */
	public static String getCPUClock() throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(CPU_MAX_FREQ));
		try {
			String line = reader.readLine();
			return line == null ? "" : line.trim();
		} finally {
			reader.close();
		}
	}
}
