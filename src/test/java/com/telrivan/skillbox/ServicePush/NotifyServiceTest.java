package com.telrivan.skillbox.ServicePush;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;

import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.helper.MyDbHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 24: the shelf reminders NotifyService posts once a day at its set time, 07:31:00. */
@RunWith(RobolectricTestRunner.class)
public class NotifyServiceTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final TimeZone zone = TimeZone.getDefault();
    /** The instant the moved clock shows as the set time: 07:31:00 of today's (UTC) date. */
    private final long setTime = System.currentTimeMillis() / DAY * DAY + (7 * 60 + 31) * 60 * 1000L;

    @After
    public void restoreClock() {
        TimeZone.setDefault(zone);
    }

    /**
     * Moves the wall clock (the service reads it through Calendar) so that the set time's second
     * starts half a second before the service's next poll: that poll, and no other, falls in it.
     */
    private void clockShowsSetTimeAtNextPoll(AppHost host, long firstPoll) throws Exception {
        long poll = firstPoll + ((System.currentTimeMillis() - firstPoll) / 1000 + 1) * 1000;
        TimeZone.setDefault(new SimpleTimeZone((int) (setTime - (poll - 500)), "moved"));
        host.run(poll + 800 - System.currentTimeMillis());
    }

    private String date(int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(setTime + days * DAY));
    }

    /** A shelf book as the shelf sync stores it: only its title, licence and expiry matter here. */
    private static void book(MyDbHelper shelf, String title, String isLicense, String expiry) {
        shelf.InsertDataBook("book", title, null, null, null, isLicense, null, null, null, null, null, null,
                expiry, title, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, "1", title, null, null, null);
    }

    @Test
    public void atItsSetTimePostsForEachLicensedBookNotYetExpired() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyDbHelper shelf = new MyDbHelper(app);
        book(shelf, "Tomorrow", "1", date(1));
        book(shelf, "Expired", "1", date(-1));
        book(shelf, "Today", "1", date(0));
        book(shelf, "Not licensed", "0", date(1));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TimeZone.setDefault(new SimpleTimeZone((int) (setTime - System.currentTimeMillis() - 60000), "moved"));

        AppHost host = new AppHost().launch();
        // the app started it: it polls 5 s after it starts, then once a second
        long firstPoll = System.currentTimeMillis() + 5000;
        Service service = AppHost.services.stream().filter(NotifyService.class::isInstance).findFirst().get();
        host.run(6500);
        // the first polls come a minute before the set time
        assertNull(shadowOf(notifications).getNotification(0));

        // A poll matches only if its two clock reads fall in one millisecond of 07:31:00: a poll that
        // straddles a millisecond misses, so the clock is moved to the set time again.
        Notification posted = null;
        for (int tries = 0; tries < 3 && posted == null; tries++) {
            clockShowsSetTimeAtNextPoll(host, firstPoll);
            posted = shadowOf(notifications).getNotification(0);
        }

        assertNotNull(posted);
        // one for "Tomorrow", then one for "Today" in its place; none for the expired or unlicensed
        assertEquals(2, posted.number);
        assertEquals("หนังสือ Today ", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.message), posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getString(R.string.notification_channel_id), posted.getChannelId());

        // stopped, it polls no more
        host.stopService(service);
        clockShowsSetTimeAtNextPoll(host, firstPoll);
        assertEquals(2, shadowOf(notifications).getNotification(0).number);
    }
}
