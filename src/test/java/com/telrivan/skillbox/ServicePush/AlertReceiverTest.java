/*
 * Launches the app, sends the alert broadcast to AlertReceiver and checks the notifications it
 * posts. A book alert with time "after" posts one notification on the app's channel, and that
 * notification opens the main screen; the other alerts post none. Each test launches the app
 * first, and the channel is asserted to exist after that launch.
 */
package com.telrivan.skillbox.ServicePush;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 24: the book alert broadcast that AlertReceiver turns into a notification. */
@RunWith(RobolectricTestRunner.class)
public class AlertReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Broadcasts an explicit intent with the given type and time and a fixed title, then idles the
     * main looper 100 ms so the receiver has run before anything is checked.
     */
    private void alert(String type, String time) {
        app.sendBroadcast(new Intent(app, AlertReceiver.class)
                .putExtra("type", type).putExtra("time", time).putExtra("title", "Dune"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void bookAfterAlertPostsOnTheSplashChannel() throws Exception {
        new AppHost().launch();
        String channel = app.getString(R.string.notification_channel_id);
        assertNotNull(notifications.getNotificationChannel(channel));

        alert("book", "after");

        // Index 0 is the first posted notification; the expected title joins a fixed prefix, the
        // title extra and a fixed message.
        Notification posted = shadowOf(notifications).getNotification(0);
        assertEquals("หนังสือ Dune You have a new message", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(channel, posted.getChannelId());
        assertEquals(R.drawable.ic_push_icon_white, posted.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void otherAlertsPostNothing() throws Exception {
        new AppHost().launch();

        alert("book", "before");
        alert("vdo", "after");

        // Neither the book alert with time "before" nor the vdo alert with time "after" may post
        // anything.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
