/*
 * Receives Firebase Cloud Messaging messages. A data payload is logged and passed to handleNow,
 * which only logs, and a notification payload's body is posted as a system notification whose tap
 * opens MailActivity.
 */
package com.seldabex.go;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCMIntentService extends FirebaseMessagingService {

	private static final String TAG = "MyFireBaseMsgService";

	/**
	 * Firebase calls this for notification messages only while the app is in the foreground. The
	 * two payload checks are independent, so one message can take both paths.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		super.onMessageReceived(remoteMessage);

		Log.d(TAG, "From: " + remoteMessage.getFrom());

		// Check if message contains a data payload.
		if (remoteMessage.getData().size() > 0) {
			Log.d(TAG, "Message data payload: " + remoteMessage.getData());

			handleNow();
		}

		// Check if message contains a notification payload.
		if (remoteMessage.getNotification() != null) {
			generateNotification(getApplicationContext(), remoteMessage
					.getNotification().getBody());
			Log.d(TAG,
					"Message Notification Body: "
							+ remoteMessage.getNotification().getBody());
		}
	}

	private void handleNow() {
		Log.d(TAG, "Short lived task is done.");
	}

	/**
	 * Each notification gets an ID from the current time cut down to an int, so a new one sits
	 * beside earlier ones instead of replacing them.
	 */
	private static void generateNotification(Context context, String message) {

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		int icon = R.drawable.ic_launcher;
		NotificationCompat.Builder mNotifyBuilder;
		mNotifyBuilder = new NotificationCompat.Builder(context);
		String title = context.getResources().getString(R.string.app_name);
		mNotifyBuilder.setContentTitle(title);
		mNotifyBuilder.setContentText(message);
		mNotifyBuilder.setSmallIcon(icon);
		mNotifyBuilder.setTicker(message);

		Intent notificationIntent = null;
		PendingIntent contentIntent = null;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"pref", 0);
		try {
			// getString returns the empty default when the key is absent, so this branch runs even
			// when no user is stored.
			String userId = sharedPreferences.getString("userid", "");

			if (userId != null) {
				notificationIntent = new Intent(context, MailActivity.class);
				// NEW_TASK is needed to start an activity from a service context; CLEAR_TOP with
				// SINGLE_TOP reuses a running MailActivity instead of stacking a new one.
				notificationIntent
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_SINGLE_TOP
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
				// PendingIntent.
				contentIntent = PendingIntent.getActivity(context, 0,
						notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			mNotifyBuilder.setAutoCancel(true);
			mNotifyBuilder.setContentIntent(contentIntent);
			mNotifyBuilder.setDefaults(Notification.DEFAULT_ALL);
			mNotificationManager.notify((int) System.currentTimeMillis(),
					mNotifyBuilder.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
