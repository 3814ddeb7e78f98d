/*
 * Turns an incoming broadcast about a book into a system notification that opens MainActivity when
 * tapped. onReceive reads the intent extras and calls createNotification only when type is "book"
 * and time is "after". createNotification builds the tap intent, registers the notification
 * channel on Android 8 and later, and posts the notification. The instance keeps a running message
 * count that it uses as the notification's number.
 */
package com.telrivan.skillbox.ServicePush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.telrivan.skillbox.R;
import com.telrivan.skillbox.activity.MainActivity;

public class AlertReceiver extends BroadcastReceiver {
    private static final String CHANNEL_NAME = "FCM";
    private static final String CHANNEL_DESC = "Firebase Cloud Messaging";
    /**
     * Counts the notifications posted by this receiver instance; it is pre-incremented, so the
     * first notification shows 1.
     */
    private int numMessages = 0;
    private Bundle extras;

    public AlertReceiver() {
    }

    /**
     * Every call posts with id 0, so each new notification replaces the previous one instead of
     * stacking.
     */
    public void createNotification(Context aContext, String message, String displayText, String tag) {
        PendingIntent pi;

        Bundle bd = new Bundle();

        Intent notifyIntent = new Intent(aContext, MainActivity.class);

        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notifyIntent.putExtra("Position",0);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and overwrites its
        // extras on each call.
        pi = PendingIntent.getActivity(aContext, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // This channel id must match the channel registered below, or Android 8 and later will not
        // show the notification.
        final NotificationCompat.Builder s = new NotificationCompat.Builder(aContext ,aContext.getString(R.string.notification_channel_id))
                .setContentTitle(message)
                .setContentText(displayText).setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pi)
                .setContentInfo(message)
                .setLargeIcon(BitmapFactory.decodeResource(aContext.getResources(), R.mipmap.ic_launcher)) //set large icon
                .setColor(ContextCompat.getColor(aContext, R.color.colorGreen)) //set color icon
                .setLights(Color.RED, 1000, 300)
                // requires VIBRATE permission
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setNumber(++numMessages)
                .setSmallIcon(R.drawable.ic_push_icon_white);
        final NotificationManager notificationManager = (NotificationManager) aContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O on. Creating one with an existing id changes only its
        // name and description, so this can run on every call.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel mChannel = new NotificationChannel(
                    aContext.getString(R.string.notification_channel_id), CHANNEL_NAME, importance);
            // Configure the notification channel.
            mChannel.setDescription(CHANNEL_DESC);
            mChannel.setShowBadge(true);
            mChannel.canShowBadge();
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            notificationManager.createNotificationChannel(mChannel);
        }

        notificationManager.notify(0 /* ID of notification */, s.build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Requires the intent to carry extras with string values for type and time; a missing
        // bundle or key throws in the checks below.
        extras = intent.getExtras();

        // Display a notification with the values passed
        String title = extras.getString("title");

        // Any other type or time value is ignored and produces no notification.
        if(extras.getString("type").equals("book")) {
            if(extras.getString("time").equals("after")){
                createNotification(context, "หนังสือ " + title + " " + context.getString(R.string.message), "", "Alarm" );
            }
        }
    }
}
