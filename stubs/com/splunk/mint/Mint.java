// Stand-in for the Mint crash-report service: keeps the session's key and the user id, and writes
// each exception message to Android's log.
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

public class Mint {

	private static final String TAG = "Mint";
	private static String sAppKey;
	private static String sUserId;

	public static void disableNetworkMonitoring() {
	}

	public static void initAndStartSession(Context context, String appKey) {
		sAppKey = appKey;
	}

	public static void setUserIdentifier(String userId) {
		sUserId = userId;
	}

	public static void logExceptionMessage(String key, String value, Exception exception) {
		Log.e(TAG, "key " + sAppKey + " user " + sUserId + ": " + key + "=" + value, exception);
	}
}
