package com.bradevik.customunityproject;

import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * Starts MainActivity as the launcher does, and ends it after each test so that the next one gets a
 * fresh AnalyticsManager.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ActivityController<MainActivity> mController;

	protected MainActivity start() {
		String packageName = RuntimeEnvironment.getApplication().getPackageName();
		mController = Robolectric.buildActivity(MainActivity.class,
				RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName)).setup();
		return mController.get();
	}

	@After
	public void end() {
		if (mController != null)
			mController.pause().stop().destroy();
	}

	/** Waits until Mixpanel's worker has stored a row of table (events or people) holding text. */
	protected static String mixpanelRowsWith(String table, String text) throws InterruptedException {
		File file = RuntimeEnvironment.getApplication().getDatabasePath("mixpanel");
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 100 && rows.indexOf(text) < 0; i++) {
			Thread.sleep(50);
			if (!file.exists())
				continue;
			rows.setLength(0);
			SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			Cursor cursor = db.rawQuery("SELECT data FROM " + table, null);
			while (cursor.moveToNext())
				rows.append(cursor.getString(0)).append('\n');
			cursor.close();
			db.close();
		}
		if (rows.indexOf(text) < 0)
			fail(text + " not in Mixpanel's " + table + ": " + rows);
		return rows.toString();
	}
}
