/*
 * Opens a category from the logged-in home screen and checks its tabbed lists against the host's
 * server, which freshLibrary resets before each test. Tabs are found by the order argument each
 * fragment was given, rows are read as the texts of a tab's recycler, and loaded counts item rows
 * while leaving out a loading row. Tests that add items or remove an endpoint in the server's data
 * undo the change in a finally block, so a failed assertion does not leave it in place.
 */
package com.telrivan.skillbox.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.fragment.CategoriesFragment;
import com.telrivan.skillbox.fragment.CategoriesVdoFragment;
import com.telrivan.skillbox.fragment.ElibraryFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing a category from home: three sorted tabs, refresh, load more, opening an item. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesActivityTest {

    @Before
    public void freshLibrary() throws Exception {
        // Each test starts from the server's reset state, so items a test added cannot reach the
        // next test.
        AppHost.server().reset();
    }

    private static AppHost openCategory(String name) throws Exception {
        // scrollTo brings the named category row into view so that tap can find it on home's list.
        AppHost host = ElibraryFragmentTest.logIn();
        host.scrollTo(name).tap(name).run(3000);
        assertEquals(CategoriesActivity.class, host.current.getClass());
        return host;
    }

    /** The tab fragment listing in this order. */
    private static Fragment tab(AppHost host, String order) {
        // A tab is recognised by its order argument, not by its position among the fragments;
        // fragments without arguments are skipped.
        for (Fragment fragment : ((CategoriesActivity) host.current).getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && order.equals(fragment.getArguments().getString("order"))) {
                return fragment;
            }
        }
        throw new AssertionError("no " + order + " tab");
    }

    private static List<String> rows(Fragment tab, int count) {
        // subList keeps only the first count texts, which the tests compare with the first titles
        // or authors in each order.
        return AppHost.texts(tab.getView().findViewById(R.id.recycler)).subList(0, count);
    }

    /** The item rows the list holds, leaving out a loading row that a load in progress adds. */
    private static int loaded(RecyclerView list) {
        // The view type of position 0 is taken as the item type, so a row counts only if it
        // matches the first row; with 24 items and a trailing loading row this gives 24.
        int rows = 0;
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            rows += list.getAdapter().getItemViewType(position) == list.getAdapter().getItemViewType(0) ? 1 : 0;
        }
        return rows;
    }

    @Test
    public void categoryRowOpensThreeTabsEachInItsOrder() throws Exception {
        AppHost host = openCategory("E-Book");
        assertTrue(host.screen(), AppHost.texts(host.current.getWindow().getDecorView())
                .containsAll(List.of("E-Book", "Newest", "Title A-Z", "Author")));
        // An e-book category's newest tab uses CategoriesFragment, while the video category in the
        // next test uses CategoriesVdoFragment for the same order.
        assertTrue(tab(host, "created_date_desc") instanceof CategoriesFragment);

        assertEquals(List.of("Learning Kotlin", "Ocean Tales", "Cloud Atlas of Data", "Open Science Reader"),
                rows(tab(host, "created_date_desc"), 4));
        assertEquals(List.of("Atlas Notes", "Basalt Notes", "Cedar Notes", "Cloud Atlas of Data"),
                rows(tab(host, "title_asc"), 4));
        host.tap("Author").run(1000);
        assertEquals(List.of("Chen, Li", "Diaz, Maria", "Evans, Paul", "Fischer, Eva"),
                rows(tab(host, "author_asc"), 4));
    }

    @Test
    public void videoCategoryListsInTheVideoTabAndOpensAnItem() throws Exception {
        AppHost host = openCategory("Multimedia");
        assertTrue(tab(host, "created_date_desc") instanceof CategoriesVdoFragment);

        host.tap("Pottery Basics");
        // The tapped video item must start DetailActivity with type vdo and the item's parent_aid.
        Intent detail = host.started(10000);

        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("vdo", detail.getStringExtra("type"));
        assertEquals("502", detail.getStringExtra("parent_aid"));
    }

    @Test
    public void loadMoreAsksFromTheRowsShownAndRefreshStartsOver() throws Exception {
        AppHost host = openCategory("E-Book");
        RecyclerView list = tab(host, "created_date_desc").getView().findViewById(R.id.recycler);
        // The first page shows 24 items.
        assertEquals(24, loaded(list));
        // three older e-books arrive after the first page was shown
        JsonArray items = AppHost.server().data().getAsJsonArray("items");
        // The last item is copied so that the new rows carry every field a row needs; only
        // parent_aid, title, product_main_aid and created_date are set on each copy.
        JsonObject template = items.get(items.size() - 1).getAsJsonObject();
        for (int i = 1; i <= 3; i++) {
            JsonObject item = template.deepCopy();
            item.addProperty("parent_aid", "39" + i);
            item.addProperty("title", "Late Notes " + i);
            item.addProperty("product_main_aid", "3");
            // These created_date values make the new items older than the first page's items, and
            // each one newer than the one before, so newest first lists Late Notes 3, then 2, then
            // 1.
            item.addProperty("created_date", "2026-01-0" + i + " 08:00:00");
            items.add(item);
        }
        try {
            // Scrolling to row 23, the last of 24, starts the load more for the rows after it.
            list.scrollToPosition(23);
            host.run(2000);

            // rows 24 on: the three new ones, none again
            assertEquals(27, loaded(list));
            list.scrollToPosition(26);
            host.run(300);
            List<String> shown = AppHost.texts(list);
            assertEquals(List.of("Late Notes 3", "Late Notes 2", "Late Notes 1"), shown.subList(shown.size() - 3, shown.size()));

            // After a pull to refresh the list must still count 27 items, neither dropping the
            // three late ones nor repeating rows.
            host.pullToRefresh(tab(host, "created_date_desc").getView().findViewById(R.id.swipe_refresh)).run(2000);
            assertEquals(27, loaded(list));
        } finally {
            // The three added items are removed from the end again, even when an assertion above
            // failed.
            for (int i = 0; i < 3; i++) {
                items.remove(items.size() - 1);
            }
        }
    }

    /** A next page refused (not 200) while offline: the spinner goes, and a later scroll asks again. */
    @Test
    public void aRefusedLoadMoreOfflineClosesTheSpinnerAndLetsTheListAskAgain() throws Exception {
        AppHost host = openCategory("E-Book");
        RecyclerView list = tab(host, "created_date_desc").getView().findViewById(R.id.recycler);
        ConnectivityManager network = (ConnectivityManager) host.current.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // the server answers the next page with 404
        Map<String, Object> endpoints = ReflectionHelpers.getField(AppHost.server(), "endpoints");
        // Taking get_product_list out of the server's endpoint map makes the next page come back
        // as 404 until the finally block puts the entry back.
        Object productList = endpoints.remove("get_product_list");
        try {
            // Clearing the active network makes the refused page happen while offline, the case
            // this test covers.
            shadowOf(network).setActiveNetworkInfo(null);
            list.scrollToPosition(23);
            host.run(2000);
            // Each shown dialog is checked: no progress dialog may still be showing after the
            // refused load.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
            }
        } finally {
            endpoints.put("get_product_list", productList);
        }
        shadowOf(network).setActiveNetworkInfo(online);
        // The refused load leaves a dialog, which is dismissed before the list is scrolled again.
        host.dialog().dismiss();

        list.scrollToPosition(0);
        host.run(300);
        // Scrolling away and back to row 23 must start a new load more, giving 25 rows: the 24
        // items plus its loading row.
        list.scrollToPosition(23);
        host.run(300);
        // the loading row of a new load more
        assertEquals(25, list.getAdapter().getItemCount());
    }

    /** The screen paused and resumed while the next page is due: the page still comes, in place. */
    @Test
    public void aPageDueWhenTheScreenPausesComesOnReturn() throws Exception {
        AppHost host = openCategory("E-Book");
        RecyclerView list = tab(host, "created_date_desc").getView().findViewById(R.id.recycler);
        JsonArray items = AppHost.server().data().getAsJsonArray("items");
        // One extra item copied from the last one means exactly one row exists past the first
        // page.
        JsonObject late = items.get(items.size() - 1).getAsJsonObject().deepCopy();
        late.addProperty("parent_aid", "391");
        late.addProperty("title", "Late Notes");
        late.addProperty("product_main_aid", "3");
        late.addProperty("created_date", "2026-01-01 08:00:00");
        items.add(late);
        try {
            list.scrollToPosition(23);
            host.run(300);
            // 25 rows: 24 items plus the loading row of the page that is due.
            assertEquals(25, list.getAdapter().getItemCount());

            // The same activity is paused and resumed through its Robolectric controller, read
            // reflectively from the shadow.
            ActivityController<?> lifecycle = ReflectionHelpers.getField(shadowOf(host.current), "controller");
            lifecycle.pause().resume();
            host.run(3000);
            assertNull(host.dialog());
            // Still 25 rows, but now all of them are items: the loading row gave way to the one
            // late item, and no dialog was shown.
            assertEquals(25, list.getAdapter().getItemCount());
            assertEquals(25, loaded(list));
            List<String> shown = AppHost.texts(list);
            assertEquals("Late Notes", shown.get(shown.size() - 1));
        } finally {
            items.remove(items.size() - 1);
        }
    }
}
