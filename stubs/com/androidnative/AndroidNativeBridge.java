// Stand-in for the Unity player activity that the plug-in's bridge extends: its content is the
// player's view group holding one plain view, where Unity would render.
package com.androidnative;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class AndroidNativeBridge extends Activity {

	public static Activity currentActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		FrameLayout player = new FrameLayout(this);
		player.addView(new View(this));
		setContentView(player);
	}
}
