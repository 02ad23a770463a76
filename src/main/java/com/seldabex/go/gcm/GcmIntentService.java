/*
 * Handles each incoming push message intent by reading its "message" extra. If the mail screen is
 * already on top, it brings that screen forward. Otherwise it raises a stored message counter and
 * posts a system notification. Screen detection compares the topmost running task's top activity
 * with fixed component names, and the "UserID" key in "pref" decides whether tapping the
 * notification opens MailActivity.
 */
package com.seldabex.go.gcm;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.seldabex.go.Constant;
import com.seldabex.go.MailActivity;
import com.seldabex.go.R;
import com.seldabex.go.UpdateMessageCounter;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;

public class GcmIntentService extends IntentService {

    public static int NOTIFICATION_ID = 1;
    private static final String TAG = "GCMIntentService";
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder builder;

    private SharedPreferences pref;
    SharedPreferences preferences;
    int counter;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras;
        GoogleCloudMessaging.getInstance(this);

        extras = intent.getExtras();
        Log.i(TAG, "Received message");

        Log.e("bundle",""+extras);
        String message = "";

        try {
            // When the intent has no extras, getExtras returns null and the NullPointerException
            // is caught here, so message stays the empty string; a bundle without the key gives
            // null instead.
            message = extras.getString("message");
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            // When MailActivity is on top, no notification is posted and the counter is left
            // unchanged; CLEAR_TOP with SINGLE_TOP reuses the existing instance, and NEW_TASK is
            // needed because a service has no task to start from.
            if (isActivityRunning()) {
                Log.e("log_tag", "Activity is running");
                Intent intentConv = new Intent(GcmIntentService.this, MailActivity.class);
                intentConv.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intentConv);
            } else {
                Log.e("log_tag", "Activity is not");
                // MainActivityNew is checked only on this path, and a notification follows either
                // way.
                if (isMainActivityNewRunning()) {
                    new UpdateMessageCounter(GcmIntentService.this);
                }
                generateNotification(GcmIntentService.this, message);
            }
        } finally {
            // Placed in finally so completion runs even if starting the activity or posting the
            // notification throws.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }

    }

    /**
     * getRunningTasks is deprecated; on newer Android versions it may return only the app's own
     * tasks, or none: an empty list means the screen is not on top.
     */
    public boolean isActivityRunning() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> activitys = activityManager.getRunningTasks(Integer.MAX_VALUE);
        boolean isActivityFound = false;

        // Only the topmost task is checked
        for (int i = 0; i < 1 && i < activitys.size(); i++) {
            // ComponentName.toString has the form ComponentInfo{package/class}, so this matches
            // only MailActivity under Constant.PKG_NAME, ignoring case; an empty task list leaves
            // the result false.
            if (activitys.get(i).topActivity.toString().equalsIgnoreCase("ComponentInfo{" + Constant.PKG_NAME + "/com.seldabex.go.MailActivity}")) {
                isActivityFound = true;
            }
        }
        return isActivityFound;
    }

    public boolean isMainActivityNewRunning() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> activitys = activityManager.getRunningTasks(Integer.MAX_VALUE);
        boolean isActivityFound = false;

        // Only the topmost task is checked
        for (int i = 0; i < 1 && i < activitys.size(); i++) {
            if (activitys.get(i).topActivity.toString().equalsIgnoreCase("ComponentInfo{" + Constant.PKG_NAME + "/com.seldabex.go.MainActivityNew}")) {
                isActivityFound = true;
            }
        }
        return isActivityFound;
    }

    private void generateNotification(Context mContext, String msg) {
        preferences = mContext.getSharedPreferences("msgcounter", 0);
        // For example, a stored counter of 4 becomes 5, and when no key exists yet the count
        // starts at 1.
        if (preferences.contains("counter")) {
            counter = preferences.getInt("counter", 0);
            counter++;
        } else {
            counter = 1;
        }
        preferences.edit().putInt("counter", counter).commit();

        NotificationManager mNotificationManager;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent contentIntent = null;
        int icon = R.drawable.ic_launcher;

        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(mContext);
        String title = mContext.getResources().getString(R.string.app_name);
        mNotifyBuilder.setContentTitle(title);
        mNotifyBuilder.setContentText(msg);
        mNotifyBuilder.setSmallIcon(icon);
        mNotifyBuilder.setTicker(msg);

        SharedPreferences pref = mContext.getSharedPreferences("pref", 0);
        try {
            Intent notificationIntent = null;
            // Only a signed-in user (a stored UserID) gets a notification that opens the messages.
            if (pref.getString("UserID", "").length() > 0) {
                notificationIntent = new Intent(mContext, MailActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            mNotifyBuilder.setAutoCancel(true);
            // Without a stored UserID, contentIntent stays null, so the notification shows but a
            // tap launches nothing.
            mNotifyBuilder.setContentIntent(contentIntent);
            mNotifyBuilder.setDefaults(Notification.DEFAULT_ALL);
            // The id is the current time in milliseconds cast to int, so successive messages
            // normally get different ids and show as separate notifications rather than replacing
            // one another.
            mNotificationManager.notify((int) System.currentTimeMillis(), mNotifyBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
