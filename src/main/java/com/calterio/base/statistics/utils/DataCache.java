package com.calterio.base.statistics.utils;

import com.calterio.base.common.MfwCommon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Events kept on disk until they are sent, one per line, in two files: those meant for real-time
 * sending that failed, and those of the batch mode.
 */
public class DataCache {

	private static String DATA_CACHE_DIRECTORY = MfwCommon.PATH_ROOT + ".statcache/";

	/**
	 * Only later add and take calls use the new directory. Files already in the old one stay
	 * there.
	 */
	public static synchronized void setDATA_CACHE_DIRECTORY(String directory) {
		DATA_CACHE_DIRECTORY = directory;
	}

	public static synchronized void add(boolean realTime, ArrayList<String> events) {
		File file = getFile(realTime);
		// The directory may not exist yet, and opening the file fails without it.
		file.getParentFile().mkdirs();
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			for (String event : events) {
				// Events are appended one per line. An event must not contain a line break, or
				// take returns it as two.
				writer.write(event + "\n");
			}
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the cached events and removes them from the disk.
	 */
	public static synchronized ArrayList<String> take(boolean realTime) {
		ArrayList<String> events = new ArrayList<String>();
		File file = getFile(realTime);
		if (file.exists()) {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					// Empty lines are skipped.
					if (line.length() > 0)
						events.add(line);
				}
				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The file is deleted even when reading stopped on an error. The caller then owns the
			// returned events and must add them back if sending fails.
			file.delete();
		}
		return events;
	}

	private static File getFile(boolean realTime) {
		return new File(DATA_CACHE_DIRECTORY, realTime ? "realtime.cache" : "batch.cache");
	}
}
