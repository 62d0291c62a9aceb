package com.bradevik.customunityproject;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class DeviceID {

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}
}
