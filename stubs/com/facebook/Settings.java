// Stand-in for the Facebook SDK's settings: there is no SDK to set up.
package com.facebook;

import android.content.Context;

public class Settings {

	public static void sdkInitialize(Context context) {
	}
}
