// Stand-in for the Facebook SDK's app events: writes the app activation to Android's log.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

	public static void activateApp(Context context) {
		Log.i("Facebook", "activateApp " + context.getPackageName());
	}
}
