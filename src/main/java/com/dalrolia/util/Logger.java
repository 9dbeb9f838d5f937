package com.dalrolia.util;

import android.util.Log;

/**
 * Writes to android.util.Log under one tag for the whole app.
 */
public class Logger {

	private static String tag = "Logger";

	public static void setTag(String newTag) {
		tag = newTag;
	}

	public static void log(String message) {
		Log.i(tag, message);
	}

	public static void debug(String message) {
		Log.d(tag, message);
	}
}
