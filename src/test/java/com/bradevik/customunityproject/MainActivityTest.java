package com.bradevik.customunityproject;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> mController;

	private MainActivity start(Intent intent) {
		mController = Robolectric.buildActivity(MainActivity.class, intent).setup();
		return mController.get();
	}

	private MainActivity start() {
		return start(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
	}

	@After
	public void tearDown() {
		if (mController != null)
			mController.pause().stop().destroy();
	}

	@Test
	public void startsFromTheLauncher() {
		MainActivity activity = start();
		assertFalse(ShadowLog.getLogsForTag("Upalytics").isEmpty());
		assertFalse(ShadowLog.getLogsForTag("Facebook").isEmpty());
		assertEquals("", activity.getLaunchUri());
	}
}
