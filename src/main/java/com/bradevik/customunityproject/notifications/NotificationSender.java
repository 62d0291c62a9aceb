/*
 * A schedule call becomes an RTC wakeup alarm whose broadcast reaches AlarmReceiver, and
 * AlarmReceiver passes the name and message to the static show to post the notification. Every
 * alarm uses request code 0, so alarms are told apart only by the name in each intent's data URI.
 * After each schedule the name is added to a string set in the shared preferences.
 * cancelNotifications rebuilds the same intent for each stored name, then clears the set.
 */
package com.bradevik.customunityproject.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;

import com.bradevik.customunityproject.Configs;
import com.bradevik.customunityproject.MainActivity;
import com.bradevik.customunityproject.log.L;

import java.util.HashSet;
import java.util.Set;

/**
 * Schedules local notifications with the alarm manager. The name is a notification's identity, so a
 * second schedule under the same name replaces the first. The names are kept in the preferences file
 * so that cancelNotifications also reaches alarms set before the app restarted.
 */
public class NotificationSender {

	private static final String TAG = NotificationSender.class.getSimpleName();
	private static final String KEY_NAMES = "local_notification_names";
	private static final String EXTRA_MESSAGE = "message";
	private static final String CHANNEL_ID = "notifications";

	private Context mContext;
	private AlarmManager mAlarmManager;
	private SharedPreferences mPreferences;

	public NotificationSender(Context context) {
		// Only the application context is kept, so a sender does not hold on to the activity it
		// was made from.
		mContext = context.getApplicationContext();
		mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		mPreferences = mContext.getSharedPreferences(Configs.PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
	}

	public void schedule(String message, int delaySeconds, String notificationName) {
		L.d(TAG, "schedule " + notificationName + " in " + delaySeconds + "s: " + message);

		Intent intent = alarmIntent(notificationName).putExtra(EXTRA_MESSAGE, message);
		// The long literal keeps the millisecond sum out of int overflow: 3600 s gives 3,600,000
		// ms, and an int product would wrap above about 2,147,483 seconds. A second call with the
		// same name gives an equal PendingIntent, because extras are not compared.
		// FLAG_UPDATE_CURRENT then swaps in the new message, and set replaces the earlier alarm.
		mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySeconds * 1000L,
				PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

		// The set from getStringSet must not be changed in place, so it is copied before the name
		// is added.
		Set<String> names = new HashSet<String>(mPreferences.getStringSet(KEY_NAMES, new HashSet<String>()));
		names.add(notificationName);
		mPreferences.edit().putStringSet(KEY_NAMES, names).apply();
	}

	public void cancelNotifications() {
		for (String name : mPreferences.getStringSet(KEY_NAMES, new HashSet<String>())) {
			// Only the component and data URI have to match the scheduled intent, so the message
			// extra is not needed here. Cancelling a name whose alarm already fired does nothing.
			mAlarmManager.cancel(PendingIntent.getBroadcast(mContext, 0, alarmIntent(name), PendingIntent.FLAG_IMMUTABLE));
		}
		// The names are cleared only after every stored alarm has been cancelled.
		mPreferences.edit().remove(KEY_NAMES).apply();
	}

	private Intent alarmIntent(String notificationName) {
		// The name becomes the scheme-specific part of a "notification:" URI, which AlarmReceiver
		// reads back.
		return new Intent(mContext, AlarmReceiver.class).setData(Uri.fromParts("notification", notificationName, null));
	}

	/**
	 * Shows the message under the app's name and icon. A tap opens MainActivity with the message in
	 * the extra launchKey. Local notifications and pushes both show through here.
	 */
	public static void show(Context context, String notificationName, String message, String launchKey) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		ApplicationInfo app = context.getApplicationInfo();
		CharSequence appName = app.loadLabel(context.getPackageManager());
		Intent launchIntent = new Intent(context, MainActivity.class).putExtra(launchKey, message);

		// The request code is the name's hash, so each name gets its own tap intent. Intents that
		// differ only in extras match, so with a shared code FLAG_UPDATE_CURRENT would rewrite the
		// message of every shown notification. Names with equal hashes still share one.
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(app.icon)
				.setContentTitle(appName)
				.setContentText(message)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, notificationName.hashCode(), launchIntent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

		// Android 8 and later drop notifications posted without a channel. Creating the channel
		// again on every show is allowed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId(CHANNEL_ID);
		}

		// The name is the tag and the id is always 0, so a new notification under the same name
		// replaces the one already shown.
		manager.notify(notificationName, 0, builder.build());
	}

	/**
	 * Receives a scheduled alarm and shows its notification.
	 */
	public static class AlarmReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The scheme-specific part is the notification name that alarmIntent put into the data
			// URI.
			show(context, intent.getData().getSchemeSpecificPart(), intent.getStringExtra(EXTRA_MESSAGE),
					MainActivity.KEY_STARTED_FROM_LOCAL_NOTIFICATION);
		}
	}
}
