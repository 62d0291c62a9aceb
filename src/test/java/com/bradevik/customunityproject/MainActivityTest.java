/*
 * Drives a Robolectric-started MainActivity through its launch state, device queries, SMS invite,
 * bug report and advertiser id lookup. Launch extras and data come from the latest intent passed
 * with newIntent, and pause clears them, as the second test traces. The device queries turn true
 * only after the shadow package manager gains the telephony feature and a browser for the URL.
 */
package com.bradevik.customunityproject;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class MainActivityTest extends AppTest {

	@Test
	public void startsWithItsOwnManifestAndResources() {
		MainActivity activity = start();
		// The first Unity log line shows the Mint key read at start.
		assertEquals("Mint key loaded: YOUR_MINT_APP_KEY", ShadowLog.getLogsForTag("Unity").get(0).msg);
		assertEquals(1, ShadowLog.getLogsForTag("Upalytics").size());
		assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
		assertFalse(activity.isStartedFromPush() || activity.isStartedFromLocalNotification() || activity.hasActionManagerAction());
		// With no data in the launch intent the URI reads as an empty string, not null.
		assertEquals("", activity.getLaunchUri());
	}

	@Test
	public void launchStateComesFromTheLatestIntentUntilPause() {
		MainActivity activity = start();
		// Push and local extras are both given, and only the push counts as the launch source.
		mController.newIntent(new Intent().putExtra(MainActivity.KEY_STARTED_FROM_PUSH, "push")
				.putExtra(MainActivity.KEY_STARTED_FROM_LOCAL_NOTIFICATION, "local")
				.putExtra(MainActivity.KEY_CONTAINS_ACTION_MGR, true)
				.setData(Uri.parse("game://level/3")));
		assertTrue(activity.isStartedFromPush());
		assertEquals("push", activity.getPushMessage());
		assertFalse(activity.isStartedFromLocalNotification());
		assertTrue(activity.hasActionManagerAction());
		assertEquals("game://level/3", activity.getLaunchUri());

		// Pause clears every flag and message taken from the intent.
		mController.pause();
		assertFalse(activity.isStartedFromPush() || activity.hasActionManagerAction());
		assertNull(activity.getPushMessage());
		assertNull(activity.getLocalNotificationMessage());

		// A state set by newIntent survives the resume that follows it.
		mController.newIntent(new Intent().putExtra(MainActivity.KEY_STARTED_FROM_LOCAL_NOTIFICATION, "local")).resume();
		assertTrue(activity.isStartedFromLocalNotification());
		assertEquals("local", activity.getLocalNotificationMessage());
		assertFalse(activity.isStartedFromPush());
	}

	@Test
	public void answersWhatTheDeviceCanDo() {
		MainActivity activity = start();
		// Robolectric's device starts with no telephony feature and nothing that opens the URL.
		assertFalse(activity.hasTelephony());
		assertFalse(activity.canOpenUrl("https://example.com"));

		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com")), browser);
		assertTrue(activity.hasTelephony());
		assertTrue(activity.canOpenUrl("https://example.com"));
	}

	@Test
	public void invitesBySms() {
		MainActivity activity = start();
		activity.inviteBySms("Play with me");
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		// The SMS URI has no number, so the text carries the whole invite.
		assertEquals("sms:", sms.getDataString());
		assertEquals("Play with me", sms.getStringExtra("sms_body"));
	}

	@Test
	public void reportsABugToMint() {
		start().reportBug("crash", "in level 3");
		ShadowLog.LogItem item = ShadowLog.getLogsForTag("Mint").get(0);
		assertTrue(item.msg, item.msg.contains("key YOUR_MINT_APP_KEY") && item.msg.endsWith("crash=in level 3"));
		// The bug's first argument becomes the message of the reported throwable.
		assertEquals("crash", item.throwable.getMessage());
	}

	@Test
	public void retrievesTheAdvertiserIdOffTheMainThread() throws InterruptedException {
		MainActivity activity = start();
		// No id is stored before retrieveAdvertiserId has run.
		assertNull(activity.getAdvertiserId());
		final BlockingQueue<String> ids = new ArrayBlockingQueue<String>(1);
		activity.retrieveAdvertiserId(new AdvertiserIdListener() {
			@Override
			public void onAdvertiserIdReceived(String advertiserId) {
				assertNotSame(RuntimeEnvironment.getApplication().getMainLooper().getThread(), Thread.currentThread());
				ids.add(advertiserId);
			}
		});
		// The wait lasts up to 5 seconds, and a null then means the listener never ran.
		String id = ids.poll(5, TimeUnit.SECONDS);
		assertNotNull(id);
		// The id handed to the listener is also kept by the activity.
		assertEquals(id, activity.getAdvertiserId());
	}
}
