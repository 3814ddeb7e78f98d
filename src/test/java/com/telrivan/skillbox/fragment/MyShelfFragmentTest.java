/*
 * Checks the shelf tab, which lists the user's books from get_mybookshelf and mirrors them in the
 * local MyDbHelper store. ShelfSteps.openShelf signs in and opens the tab, and pages returns its
 * list fragments: the first ordered by date, the second by title. Tests refresh against changed
 * server rows, open the tab as a guest, follow the menu button, or leave while loading. Any server
 * data they change is restored in a finally block.
 */
package com.telrivan.skillbox.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.activity.MainActivity;
import com.telrivan.skillbox.activity.MenuActivity;
import com.telrivan.skillbox.helper.MyDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: the shelf tab lists the user's books from get_mybookshelf, kept in the local store. */
@RunWith(RobolectricTestRunner.class)
public class MyShelfFragmentTest {

    @Test
    public void shelfTabListsTheBooksByDateAndByTitle() throws Exception {
        AppHost host = ShelfSteps.openShelf();
        List<ShelfDatabaseFragment> pages = ShelfSteps.pages(host, ShelfDatabaseFragment.class);
        // Page 0 is the date list and page 1 is alphabetical.
        assertEquals(Arrays.asList("Library Rules 2026", "Ocean Tales", "Cloud Atlas of Data", "Open Science Reader"), ShelfSteps.titles(pages.get(0)));
        assertEquals(Arrays.asList("Cloud Atlas of Data", "Library Rules 2026", "Ocean Tales", "Open Science Reader"), ShelfSteps.titles(pages.get(1)));
        // A book that is not yet downloaded shows its download menu.
        assertEquals(View.VISIBLE, ShelfSteps.row(pages.get(0), "Ocean Tales").findViewById(R.id.menu_download).getVisibility());
    }

    @Test
    public void refreshDropsWhatTheServerNoLongerListsWithItsFolderAndAddsNewBooks() throws Exception {
        AppHost host = ShelfSteps.openShelf();
        Activity main = host.current;
        ShelfDatabaseFragment page = ShelfSteps.pages(host, ShelfDatabaseFragment.class).get(0);
        // Tapping downloads and opens the book. host.current is set back afterwards because the
        // reader screen has taken its place.
        ShelfSteps.tap(page, "Open Science Reader");
        host.run(4000);
        host.current = main;
        // Once the book is downloaded, its row hides the download menu.
        assertEquals(View.GONE, ShelfSteps.row(page, "Open Science Reader").findViewById(R.id.menu_download).getVisibility());

        // Copy 3041 is marked returned on the server, and a new copy 3051 dated today is added
        // with a 14-day expiry.
        JsonObject ended = ShelfDatabaseFragmentTest.shelfRow("3041", "304");
        JsonArray shelf = AppHost.server().data().getAsJsonArray("shelf");
        JsonObject added = JsonParser.parseString("{user_aid: '3', copy_aid: '3051', parent_aid: '305', created_date: '" + LocalDate.now()
                + "', expiration_date: '" + LocalDate.now().plusDays(14) + "', is_license: '1', status: 'on shelf', returned_date: ''}").getAsJsonObject();
        ended.addProperty("status", "return");
        shelf.add(added);
        try {
            // the user pulls the list down
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(page.getView().findViewById(R.id.swipe_refresh), "mListener").onRefresh();
            host.run(2000);
        } finally {
            // The server data is restored before the asserts run, so a failed assert cannot leave
            // it changed.
            ended.addProperty("status", "on shelf");
            shelf.remove(added);
        }

        // Atlas Notes, added today, now heads the date list, and the returned Open Science Reader
        // is gone.
        assertEquals(Arrays.asList("Atlas Notes", "Library Rules 2026", "Ocean Tales", "Cloud Atlas of Data"), ShelfSteps.titles(page));
        MyDbHelper store = new MyDbHelper(main);
        // The dropped copy loses its store row, its download folder and its in-use row, while the
        // new copy gains an in-use row.
        assertNull(store.SelectData("3041"));
        assertFalse(new File(MyDbHelper.getBookDirectory() + "/3041").exists());
        assertNull(store.SelectAllDataIsuse("3041"));
        assertNotNull(store.SelectAllDataIsuse("3051"));
    }

    @Test
    public void aGuestGetsTheLoginDialog() throws Exception {
        AppHost host = new AppHost().launch().run(3000);
        host.current.findViewById(R.id.btnSkip).performClick();
        host.run(2000);
        host.current.findViewById(R.id.tab_shelf).performClick();
        host.run(1000);

        // A guest sees the login prompt, and the shelf list stays empty.
        assertTrue(host.screen(), AppHost.texts(host.dialog().getWindow().getDecorView()).contains("Please log in to use this feature."));
        assertEquals(0, ShelfSteps.titles(ShelfSteps.pages(host, ShelfDatabaseFragment.class).get(0)).size());
    }

    @Test
    public void menuButtonOpensTheMenuWithTheReadyReservationsAndTheLoansDueToday() throws Exception {
        JsonArray reservations = AppHost.server().data().getAsJsonArray("reservations");
        JsonArray loans = AppHost.server().data().getAsJsonArray("loans");
        // A reservation made today and a loan due today are added for user 3, the shelf user, for
        // this test only.
        JsonObject reservation = JsonParser.parseString("{user_aid: '3', copy_aid: '3051', reserve_date: '" + LocalDate.now() + "', confirm_code: 'R3051C'}").getAsJsonObject();
        JsonObject loan = JsonParser.parseString("{user_aid: '3', copy_aid: '1012', borrowing_date: '" + LocalDate.now().minusDays(14)
                + "', due_date: '" + LocalDate.now() + "', returning_date: ''}").getAsJsonObject();
        reservations.add(reservation);
        loans.add(loan);
        Intent menu;
        try {
            AppHost host = ShelfSteps.openShelf();
            ((Toolbar) host.current.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_menu, 0);
            // getNextStartedActivity reads the menu Intent without running it, and the finally
            // block cleans up before the asserts.
            menu = shadowOf(host.current).getNextStartedActivity();
        } finally {
            reservations.remove(reservation);
            loans.remove(loan);
        }

        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        // Each badge extra counts one: the ready reservation and the loan due today.
        assertEquals("1", menu.getStringExtra("numberReserve"));
        assertEquals("1", menu.getStringExtra("numberBorrow"));
    }

    /** The shelf tab is left before the shelf answers. */
    @Test
    public void leavingTheShelfWhileItLoadsCrashesNothing() throws Exception {
        AppHost host = ElibraryFragmentTest.logIn();
        AppHost.server().delayNext("get_mybookshelf", 1000);
        // Position 1 opens MainActivity on the shelf tab, and its delayed get_mybookshelf reply is
        // still pending when the screen is destroyed.
        ActivityController<MainActivity> shelf = Robolectric.buildActivity(MainActivity.class,
                new Intent(host.current, MainActivity.class).putExtra("Position", 1)).setup();
        host.current = shelf.get();
        Thread.sleep(300); // the requests reach the server, which holds its replies
        shelf.pause().stop().destroy();
        assertEquals(List.of(), host.crashes(2000));
    }
}
