/*
 * Gathers app-wide constants (names, preference keys, storage folder, ad identifiers, notification
 * images) along with helpers for a daily reminder alarm and a network check. startAlarm and
 * cancelAlarm build the same broadcast PendingIntent, aimed at NotificationPublisher under request
 * code ALARM_ID. Because of this, cancelAlarm and the cancel inside startAlarm both remove
 * whatever alarm an earlier startAlarm set.
 */
package com.fennolor.birthdaywishes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.Calendar;

/**
 * Common class to store the constant properties of application
 */
public class AppConstatnt {

    public static final String APP_NAME = "Happy Birthday Frames";
    public static final String DEVELOPER_NAME = "Sample App Studio";
    public static final int APP_VERSION = 1;
    public static final String PHOTO_PREFIX = "BirthdayFrames_";

    /**
     * Request code for the reminder's PendingIntent. Both alarm methods must use this same value
     * so that cancel matches the alarm.
     */
    public static final int ALARM_ID = 239948881;

    public static final String PREF_NAME = "BirthdayFrames";
    public static final String SELECTED_CATEGORY = "selected_category";
    /**
     * Boolean key read through TinyDB in CardActivity. When it is true, no interstitial ad is
     * created there.
     */
    public static final String KEY_IS_UNLOCK_AD = "unlockedad";

    /**
     * Folder name under external storage or the files dir where CardActivity writes saved cards.
     */
    public static final String PATH = "Birthday Frames";

    public static final String SKU_GO_AD_FREE = "remove_ads";
    public static final String AD_APPID = "YOUR_ADMOB_APP_ID";
    public static final String AD_UNITID_START_ACTIVTY = "YOUR_AD_UNIT_ID_START_ACTIVITY";
    public static final String AD_UNITID_FRAME_ACTIVITY = "YOUR_AD_UNIT_ID_FRAME_ACTIVITY";
    public static final String AD_UNITID_IMAGES_ACTIVITY = "YOUR_AD_UNIT_ID_IMAGES_ACTIVITY";
    public static final String AD_UNITID_CARD_ACTIVITY = "YOUR_AD_UNIT_ID_CARD_ACTIVITY";
    public static final String AD_PLACEMENT_ID_FACEBOOK = "YOUR_FACEBOOK_PLACEMENT_ID";
    public static final boolean SHOW_AD = true;

    /**
     * Ten notification image resources, indexed 0 to 9.
     */
    public static int[] NOTI_IMAGE = {R.drawable.noti1, R.drawable.noti2, R.drawable.noti3,
            R.drawable.noti4, R.drawable.noti5, R.drawable.noti6, R.drawable.noti7, R.drawable.noti8
            , R.drawable.noti9, R.drawable.noti10};

    /**
     * Schedules a daily reminder at hour:minute. If that time has already passed today, the first
     * alarm is set for tomorrow, and then repeats every day.
     */
    public static void startAlarm(Context context, int hour, int minute) {

        Intent notificationIntent = new Intent(context, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, 1);
        // Flags 0 reuse an existing matching PendingIntent. Android matches on the intent's
        // target, not on its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, AppConstatnt.ALARM_ID, notificationIntent, 0);

        Calendar currTime = Calendar.getInstance();
        currTime.setTimeInMillis(System.currentTimeMillis());

        Calendar calen = Calendar.getInstance();
        calen.setTimeInMillis(System.currentTimeMillis());

        // set calendar for alarm time
        calen.set(Calendar.HOUR_OF_DAY, hour);
        calen.set(Calendar.MINUTE, minute);
        calen.set(Calendar.SECOND, 0);
        calen.set(Calendar.MILLISECOND, 0);
        // Example: hour 8, minute 0 at 09:30 gives 08:00 today, which is before now, so the first
        // alarm moves to 08:00 tomorrow. At 07:00 it stays today. An exact tie is not moved.
        if (calen.before(currTime)) {
            calen.add(Calendar.DATE, 1);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Clears any alarm set for the same PendingIntent, so repeated calls leave one schedule
        // rather than several.
        alarmManager.cancel(pendingIntent);

        // Inexact repeating lets the system shift delivery to batch alarms. RTC_WAKEUP uses
        // wall-clock time and wakes the device.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calen.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }


    public static void cancelAlarm(Context context) {
        Intent notificationIntent = new Intent(context, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, 1);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, AppConstatnt.ALARM_ID, notificationIntent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    public static boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Only checks that some active network exists. It does not test whether that network can
        // reach the internet.
        return connectivityManager.getActiveNetworkInfo() != null;
    }
}
