package com.bradevik.customunityproject.log;

import android.util.Log;

import com.bradevik.customunityproject.Configs;

/**
 * Writes to Android's log only while the matching Configs flag is on.
 */
public class L {

	public static void d(String tag, String message) {
		if (Configs.DEBUG_LOGS_ENABLED)
			Log.d(tag, message);
	}

	public static void e(String tag, String message, Throwable throwable) {
		if (Configs.ERROR_LOGS_ENABLED)
			Log.e(tag, message, throwable);
	}
}
