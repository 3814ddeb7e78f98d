/*
 * Checks HistoryActivity against the server's shelf data: the row texts for a borrowed and a
 * returned item, a refresh after the data changes, a tap that opens the detail screen, and leaving
 * before that detail answers. The SeedData rule resets the server before each test and puts the
 * earlier data back after it.
 */
package com.telrivan.skillbox.activity;

import android.content.Intent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The reading history (get_history): its rows, a refresh, opening an item. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    @Rule
    public final LoanScreens.SeedData seedData = new LoanScreens.SeedData();

    @Test
    public void listsTheHistoryRefreshesAndOpensAnItem() throws Exception {
        AppHost host = LoanScreens.loggedIn();
        host.start(new Intent(host.current, HistoryActivity.class)).run(1500);
        android.view.View page = host.current.getWindow().getDecorView();
        String today = LocalDate.now().toString();
        // Dates are relative to today: Learning Kotlin was borrowed five days ago, and Ocean Tales
        // was returned sixteen days ago. Index 1 is the second text in each row.
        assertEquals("Borrowing date : " + LocalDate.now().minusDays(5), AppHost.texts(LoanScreens.rowWith(page, "Learning Kotlin")).get(1));
        assertEquals("Due date :  -\nReturning date : " + LocalDate.now().minusDays(16), AppHost.texts(LoanScreens.rowWith(page, "Ocean Tales")).get(1));

        // returned meanwhile (the server's data changed), then the user pulls the list down
        for (JsonElement row : AppHost.server().data().getAsJsonArray("shelf")) {
            // Copy 3011's shelf row becomes returned today, which the refreshed Learning Kotlin
            // row must show.
            if (row.getAsJsonObject().get("copy_aid").getAsString().equals("3011")) {
                row.getAsJsonObject().addProperty("status", "return");
                row.getAsJsonObject().addProperty("returned_date", today);
            }
        }
        SwipeRefreshLayout swipe = host.current.findViewById(R.id.swipe_refresh);
        // SwipeRefreshLayout keeps its listener in the private field mListener, and calling
        // onRefresh on it starts the reload without a drag gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        host.run(1500);
        assertEquals("Due date :  -\nReturning date : " + today, AppHost.texts(LoanScreens.rowWith(page, "Learning Kotlin")).get(1));

        LoanScreens.rowWith(page, "Ocean Tales").performClick();
        host.run(2000);
        assertEquals(DetailActivity.class, host.current.getClass());
        // The detail screen receives the item's parent_aid, 302, as an intent extra.
        assertEquals("302", host.current.getIntent().getStringExtra("parent_aid"));
    }

    /** The reader taps an item and leaves before its detail arrives: nothing opens. */
    @Test
    public void leavingBeforeAnItemArrivesOpensNothing() throws Exception {
        AppHost host = LoanScreens.loggedIn();
        // The controller builds the screen so the test can destroy it; host.current points at it
        // so the helpers search its views.
        ActivityController<HistoryActivity> screen = Robolectric.buildActivity(HistoryActivity.class).setup();
        host.current = screen.get();
        host.run(1500);
        // The server holds its next get_product_detail reply for a second, so the screen is
        // destroyed while the request is still out.
        AppHost.server().delayNext("get_product_detail", 1000);
        LoanScreens.rowWith(host.current.getWindow().getDecorView(), "Ocean Tales").performClick();
        Thread.sleep(300); // the requests reach the server, which holds its replies
        screen.pause().stop().destroy();
        // started(2000) returns null here, meaning no activity was started within two seconds
        // after the screen was gone.
        assertNull(host.started(2000));
    }
}
