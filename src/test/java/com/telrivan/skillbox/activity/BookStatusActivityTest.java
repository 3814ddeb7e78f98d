/*
 * Checks the book status screen, started from a plain intent after logging in, using the seed data
 * provided by the SeedData rule. The first test adds a reservation row to the server's data before
 * logging in, then cancels from the list and checks which reservations are left and the message
 * for a copy without one. The second builds the screen through its own controller so that it can
 * destroy it while a refresh and a cancel are pending, then checks that no crash follows.
 */
package com.telrivan.skillbox.activity;

import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static com.telrivan.skillbox.activity.LoanScreens.page;
import static com.telrivan.skillbox.activity.LoanScreens.row;
import static com.telrivan.skillbox.activity.LoanScreens.rows;
import static com.telrivan.skillbox.activity.ReservingListActivityTest.reserved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Book status from its own intent (no menu row starts it), logged in as the seed's reader: the
 * transaction list (printed copies 1011 and 2012 lent, 1012 returned), each row with its cancel
 * button.
 */
@RunWith(RobolectricTestRunner.class)
public class BookStatusActivityTest {
    @Rule
    public final LoanScreens.SeedData seedData = new LoanScreens.SeedData();

    @Test
    public void theListsCancelDropsAReservationOrSaysThereIsNone() throws Exception {
        // This extra reservation of copy 1012 for user 1 gives the list a row whose cancel
        // succeeds.
        JsonObject again = new JsonObject();
        again.addProperty("user_aid", "1");
        again.addProperty("copy_aid", "1012");
        again.addProperty("confirm_code", "R1012A");
        AppHost.server().data().getAsJsonArray("reservations").add(again);
        AppHost host = LoanScreens.loggedIn();
        host.start(new Intent(host.current, BookStatusActivity.class)).run(2000);

        assertEquals(1, ((TabLayout) host.current.findViewById(R.id.tabanim_tabs)).getTabCount());
        View list = page(host, "Book");
        String waiting = ", Waiting for the librarian's confirmation, Cancel reserve]\n";
        assertEquals("[The Quiet River" + waiting + "[Garden Monthly May" + waiting + "[The Quiet River" + waiting, rows(list));

        // Cancelling row 2 must drop the added reservation: afterwards user 1 holds four reserved
        // copies, and 1012 is not among them.
        row(list, 2).findViewById(R.id.btnok).performClick();
        host.run(1500);
        assertEquals("[1021, 2011, 3031, 4011]", reserved("1"));

        // This reader has no reservation of row 0's copy, so the server refuses and the screen
        // shows its message in a dialog.
        row(list, 0).findViewById(R.id.btnok).performClick();
        host.run(1500);
        assertTrue(host.screen(), AppHost.texts(host.dialog().getWindow().getDecorView()).contains("You have no reservation of this copy."));
    }

    /** Leaving while a refresh and a cancel are still out: neither answer reaches the closed screen. */
    @Test
    public void leavingWhileRequestsAreOutEndsThemAll() throws Exception {
        AppHost host = LoanScreens.loggedIn();
        // The screen is built with its own controller rather than host.start, so the test holds
        // the controller and can destroy this activity itself.
        ActivityController<BookStatusActivity> screen = Robolectric.buildActivity(BookStatusActivity.class,
                new Intent(host.current, BookStatusActivity.class)).setup();
        host.current = screen.get();
        host.run(2000);
        View list = page(host, "Book");
        host.pullToRefresh(list.findViewById(R.id.swipe_refresh));
        row(list, 0).findViewById(R.id.btnok).performClick();
        // Both requests are still out when the screen is destroyed; crashes(1500) collects any
        // exception raised as their replies come in, and it must find none.
        screen.pause().stop().destroy();
        assertEquals(List.of(), host.crashes(1500));
    }
}
