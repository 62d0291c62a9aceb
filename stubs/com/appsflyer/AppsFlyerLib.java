// Stand-in for the AppsFlyer attribution service: keeps the key, currency and user id, and writes
// each tracking call to Android's log with them.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {

	private static final String TAG = "AppsFlyer";
	private static String sKey;
	private static String sCurrencyCode;
	private static String sUserId;

	public static void setAppsFlyerKey(String key) {
		sKey = key;
	}

	public static void setCurrencyCode(String currencyCode) {
		sCurrencyCode = currencyCode;
	}

	public static void setAppUserId(String userId) {
		sUserId = userId;
	}

	public static void sendTracking(Context context) {
		Log.i(TAG, describe(context) + " install");
	}

	public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
		Log.i(TAG, describe(context) + " event " + eventName + "=" + eventValue);
	}

	private static String describe(Context context) {
		return context.getPackageName() + " key " + sKey + " user " + sUserId + " currency " + sCurrencyCode;
	}
}
