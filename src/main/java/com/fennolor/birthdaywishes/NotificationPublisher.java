/*
 * Builds and posts the daily reminder each time the alarm broadcast arrives. It reads the
 * notification id from the intent and wraps a launch of Bootscreen in a PendingIntent. It then
 * picks a random NOTI_IMAGE picture as the big picture and posts the notification under that id.
 */
package com.fennolor.birthdaywishes;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import java.util.Random;

/**
 * Receives the daily alarm set by AppConstatnt.startAlarm and posts the reminder notification
 */
public class NotificationPublisher extends BroadcastReceiver {

    public static final String NOTIFICATION_ID = "notification-id";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives id 0. The id serves as both the PendingIntent request code and the
        // notification id, so a later alarm with the same id replaces the earlier reminder instead
        // of stacking.
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);

        // A tap on the reminder starts the app from its splash screen.
        Intent launch = new Intent(context, Bootscreen.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, launch, 0);

        // A fresh pick per alarm; an empty NOTI_IMAGE would make nextInt(0) throw.
        int picture = AppConstatnt.NOTI_IMAGE[new Random().nextInt(AppConstatnt.NOTI_IMAGE.length)];
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(AppConstatnt.APP_NAME)
                .setContentText("Make a birthday card for someone today!")
                .setStyle(new Notification.BigPictureStyle()
                        .bigPicture(BitmapFactory.decodeResource(context.getResources(), picture)))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notification);
    }
}
