/*
 * Checks two push duties of the app's launch: keeping the messaging token and subscribing to the
 * "global" topic, and removing the app's notifications. Robolectric's main looper is idled briefly
 * where posted work must run first. The second test posts a notification through the app's alert
 * receiver, then launches and expects none left.
 */
package com.telrivan.skillbox.activity;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.ServicePush.AlertReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 24: the splash's side of push: the topic subscription and clearing the notifications. */
@RunWith(RobolectricTestRunner.class)
public class SplashPushSubscriptionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theNewTokenIsKeptAndSubscribesToGlobal() throws Exception {
        new AppHost().launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The token is kept in the "ah_firebase" preferences under "regId"; the null default makes
        // the check fail if nothing was stored.
        assertEquals(AppHost.TOKEN, app.getSharedPreferences("ah_firebase", 0).getString("regId", null));
        assertTrue(FirebaseMessaging.getInstance().subscribedTopics().contains("global"));
    }

    @Test
    public void openingTheAppClearsItsNotifications() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A book alert broadcast to AlertReceiver posts one notification once the looper has run
        // for 100 ms.
        app.sendBroadcast(new Intent(app, AlertReceiver.class).putExtra("type", "book").putExtra("time", "after").putExtra("title", "Dune"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, shadowOf(notifications).size());

        new AppHost().launch();

        // Launching alone, without running the host further, is enough for the count to fall from
        // 1 to 0.
        assertEquals(0, shadowOf(notifications).size());
    }
}
