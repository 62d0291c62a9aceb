package com.bradevik.customunityproject;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class DeviceID {

	public static String getAppVersionName(Context context) {
		try {
			// Mixpanel's flush interval check clears all but the debuggable bit of the app's
			// ApplicationInfo flags, FLAG_INSTALLED among them, and a host that shares that object
			// with its package manager then calls the app uninstalled. This flag still finds it.
			return context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_UNINSTALLED_PACKAGES).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}
}
