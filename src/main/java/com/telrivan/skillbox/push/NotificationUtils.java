package com.telrivan.skillbox.push;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Helpers for the app's push notifications.
 */
public class NotificationUtils {

    /** Removes every notification this app shows. */
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
