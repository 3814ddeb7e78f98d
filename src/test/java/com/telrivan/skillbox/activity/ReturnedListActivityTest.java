/*
 * Robolectric tests of the returned-items list opened from the menu, checked against the seeded
 * library server. One test reads the text of each tab's rows and taps an e-book row to check the
 * detail intent it fires. Another edits a shelf entry on the fake server before the screen loads,
 * to see an expired e-book licence listed as returned. The last leaves the screen while a refresh
 * and a detail request are still outstanding. All of them go through the LoanScreens helpers to
 * reach and read the screen.
 */
package com.telrivan.skillbox.activity;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.telrivan.skillbox.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

import static com.telrivan.skillbox.activity.LoanScreens.page;
import static com.telrivan.skillbox.activity.LoanScreens.rowWith;
import static com.telrivan.skillbox.activity.LoanScreens.rows;
import static com.telrivan.skillbox.activity.LoanScreens.tab;
import static org.junit.Assert.assertEquals;

/**
 * The returned list from the menu. The seed's reader returned printed copy 1012 and e-book copy
 * 3021.
 */
@RunWith(RobolectricTestRunner.class)
public class ReturnedListActivityTest {
    /**
     * JUnit applies this rule around each test method, and the copies and day offsets asserted
     * below are the ones that rule's seed provides.
     */
    @Rule
    public final LoanScreens.SeedData seedData = new LoanScreens.SeedData();

    @Test
    public void tabsListWhatTheReaderGaveBackAndARowOpensItsItem() throws Exception {
        AppHost host = LoanScreens.fromMenu("Returned list");

        assertEquals(ReturnedListActivity.class, host.current.getClass());
        // Each row reads as "[title, Due date : X\nReturning date : Y]\n"; here the printed copy
        // was due 26 days ago and came back 27 days ago, a day early.
        assertEquals("[The Quiet River, Due date : " + LocalDate.now().minusDays(26) + "\nReturning date : " + LocalDate.now().minusDays(27) + "]\n",
                rows(page(host, "Book")));
        // An e-book row shows " -" for its due date, so the text holds two spaces before the dash:
        // one from "Due date : " and one from " -".
        assertEquals("[Ocean Tales, Due date :  -\nReturning date : " + LocalDate.now().minusDays(16) + "]\n", rows(page(host, "eBook")));
        // The third tab, at index 2, holds no returned e-magazines, so its rows come back as an
        // empty string.
        assertEquals("", rows(tab(host, 2, "eMagazine")));

        Intent detail = LoanScreens.tapOpens(host, rowWith(page(host, "eBook"), "Ocean Tales"));
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra carries the item's id, 302, and not the copy id 3021 named in the class
        // comment.
        assertEquals("302", detail.getStringExtra("parent_aid"));
    }

    /** An e-book whose licence ran out counts as given back on its expiration date. */
    @Test
    public void anExpiredLicenceIsReturned() throws Exception {
        // The fake server's shelf is edited in place before the screen is opened, so the list
        // fetch made by fromMenu already sees the new expiration date.
        for (JsonElement row : AppHost.server().data().getAsJsonArray("shelf")) {
            if (row.getAsJsonObject().get("copy_aid").getAsString().equals("3011")) {
                row.getAsJsonObject().addProperty("expiration_date", LocalDate.now().minusDays(1).toString());
            }
        }
        AppHost host = LoanScreens.fromMenu("Returned list");

        // The expected order puts the licence that ended yesterday ahead of the e-book returned 16
        // days ago.
        assertEquals("[Learning Kotlin, Due date :  -\nReturning date : " + LocalDate.now().minusDays(1) + "]\n"
                + "[Ocean Tales, Due date :  -\nReturning date : " + LocalDate.now().minusDays(16) + "]\n", rows(page(host, "eBook")));
    }

    /** The reader pulls the Book tab down, taps a row and leaves before either answers. */
    @Test
    public void leavingWhileARefreshAndADetailAreOutCrashesNothing() throws Exception {
        // Given the screen class, the server call held back ("get_history") and the title of the
        // row to tap, the helper is expected to return an empty list.
        assertEquals(List.of(), LoanScreens.leaveWhileARefreshAndADetailAreOut(ReturnedListActivity.class, "get_history", "The Quiet River"));
    }
}
