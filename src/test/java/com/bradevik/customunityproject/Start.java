/*
 * Runs init, one tracked event, a notification five seconds out, the like button and an advertiser
 * id request, then prints each answer. The waits on the id queue and on Mixpanel's rows keep the
 * output from being printed before the background work lands.
 */
package com.bradevik.customunityproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.bradevik.customunityproject.analytics.AnalyticsManager;

import org.junit.Test;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The README's start, not part of the test run: Android starts MainActivity from the launcher as
 * Robolectric does, then this does Unity's part in a few calls and prints what comes back.
 */
public class Start extends AppTest {

	@Test
	public void run() throws Exception {
		MainActivity activity = start();
		AnalyticsManager analytics = AnalyticsManager.from(activity);
		analytics.init("unity-device");
		analytics.track("game_start", "{\"level\":1}");
		activity.scheduleNotification("Come back and play!", 5, "daily");
		activity.enableLikeButton();
		// Holds the single id handed over from the background thread.
		final BlockingQueue<String> ids = new ArrayBlockingQueue<String>(1);
		activity.retrieveAdvertiserId(new AdvertiserIdListener() {
			@Override
			public void onAdvertiserIdReceived(String advertiserId) {
				ids.add(advertiserId);
			}
		});

		System.out.println("launch uri: \"" + activity.getLaunchUri() + "\", started from push: " + activity.isStartedFromPush());
		System.out.println("has telephony: " + activity.hasTelephony() + ", can send Facebook message: "
				+ activity.canSendFacebookMessage("Game", "Play", "A game", "https://example.com"));
		System.out.println("like button liked: " + activity.isLiked());
		// The wait lasts up to 5 seconds, and null is printed if no id came.
		System.out.println("advertiser id: " + ids.poll(5, TimeUnit.SECONDS));
		System.out.println("alarms scheduled: "
				+ shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
		// Polls 100 times every 50 ms, about 5 seconds, for the game_start row, and fails the run
		// if the row never appears.
		System.out.println("Mixpanel events: " + mixpanelRowsWith("events", "game_start"));
	}
}
