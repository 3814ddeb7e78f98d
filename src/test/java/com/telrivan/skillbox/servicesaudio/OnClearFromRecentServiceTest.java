/*
 * Checks that removing the app's task makes OnClearFromRecentService clear the player's
 * notification and stop itself. The test starts the service, posts an ongoing notification as the
 * player would, confirms it is showing, then removes the task.
 */
package com.telrivan.skillbox.servicesaudio;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 25: swiping the app out of the recent tasks takes the player's notification away. */
@RunWith(RobolectricTestRunner.class)
public class OnClearFromRecentServiceTest {

    @Test
    public void removingTheTaskCancelsThePlayerNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppHost host = new AppHost().launch();
        // started and shown as the player does
        Service service = host.startService(new Intent(app, OnClearFromRecentService.class));
        notifications.notify(1, new NotificationCompat.Builder(app, "channel_id")
                .setSmallIcon(R.drawable.ic_notification).setContentTitle("Track 1").setOngoing(true).build());
        // Confirms the notification is up first, so the later zero shows it was actually taken
        // away.
        assertEquals(1, shadowOf(notifications).size());

        host.removeTask();

        // The count covers all of the app's notifications, so none may be left once the task is
        // gone.
        assertEquals(0, shadowOf(notifications).size());
        // The service must have stopped itself; being stopped from outside would not pass this
        // check.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
