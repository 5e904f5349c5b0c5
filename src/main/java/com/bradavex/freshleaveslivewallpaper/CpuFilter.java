/*
 * Accepts the cpuN entries of /sys/devices/system/cpu, one for each CPU.
 */
package com.bradavex.freshleaveslivewallpaper;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

final class CpuFilter implements FileFilter {
	@Override
	public boolean accept(File file) {
		return Pattern.matches("cpu[0-9]+", file.getName());
	}
}
