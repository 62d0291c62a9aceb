// Stand-in for the Upalytics SDK: writes the start to Android's log.
package com.upalytics.sdk;

import android.content.Context;
import android.util.Log;

public class Upalytics {

	public static void start(Context context) {
		Log.i("Upalytics", "start " + context.getPackageName());
	}
}
