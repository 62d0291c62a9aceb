// Stand-in for the Unity plug-in's immersive mode feature: hides the system bars of the player activity.
package com.androidnative.features;

import android.view.View;

import com.androidnative.AndroidNativeBridge;

public class ImmersiveMode {

	public static void enableImmersiveMode() {
		AndroidNativeBridge.currentActivity.getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}
}
