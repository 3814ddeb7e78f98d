/*
 * Runs the app from launch to the home screen and checks what it loads from the test server:
 * banners, new releases, categories, menu badge counts and the extras passed when an item is
 * opened. freshLibrary resets the server before each test. logIn, which the shelf tests also use,
 * fills the login form with the seed's user and waits for home. Tests that edit the server's data
 * in place put it back in a finally block, and some delay one named reply to reach timeout and
 * teardown paths. host.tap(...).started reads the Intent that a tap launches without running the
 * target screen.
 */
package com.telrivan.skillbox.fragment;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.activity.AdvanceSearchActivity;
import com.telrivan.skillbox.activity.DetailActivity;
import com.telrivan.skillbox.activity.MainActivity;
import com.telrivan.skillbox.activity.MenuActivity;
import com.telrivan.skillbox.activity.ProgressDialogBase;
import com.telrivan.skillbox.banner.MaterialBanner;
import com.telrivan.skillbox.holder.BannerViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home: banner, new releases and categories, refresh, retry, badges, search, opening an item. */
@RunWith(RobolectricTestRunner.class)
public class ElibraryFragmentTest {

    @Before
    public void freshLibrary() throws Exception {
        // The reset restores the seed, so data changed by an earlier test in this class does not
        // carry over.
        AppHost.server().reset();
    }

    /** From the app's start to the home screen, logged in as the seed's test user. */
    public static AppHost logIn() throws Exception {
        // The wait lets the login screen come up before its fields are looked up.
        AppHost host = new AppHost().launch().run(3000);
        ((EditText) host.current.findViewById(R.id.edtEmail)).setText("reader@mail.example");
        ((EditText) host.current.findViewById(R.id.edtPass)).setText("secret1");
        host.current.findViewById(R.id.btnLogin).performClick();
        return host.run(3000);
    }

    private static List<String> shown(AppHost host) {
        // The texts of every view in the current window; tests rely on their order to read the
        // entry right after a label.
        return AppHost.texts(host.current.getWindow().getDecorView());
    }

    @Test
    public void homeShowsTheServersBannersReleasesNewestFirstAndItsCategories() throws Exception {
        AppHost host = logIn();
        RecyclerView list = host.current.findViewById(R.id.recycler_view);
        // Position 0 of home's list is the banner holder, and its first child is a ViewPager with
        // a page for each of the seed's two banners.
        MaterialBanner banner = ((BannerViewHolder) list.findViewHolderForAdapterPosition(0)).materialBanner;
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());

        List<String> texts = shown(host);
        int releases = texts.indexOf("New Releases");
        assertTrue(texts.toString(), releases >= 0);
        // The four titles right after the heading are the releases, newest created first.
        assertEquals(List.of("Tech Weekly 48", "Birds of the Coast", "Stories at Night", "Learning Kotlin"),
                texts.subList(releases + 1, releases + 5));
        // The categories sit further down, so the list is scrolled until "Audio Book" is laid out
        // before they are checked.
        host.scrollTo("Audio Book");
        assertTrue(shown(host).toString(), shown(host).containsAll(List.of("CD/DVD", "Audio Book")));
    }

    @Test
    public void searchOpensAdvanceSearchAndTheMenuShowsTheUsersBadgeCounts() throws Exception {
        AppHost host = logIn();
        Toolbar toolbar = host.current.findViewById(R.id.toolbar);

        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        // The search action only starts AdvanceSearchActivity, and started returns that Intent
        // within ten seconds.
        assertEquals(AdvanceSearchActivity.class.getName(), host.started(10000).getComponent().getClassName());

        toolbar.getMenu().performIdentifierAction(R.id.action_menu, 0);
        host.run(1500);
        assertEquals(MenuActivity.class, host.current.getClass());
        // one e-magazine reservation ready (first in queue, licence free), one loan due today
        List<String> texts = shown(host);
        // Each badge's count is the text right after its label.
        assertEquals("1", texts.get(texts.indexOf("Reserving list") + 1));
        assertEquals("1", texts.get(texts.indexOf("Borrowing list") + 1));
    }

    @Test
    public void guestHomeHasNoBadgesAndOpensItemsWithoutALicenceCount() throws Exception {
        AppHost host = new AppHost().launch().run(3000);
        // Skipping the login gives a guest session.
        host.current.findViewById(R.id.btnSkip).performClick();
        host.run(3000);
        assertEquals(MainActivity.class, host.current.getClass());
        assertTrue(shown(host).contains("Learning Kotlin"));

        ((Toolbar) host.current.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_menu, 0);
        Intent menu = shadowOf(host.current).getNextStartedActivity();
        // A guest has no counts, so both badge extras are empty strings rather than numbers.
        assertEquals("", menu.getStringExtra("numberReserve"));
        assertEquals("", menu.getStringExtra("numberBorrow"));

        Intent detail = host.tap("Learning Kotlin").started(10000);
        // The item's id goes as parent_aid, and CheckMyshelf is left empty for a guest.
        assertEquals("301", detail.getStringExtra("parent_aid"));
        assertEquals("", detail.getStringExtra("CheckMyshelf"));
    }

    @Test
    public void openedItemsCarryTheUsersShelfAndQueueState() throws Exception {
        AppHost host = logIn();

        // on the user's shelf, one of its two licences held
        JsonObject copy = copy(host.tap("Learning Kotlin").started(10000));
        assertEquals(1, copy.getAsJsonObject("shelf_available").get("is_on_myshelf").getAsInt());
        // Of the item's two licences, one is held by this user, which leaves a remain of 1.0.
        assertEquals("1.0", copy.getAsJsonObject("shelf_available").get("remain").getAsString());

        // its one licence held by another user: the user waits first in the queue
        copy = copy(host.tap("Cloud Atlas of Data").started(10000));
        assertEquals(0, copy.getAsJsonObject("shelf_available").get("is_on_myshelf").getAsInt());
        assertEquals(0, copy.getAsJsonObject("shelf_available").get("is_available").getAsInt());
        assertEquals("0.0", copy.getAsJsonObject("shelf_available").get("remain").getAsString());
        // my_queue is the user's place in the reservation queue, here first.
        assertEquals(1, copy.get("my_queue").getAsInt());
    }

    private static JsonObject copy(Intent detail) {
        // Reads the first copy in the Detail extra's result.copy_list, which is where
        // shelf_available and my_queue sit.
        return JsonParser.parseString(detail.getStringExtra("Detail")).getAsJsonObject()
                .getAsJsonObject("result").getAsJsonArray("copy_list").get(0).getAsJsonObject();
    }

    @Test
    public void pullToRefreshShowsWhatTheServerAddedSince() throws Exception {
        AppHost host = logIn();
        // The first seeded item is edited in place, and the finally block restores its title and
        // date so that other tests still see the seed.
        JsonObject item = AppHost.server().data().getAsJsonArray("items").get(0).getAsJsonObject();
        String title = item.get("title").getAsString();
        String created = item.get("created_date").getAsString();
        try {
            item.addProperty("title", "Fresh Arrival");
            // A far-future created date makes the item the newest, so after the refresh it must
            // lead New Releases.
            item.addProperty("created_date", "2099-01-01 00:00:00");
            SwipeRefreshLayout swipe = host.current.findViewById(R.id.swipe_refresh);
            host.pullToRefresh(swipe).run(3000);
            List<String> texts = shown(host);
            assertEquals("Fresh Arrival", texts.get(texts.indexOf("New Releases") + 1));
            // The refresh spinner must be stopped once the reload has answered.
            assertFalse(swipe.isRefreshing());
        } finally {
            item.addProperty("title", title);
            item.addProperty("created_date", created);
        }
    }

    @Test
    public void aTimedOutLoadOffersRetryAndTheRetryLoadsHome() throws Exception {
        // the retry dialog is kept in a static slot once built; an earlier test's one belongs to a gone screen
        ProgressDialogBase.mDialog = null;
        AppHost host = new AppHost().launch().run(3000);
        // the banner's reply comes later than the app waits (OkHttp's 10 s read timeout)
        AppHost.server().delayNext("get_banner", 11000);
        host.current.findViewById(R.id.btnSkip).performClick();
        // Thirteen seconds passes both the delayed reply and the client's timeout, so the retry
        // dialog should be up and home should still be empty.
        host.run(13000);
        assertTrue(host.screen(), host.dialog() != null);
        assertTrue(host.screen(), !shown(host).contains("New Releases"));

        // Tapping the try-again text reloads home, and three seconds later the releases heading
        // must be shown.
        host.tap(host.current.getString(R.string.app_try_again)).run(3000);
        assertTrue(host.screen(), shown(host).contains("New Releases"));
    }

    @Test
    public void openingAReleaseShowsItsDetailWithTheUsersLicenceCount() throws Exception {
        AppHost host = logIn();

        Intent intent = host.tap("The Quiet River").started(10000);

        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        // These are the extras DetailActivity receives: the item type, its id 101 and Position 0.
        assertEquals("book", intent.getStringExtra("type"));
        assertEquals("101", intent.getStringExtra("parent_aid"));
        assertEquals(0, intent.getIntExtra("Position", -1));
        JsonObject detail = JsonParser.parseString(intent.getStringExtra("Detail")).getAsJsonObject();
        assertEquals("The Quiet River", detail.getAsJsonObject("result").get("title").getAsString());
        // quota 5 less the three rows in force (two e-copies and a video; the returned one is out)
        JsonObject licence = JsonParser.parseString(intent.getStringExtra("CheckMyshelf")).getAsJsonObject();
        // qty_remaining is the value left after the user's rows in force are subtracted from the
        // quota.
        assertEquals(2, licence.getAsJsonObject("result").get("qty_remaining").getAsInt());
    }

    /** Home is left before its banner, releases, categories and counts answer. */
    @Test
    public void leavingHomeWhileItLoadsCrashesNothing() throws Exception {
        AppHost host = logIn();
        // The one-second delay on get_banner keeps at least that request pending while the screen
        // is torn down.
        AppHost.server().delayNext("get_banner", 1000);
        // A second MainActivity is built through a controller so that its lifecycle can be ended
        // directly.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        host.current = home.get();
        Thread.sleep(300); // the requests reach the server, which holds its replies
        // The screen is destroyed while replies are still pending, and crashes must report no
        // uncaught error over the next two seconds.
        home.pause().stop().destroy();
        assertEquals(List.of(), host.crashes(2000));
    }
}
