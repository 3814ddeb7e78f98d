/*
 * Opens the borrowing list from the menu and checks each tab against the seed data that the
 * SeedData rule provides, building the dates from LocalDate.now() so they line up with the seeded
 * loans. One test edits the server's loans and shelf data after the screen has opened, then
 * refreshes each tab and expects empty lists. Another holds the server's reply with delayNext and
 * destroys the screen while two loads are out.
 */
package com.telrivan.skillbox.activity;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.List;

import static com.telrivan.skillbox.activity.LoanScreens.page;
import static com.telrivan.skillbox.activity.LoanScreens.rowWith;
import static com.telrivan.skillbox.activity.LoanScreens.rows;
import static com.telrivan.skillbox.activity.LoanScreens.tab;
import static org.junit.Assert.assertEquals;

/**
 * The borrowing list from the menu. The seed's reader has printed copy 1011 lent (due today),
 * printed magazine copy 2012 lent, copy 1012 returned, and e-books 3011 and 9011 on the shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class BorrowingListActivityTest {
    @Rule
    public final LoanScreens.SeedData seedData = new LoanScreens.SeedData();

    @Test
    public void tabsListWhatTheReaderHoldsNowAndARowOpensItsItem() throws Exception {
        AppHost host = LoanScreens.fromMenu("Borrowing list");

        assertEquals(BorrowingListActivity.class, host.current.getClass());
        // Only the printed loan still out is listed, showing a borrowing date 14 days back and a
        // due date of today; the returned copy and the magazine do not appear here.
        assertEquals("[The Quiet River, Borrowing date : " + LocalDate.now().minusDays(14) + "\nDue date : " + LocalDate.now() + "]\n",
                rows(page(host, "Book")));
        // E-book rows carry only a borrowing date, with no due date line.
        assertEquals("[Learning Kotlin, Borrowing date : " + LocalDate.now().minusDays(5) + "]\n"
                + "[Stories at Night, Borrowing date : " + LocalDate.now().minusDays(2) + "]\n", rows(page(host, "eBook")));
        // The eMagazine tab is reached as tab 2 and holds no rows.
        assertEquals("", rows(tab(host, 2, "eMagazine")));

        // tapOpens returns the intent that the row's tap started, which must open DetailActivity
        // for the row's parent_aid.
        Intent detail = LoanScreens.tapOpens(host, rowWith(page(host, "Book"), "The Quiet River"));
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("parent_aid"));
    }

    /** The loan returned at the library and the e-books ended: a refresh empties each tab. */
    @Test
    public void aRefreshThatBringsNoRowsShowsTheEmptyList() throws Exception {
        AppHost host = LoanScreens.fromMenu("Borrowing list");
        // Each loan with an empty returning_date is marked returned today, so no printed loan is
        // still out.
        for (JsonElement row : AppHost.server().data().getAsJsonArray("loans")) {
            if (row.getAsJsonObject().get("returning_date").getAsString().isEmpty()) {
                row.getAsJsonObject().addProperty("returning_date", LocalDate.now().toString());
            }
        }
        // Each shelf row now expires yesterday, so no e-book is current.
        for (JsonElement row : AppHost.server().data().getAsJsonArray("shelf")) {
            row.getAsJsonObject().addProperty("expiration_date", LocalDate.now().minusDays(1).toString());
        }

        // Each tab is refreshed separately; a tab that was not pulled would keep the rows it
        // loaded when it opened.
        for (String check : new String[]{"Book", "eBook"}) {
            host.pullToRefresh(page(host, check).findViewById(R.id.swipe_refresh)).run(1500);
            assertEquals("", rows(page(host, check)));
        }
    }

    /** The reader pulls the Book tab down as it opens and leaves before either load answers. */
    @Test
    public void leavingWhileTwoLoadsAreOutCrashesNothing() throws Exception {
        AppHost host = LoanScreens.loggedIn();
        // The server holds its next transaction list reply for 1000 ms, so the loads are still out
        // when the screen is destroyed.
        AppHost.server().delayNext("transaction/get_my_transaction_list", 1000);
        ActivityController<BorrowingListActivity> screen = Robolectric.buildActivity(BorrowingListActivity.class).setup();
        host.current = screen.get();
        host.pullToRefresh(page(host, "Book").findViewById(R.id.swipe_refresh));
        Thread.sleep(300); // the requests reach the server, which holds its replies
        // The screen is destroyed before any reply comes; crashes(2000) gathers any exception
        // raised as the replies arrive, and it must find none.
        screen.pause().stop().destroy();
        assertEquals(List.of(), host.crashes(2000));
    }
}
