/*
 * Follows a local notification and a push from their trigger to the shown notification and back
 * into MainActivity through its tap. tapLastNotification first idles the main looper so the
 * notification has been posted. It then checks the text and the app name as title, sends the
 * content intent, and gives the started intent to the activity with newIntent.
 */
package com.bradevik.customunityproject;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

public class NotificationsTest extends AppTest {

	/** Checks the last notification shown and taps it, which hands its intent to the running app. */
	private void tapLastNotification(String message) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		Notification notification = shown.get(shown.size() - 1);
		assertEquals(message, shadowOf(notification).getContentText());
		assertEquals("Custom Unity Project", shadowOf(notification).getContentTitle());
		notification.contentIntent.send();
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		mController.newIntent(launch);
	}

	@Test
	public void aScheduledNotificationShowsAfterTheDelayAndItsTapReportsIt() throws Exception {
		MainActivity activity = start();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		long now = System.currentTimeMillis();
		activity.scheduleNotification("Your lives are full", 60, "lives");
		activity.scheduleNotification("Come back!", 60, "lives");
		// Both calls use the name lives, so only one alarm remains.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// 60 s gives a trigger time of at least now plus 60,000 ms, with up to 2 s allowed for the
		// test's own run time.
		assertTrue(alarm.triggerAtTime >= now + 60000 && alarm.triggerAtTime < now + 62000);

		// Sending the alarm's PendingIntent fires it at once instead of waiting out the delay.
		alarm.operation.send();
		tapLastNotification("Come back!");
		assertTrue(activity.isStartedFromLocalNotification());
		assertEquals("Come back!", activity.getLocalNotificationMessage());

		activity.scheduleNotification("Daily gift", 3600, "gift");
		activity.cancelLocalNotifications();
		// Cancelling also reaches the gift alarm scheduled just before.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void thePushTokenReachesMixpanelAndAPushShowsAndItsTapReportsIt() throws Exception {
		// Mixpanel keeps a push token only for a people profile that an earlier run identified.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.mixpanel.android.mpmetrics.MixpanelAPI_"
				+ Configs.MIXPANEL_TOKEN, Context.MODE_PRIVATE).edit().putString("people_distinct_id", "device-3").commit();
		MainActivity activity = start();
		// The wait ends once the people row holds the registered token under $android_devices.
		mixpanelRowsWith("people", "$android_devices");

		// The receive action is sent only to the app's own package, and its extra message becomes
		// the notification text.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.setPackage(activity.getPackageName()).putExtra("message", "A gift is waiting"));
		tapLastNotification("A gift is waiting");
		assertTrue(activity.isStartedFromPush());
		assertEquals("A gift is waiting", activity.getPushMessage());
	}
}
