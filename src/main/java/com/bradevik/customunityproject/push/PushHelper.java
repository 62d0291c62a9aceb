package com.bradevik.customunityproject.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bradevik.customunityproject.Configs;
import com.bradevik.customunityproject.MainActivity;
import com.bradevik.customunityproject.log.L;
import com.bradevik.customunityproject.notifications.NotificationSender;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class PushHelper {

	private static final String TAG = PushHelper.class.getSimpleName();

	public interface PushTokenEvent {
		void onPushTokenSuccess(String token);
	}

	/**
	 * Registers with the push service off the main thread, which registration must not block, and
	 * hands the token to tokenEvent on that thread.
	 */
	public static void initPush(final Context context, final PushTokenEvent tokenEvent) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String token = GoogleCloudMessaging.getInstance(context).register(Configs.PUSH_SENDER_KEY);
					L.d(TAG, "push token: " + token);
					tokenEvent.onPushTokenSuccess(token);
				} catch (IOException e) {
					L.e(TAG, "push registration failed", e);
				}
			}
		}).start();
	}

	/**
	 * Receives a push and shows its message.
	 */
	public static class PushReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			NotificationSender.show(context, "push", intent.getStringExtra("message"), MainActivity.KEY_STARTED_FROM_PUSH);
		}
	}
}
