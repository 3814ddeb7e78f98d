package com.telrivan.skillbox.servicesaudio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver в для нотификации в плеере,
 * пересылает действие дальше широковещательным сообщением "TRACKS_SKILLBOX"
 */
public class NotificationActionService extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the action string is forwarded, under extra "actionbookskillbox". Listeners must
        // register for "TRACKS_SKILLBOX".
        context.sendBroadcast(new Intent("TRACKS_SKILLBOX")
                .putExtra("actionbookskillbox", intent.getAction()));
    }
}
