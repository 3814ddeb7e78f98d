/*
 * Checks that a player notification button, sent as a broadcast to NotificationActionService, is
 * passed on as a "TRACKS_SKILLBOX" broadcast. The forwarded broadcast carries the button's action
 * under "actionbookskillbox". The test registers its own receiver as the player does, builds the
 * "next" button's PendingIntent the same way, sends it and checks what arrives.
 */
package com.telrivan.skillbox.servicesaudio;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.adapter.DetailAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 25: a player notification button reaches the player through NotificationActionService. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActionServiceTest {

    @Test
    public void buttonIsForwardedAsTracksSkillbox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new AppHost().launch();
        List<String> heard = new ArrayList<>();
        // listening as the player does
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the action extra is kept, so the final assertion checks both how many
                // broadcasts arrived and what each carried.
                heard.add(intent.getStringExtra("actionbookskillbox"));
            }
        }, new IntentFilter("TRACKS_SKILLBOX"), Context.RECEIVER_NOT_EXPORTED);
        // the "next" button of the player's notification, as the player builds it
        PendingIntent next = PendingIntent.getBroadcast(app, 0,
                new Intent(app, NotificationActionService.class).setAction(DetailAdapter.ACTION_NEXT),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        next.send();
        // Broadcasts are delivered on the main looper, so idling it lets both the sent intent and
        // the one forwarded from it arrive before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Exactly one entry is expected: a missing forward, a duplicate or a different action all
        // fail.
        assertEquals(List.of(DetailAdapter.ACTION_NEXT), heard);
    }
}
