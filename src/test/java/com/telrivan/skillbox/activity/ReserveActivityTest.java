/*
 * Tests for ReserveActivity, opened logged in on the seed. LoanScreens.rows prints each row's
 * texts in brackets, one row per line, so whole-list assertions compare exact strings. A row's
 * btnok is its first action: "Confirm borrow" on a free copy and "Cancel reserve" on a waiting
 * one. holds, shared from ReservingListActivityTest, checks the server's shelf.
 */
package com.telrivan.skillbox.activity;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.telrivan.skillbox.activity.LoanScreens.rowWith;
import static com.telrivan.skillbox.activity.LoanScreens.rows;
import static com.telrivan.skillbox.activity.ReservingListActivityTest.holds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The reserve screen from its own intent (no code starts it), logged in as the seed's reader:
 * e-book copy 3031 waits behind another reader's loan, e-magazine copy 4011 is free.
 */
@RunWith(RobolectricTestRunner.class)
public class ReserveActivityTest {
    @Rule
    public final LoanScreens.SeedData seedData = new LoanScreens.SeedData();

    private static AppHost open() throws Exception {
        AppHost host = LoanScreens.loggedIn();
        // The 1500 run lets the reserve list load before the rows are read.
        return host.start(new Intent(host.current, ReserveActivity.class)).run(1500);
    }

    @Test
    public void confirmBorrowPutsTheFreeReservationOnTheShelf() throws Exception {
        AppHost host = open();
        View screen = host.current.getWindow().getDecorView();
        assertEquals("[Cloud Atlas of Data, Waiting for the librarian's confirmation, Cancel reserve]\n"
                + "[Tech Weekly 48, Available now: confirm to borrow, Confirm borrow, Cancel]\n", rows(screen));

        // The free row's btnok confirms the borrow.
        rowWith(screen, "Tech Weekly 48").findViewById(R.id.btnok).performClick();
        host.run(1500);

        assertTrue(host.screen(), AppHost.texts(host.dialog().getWindow().getDecorView()).contains("The reserved item is now on your shelf."));
        // After the confirm, the list reloads without the borrowed row.
        assertEquals("[Cloud Atlas of Data, Waiting for the librarian's confirmation, Cancel reserve]\n", rows(screen));
        assertTrue(holds("1", "4011"));
    }

    @Test
    public void cancelReloadsAConfirmTooLateShowsWhyAndARowOpensItsItem() throws Exception {
        AppHost host = open();
        View screen = host.current.getWindow().getDecorView();

        // On the waiting row, btnok is "Cancel reserve", and the list reloads without that row.
        rowWith(screen, "Cloud Atlas of Data").findViewById(R.id.btnok).performClick();
        host.run(1500);
        assertEquals("[Tech Weekly 48, Available now: confirm to borrow, Confirm borrow, Cancel]\n", rows(screen));

        // another reader takes e-magazine copy 4011's only licence while the list is showing
        JsonObject taken = new JsonObject();
        taken.addProperty("user_aid", "2");
        taken.addProperty("copy_aid", "4011");
        taken.addProperty("parent_aid", "401");
        taken.addProperty("expiration_date", "2999-01-01");
        taken.addProperty("status", "on shelf");
        // The shelf row is added only on the server, so the screen still offers Confirm borrow on
        // a list that is now stale.
        AppHost.server().data().getAsJsonArray("shelf").add(taken);
        rowWith(screen, "Tech Weekly 48").findViewById(R.id.btnok).performClick();
        host.run(1500);
        assertTrue(host.screen(), AppHost.texts(host.dialog().getWindow().getDecorView())
                .contains("This copy is not free for you yet: please wait for your turn."));
        // The refused confirm put nothing on reader 1's shelf.
        assertFalse(holds("1", "4011"));

        // tapOpens returns the intent started by tapping the row, which must carry the item's
        // parent_aid.
        Intent detail = LoanScreens.tapOpens(host, rowWith(screen, "Tech Weekly 48"));
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("401", detail.getStringExtra("parent_aid"));
    }

    /** The reader taps a row's item and leaves before its detail arrives: nothing opens. */
    @Test
    public void leavingBeforeARowsItemArrivesOpensNothing() throws Exception {
        AppHost host = LoanScreens.loggedIn();
        // The screen is built with its own controller, so the test can destroy it. host.current is
        // pointed at it so rowWith and run work on it.
        ActivityController<ReserveActivity> screen = Robolectric.buildActivity(ReserveActivity.class).setup();
        host.current = screen.get();
        host.run(1500);
        // The next get_product_detail reply is held for 1000, so the screen can be destroyed while
        // it is still pending.
        AppHost.server().delayNext("get_product_detail", 1000);
        rowWith(host.current.getWindow().getDecorView(), "Tech Weekly 48").performClick();
        Thread.sleep(300); // the requests reach the server, which holds its replies
        screen.pause().stop().destroy();
        // started returns null when no activity is started within the 2000 wait.
        assertNull(host.started(2000));
    }
}
