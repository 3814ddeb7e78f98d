/*
 * Drives the app's item detail screen under Robolectric, starting each time from a fresh launch,
 * and checks what its rows show and what its buttons do to the server's JSON data. Shared static
 * helpers find views by their text or by the adapter's view type, scrolling lists so that
 * RecyclerView binds the rows they need. The rows helper reads the server's shelf, reservations
 * and loans arrays directly. Time moves only through host.run or play, which both advance the main
 * looper. For audio, tests read host.players and treat its last element as the player now in use.
 */
package com.telrivan.skillbox.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.fragment.MyShelfFragment;
import com.telrivan.skillbox.servicesaudio.OnClearFromRecentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 12: the item detail screen, reached from the launcher through login (or as a guest) and a
 * tap on the home screen's row of the item, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    /** Each test starts from the seed's library and leaves it so. */
    @Before
    @After
    public void freshLibrary() throws Exception {
        // The method carries both @Before and @After, so the reset runs on each side of every
        // test. Edits a test makes to the live data, such as a shelf_quota of 3, a moved due date
        // or an added reservation, are gone before the next test starts.
        AppHost.server().reset();
    }

    // ---- steps the detail screen's tests share ----

    /** Taps the home screen's row that shows this title and waits for the detail screen. */
    static AppHost open(AppHost host, String title) throws Exception {
        View view = shown(host, title);
        // The matched text usually sits in a TextView inside the row, so this climbs the parents
        // to the first clickable ancestor, the view whose click listener opens the item.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Three seconds lets the detail request answer and the new activity start; the assert then
        // checks that the front activity is the detail screen.
        host.run(3000);
        assertEquals(DetailActivity.class, host.current.getClass());
        return host;
    }

    /** Logged in as the test user, the item's detail screen. */
    static AppHost detail(String title) throws Exception {
        // getString falls back to "", so a missing token counts as logged out and the route goes
        // through LoanScreens.loggedIn and its login form. Once a token is stored, a plain launch
        // is used instead, which is what the second detail call inside a test takes.
        boolean loggedIn = !MySharedPreferences.getInstance(RuntimeEnvironment.getApplication(), "my_user_prefs").getString("token", "").isEmpty();
        return open(loggedIn ? new AppHost().launch().run(3000) : LoanScreens.loggedIn(), title);
    }

    /** Lets the app and its media players run for this long on the main looper's clock. */
    static void play(long millis) {
        // idleFor advances the looper's clock by this many milliseconds and runs whatever becomes
        // due then. Track positions and completions therefore move on with it; play(2500) is
        // enough to pass the end of a two-second track.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What the media player plays. */
    static String source(MediaPlayer player) {
        // The shadow's DataSource object keeps the string handed to setDataSource in a field named
        // dataSource, which is read by reflection. For the first chapter's track it gives the
        // server's url followed by audio/9012.mp3?raw=true.
        return ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource");
    }

    /** The view showing this text, scrolling the screen's lists through their rows to find it. */
    static View shown(AppHost host, String text) throws Exception {
        View root = host.current.getWindow().getDecorView();
        // The visible tree is searched first; the lists are scrolled only when the text is not
        // already bound.
        View view = withText(root, text);
        // The lists are collected once, before any scrolling, so a list that appears only inside a
        // row bound later is not searched. If no list shows the text, null comes back.
        for (RecyclerView list : lists(root, new ArrayList<>())) {
            for (int position = 0; view == null && position < list.getAdapter().getItemCount(); position++) {
                list.scrollToPosition(position);
                // Each step gets 100 ms so the rows at the new position are laid out before the
                // tree is searched again. The loop condition stops the scrolling as soon as a
                // match is found.
                host.run(100);
                view = withText(root, text);
            }
        }
        return view;
    }

    /**
     * Walks the tree in pre-order and adds every RecyclerView it meets, nested ones included, to
     * the list it is given, then returns that same list.
     */
    private static List<RecyclerView> lists(View view, List<RecyclerView> lists) {
        if (view instanceof RecyclerView) {
            lists.add((RecyclerView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            lists(((ViewGroup) view).getChildAt(i), lists);
        }
        return lists;
    }

    static View withText(View view, String text) {
        // The match must be exact, not a substring. contentEquals compares against the
        // CharSequence itself, so styled text matches without a toString. The first match in child
        // order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The detail list's row of this view type (DetailAdapter's codes), scrolled into view. */
    static View row(AppHost host, int viewType) throws Exception {
        RecyclerView list = host.current.findViewById(R.id.recycler_view);
        // Stops at the first adapter position whose view type equals the code.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            if (list.getAdapter().getItemViewType(position) == viewType) {
                list.scrollToPosition(position);
                // Without the scroll and the 300 ms, the position may have no bound holder, and
                // findViewHolderForAdapterPosition would return null.
                host.run(300);
                return list.findViewHolderForAdapterPosition(position).itemView;
            }
        }
        throw new AssertionError("no row of type " + viewType);
    }

    static Button action(AppHost host) throws Exception {
        // The action button sits in the row of type 6. Across these tests its label reads Login,
        // Download, Open shelf, Reserve, Cancel reserve or Access, depending on the user and the
        // item.
        return row(host, 6).findViewById(R.id.btnDownload);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String token(AppHost host) {
        return MySharedPreferences.getInstance(host.current, "my_user_prefs").getString("token", "");
    }

    /** The server's rows of this state array (shelf, reservations, loans) for the user and copy. */
    static List<JsonObject> rows(String key, String userAid, String copyAid) throws Exception {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : AppHost.server().data().getAsJsonArray(key)) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("user_aid").getAsString().equals(userAid) && row.get("copy_aid").getAsString().equals(copyAid)) {
                rows.add(row);
            }
        }
        return rows;
    }

    static String dialogTexts(AppHost host) {
        // The dialog's texts are joined into one string. Tests check it with contains and also
        // pass it as the failure message, so a wrong dialog shows what it said.
        return AppHost.texts(host.dialog().getWindow().getDecorView()).toString();
    }

    // ---- the jobs ----

    @Test
    public void itemInfoShowsTheDetailsCountsAndExpandingDescription() throws Exception {
        AppHost host = detail("Learning Kotlin");

        View title = row(host, 4);
        assertEquals("2026-12-01", text(title, R.id.txtIssued));
        assertEquals("12 pages", text(title, R.id.txtPages));
        assertEquals("Computing", text(title, R.id.txtCategory));
        assertEquals("Riverside Press", text(title, R.id.txtPublisher));
        // The copy-count group must be visible for the two counts below to be read.
        assertEquals(View.VISIBLE, title.findViewById(R.id.linear_groupNumber).getVisibility());
        assertEquals("2", text(title, R.id.txtNumber_copy));
        // two licences, one of them on the test user's shelf
        assertEquals("1", text(title, R.id.txtNumber_available));
        View detail = row(host, 5);
        assertEquals("Learning Kotlin", text(detail, R.id.txtTitle));
        TextView description = detail.findViewById(R.id.txtDetail);
        assertEquals("About Learning Kotlin.", description.getText().toString());
        // imgShow toggles the description: the first click lifts the line limit to
        // Integer.MAX_VALUE, and the second puts it back to 8.
        detail.findViewById(R.id.imgShow).performClick();
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());
        detail.findViewById(R.id.imgShow).performClick();
        assertEquals(8, description.getMaxLines());

        // A token is stored by now, so this second detail call takes the plain-launch path in
        // detail.
        AppHost vdo = detail("Birds of the Coast");
        View video = row(vdo, 9);
        assertNotNull(((ImageView) video.findViewById(R.id.imgThumb)).getDrawable());
    }

    @Test
    public void guestsButtonIsLoginAndOpensLogin() throws Exception {
        AppHost host = new AppHost().launch().run(3000);
        host.current.findViewById(R.id.btnSkip).performClick();
        open(host.run(3000), "Learning Kotlin");

        // Row 13 also holds imgShare. For a guest its comment button is disabled, and the action
        // button offers Login instead of a loan action.
        assertFalse(row(host, 13).findViewById(R.id.imgComment).isEnabled());
        Button button = action(host);
        assertEquals("Login", button.getText().toString());
        button.performClick();
        host.run(1000);
        assertEquals(LoginActivity.class, host.current.getClass());
    }

    @Test
    public void downloadPutsTheItemOnTheShelfThenOpenShelfShowsIt() throws Exception {
        AppHost host = detail("Ocean Tales");
        Button button = action(host);
        assertEquals("Download", button.getText().toString());

        // A Download tap adds a shelf row on the server and relabels the same button to Open
        // shelf.
        button.performClick();
        host.run(1500);
        // beside the row of an earlier, returned loan
        assertEquals("on shelf", rows("shelf", "1", "3021").get(1).get("status").getAsString());
        assertEquals("Open shelf", button.getText().toString());
        // The dialog the download shows is closed before the button is tapped again.
        host.dialog().dismiss();

        button.performClick();
        host.run(2000);
        assertEquals(MainActivity.class, host.current.getClass());
        // Open shelf leaves the detail screen for MainActivity, with MyShelfFragment in its
        // contentContainer.
        assertTrue(((FragmentActivity) host.current).getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof MyShelfFragment);

        // a video goes on the shelf by its parent_aid
        host = detail("Pottery Basics");
        action(host).performClick();
        host.run(1500);
        // The new shelf row is the second match here, and it carries parent_aid 502 from the
        // video.
        assertEquals("502", rows("shelf", "1", "").get(1).get("parent_aid").getAsString());
        assertEquals("Open shelf", action(host).getText().toString());
    }

    @Test
    public void cancelAndReserveAnEbookShowTheQueue() throws Exception {
        // the only licence is on another reader's shelf, and the test user is queued for it
        AppHost host = detail("Cloud Atlas of Data");
        Button button = action(host);
        assertEquals("Cancel reserve", button.getText().toString());
        assertEquals("1.", text(row(host, 6), R.id.txtMyqueue));

        // Cancelling needs the confirmation dialog's positive button. After that, no reservation
        // row for user 1 and copy 3031 remains.
        button.performClick();
        host.run(500);
        LoanScreens.press(host, DialogAction.POSITIVE);
        assertTrue(rows("reservations", "1", "3031").isEmpty());
        assertEquals("Reserve", button.getText().toString());
        host.dialog().dismiss();

        // Reserving also goes through a confirmation. It adds exactly one row, and the queue
        // position reads 1. again.
        button.performClick();
        host.run(500);
        LoanScreens.press(host, DialogAction.POSITIVE);
        assertEquals(1, rows("reservations", "1", "3031").size());
        assertEquals("Cancel reserve", button.getText().toString());
        assertEquals("1.", text(row(host, 6), R.id.txtMyqueue));
    }

    @Test
    public void accessOpensTheExternalSourceLink() throws Exception {
        AppHost host = detail("Open Science Reader");
        Button button = action(host);
        assertEquals("Access", button.getText().toString());

        button.performClick();
        // getNextStartedActivity returns the ACTION_VIEW intent the tap started, without opening
        // it.
        Intent tab = shadowOf(host.current).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://library.example/open/304", tab.getDataString());
    }

    @Test
    public void noShelfQuotaLeftHidesDownload() throws Exception {
        // the test user's quota is the three shelf rows in force they already have
        JsonObject reader = AppHost.server().data().getAsJsonArray("users").get(0).getAsJsonObject();
        reader.addProperty("shelf_quota", "3");
        AppHost host = detail("Ocean Tales");

        View download = row(host, 6);
        assertEquals(View.GONE, download.findViewById(R.id.btnDownload).getVisibility());
        assertEquals(View.VISIBLE, download.findViewById(R.id.txtStatusBook).getVisibility());
        // The server is asked directly, as the app would ask it, to show that it refuses too. The
        // shelf keeps its single row for copy 3021.
        JsonObject refused = LoanScreens.call("add_book_to_mybookshelf?type=book&copy_id=3021&token=" + token(host));
        assertEquals("Your shelf is full.", refused.get("msg").getAsString());
        assertEquals(1, rows("shelf", "1", "3021").size());
    }

    @Test
    public void copyListRenewsReservesCancelsAndShowsMore() throws Exception {
        AppHost host = detail("The Quiet River");
        // Row 12 holds its own RecyclerView of copies. The first child is the test user's loan,
        // due today, and the second child shows no action button.
        RecyclerView copies = row(host, 12).findViewById(R.id.recyclerView);
        View borrowed = copies.getChildAt(0);
        String today = LocalDate.now().toString();
        assertEquals("Due " + today, text(borrowed, R.id.txtStatus));
        assertEquals(View.GONE, copies.getChildAt(1).findViewById(R.id.btnAction).getVisibility());

        Button renew = borrowed.findViewById(R.id.btnAction);
        assertEquals("Renew", renew.getText().toString());
        renew.performClick();
        host.run(1500);
        // A renewal moves the due date 14 days past today. The new date shows in the dialog and in
        // the server's loan row, and the button turns to Don't Renew.
        String due = LocalDate.now().plusDays(14).toString();
        assertTrue(dialogTexts(host), dialogTexts(host).contains("Due date has been renewed to " + due));
        assertEquals(due, rows("loans", "1", "1011").get(0).get("due_date").getAsString());
        assertEquals("Don't Renew", renew.getText().toString());
        host.dialog().dismiss();

        // Tapping a copy's information area opens CopyLnformationActivity. Its title text is the
        // item title followed by the copy's name.
        borrowed.findViewById(R.id.linear_information).performClick();
        host.run(1000);
        assertEquals(CopyLnformationActivity.class, host.current.getClass());
        assertEquals("The Quiet RiverThe Quiet River c.1", text(host.current.getWindow().getDecorView(), R.id.txtTitleCopy));
        assertEquals("Shelf A1", text(host.current.getWindow().getDecorView(), R.id.txtLocation));
        assertEquals("Queue 0", text(host.current.getWindow().getDecorView(), R.id.txtQueue));

        // a copy that the test user has reserved
        host = detail("Garden Monthly May");
        Button reserved = row(host, 12).findViewById(R.id.btnAction);
        assertEquals("Cancel reserve", reserved.getText().toString());
        reserved.performClick();
        host.run(500);
        LoanScreens.press(host, DialogAction.POSITIVE);
        assertTrue(rows("reservations", "1", "2011").isEmpty());
        assertEquals("Reserve", reserved.getText().toString());
        host.dialog().dismiss();
        // Unlike cancelling, re-reserving from the copy list is asserted with no confirmation
        // press; the tap and 1500 ms are enough.
        reserved.performClick();
        host.run(1500);
        assertEquals(1, rows("reservations", "1", "2011").size());
        assertEquals("Cancel reserve", reserved.getText().toString());
    }

    @Test
    public void renewIsRefusedWhenOverdueOrReservedByAnother() throws Exception {
        // loan is the server's live row, so setting its due date to yesterday makes the copy
        // overdue for the next request.
        JsonObject loan = rows("loans", "1", "1011").get(0);
        loan.addProperty("due_date", LocalDate.now().minusDays(1).toString());
        AppHost host = detail("The Quiet River");
        Button renew = row(host, 12).<RecyclerView>findViewById(R.id.recyclerView).getChildAt(0).findViewById(R.id.btnAction);

        renew.performClick();
        host.run(1500);
        assertTrue(dialogTexts(host), dialogTexts(host).contains("An overdue copy cannot be renewed."));
        host.dialog().dismiss();

        // Back to today's due date, the loan is no longer overdue. A reservation by user 2 on the
        // same copy is appended to the server's array, so the refusal must come from that
        // reservation. The due date stays today and the label stays Renew.
        loan.addProperty("due_date", LocalDate.now().toString());
        JsonObject other = new JsonObject();
        other.addProperty("user_aid", "2");
        other.addProperty("copy_aid", "1011");
        other.addProperty("reserve_date", LocalDate.now().toString());
        other.addProperty("confirm_code", "R10112");
        AppHost.server().data().getAsJsonArray("reservations").add(other);
        renew.performClick();
        host.run(1500);
        assertTrue(dialogTexts(host), dialogTexts(host).contains("Another reader has reserved this copy."));
        assertEquals(LocalDate.now().toString(), loan.get("due_date").getAsString());
        assertEquals("Renew", renew.getText().toString());
    }

    @Test
    public void shareSendsTheItemsLink() throws Exception {
        AppHost host = detail("Learning Kotlin");
        row(host, 13).findViewById(R.id.imgShare).performClick();
        // The started activity is a chooser; the share intent is carried inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(host.current).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // An ebook's link is the server url plus book-detail and the parent id. A video's link
        // uses vdo-detail instead.
        assertEquals(AppHost.server().url() + "book-detail/301", share.getStringExtra(Intent.EXTRA_TEXT));

        host = detail("Birds of the Coast");
        row(host, 13).findViewById(R.id.imgShare).performClick();
        share = shadowOf(host.current).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AppHost.server().url() + "vdo-detail/501", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bottomBarHomeOpensMainAndShelfShowsTheShelf() throws Exception {
        AppHost host = detail("Learning Kotlin");
        // The shelf tab puts MyShelfFragment into the current screen's container, while the home
        // tab starts MainActivity.
        host.current.findViewById(R.id.tab_shelf).performClick();
        host.run(1000);
        assertTrue(((FragmentActivity) host.current).getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyShelfFragment);

        host.current.findViewById(R.id.tab_home).performClick();
        host.run(2000);
        assertEquals(MainActivity.class, host.current.getClass());
    }

    // ---- the audio book player ----

    @Test
    public void audioBookPlaysItsTracksWithTheMiniPlayerAndNotification() throws Exception {
        AppHost host = detail("Stories at Night");
        List<MediaPlayer> players = host.players;
        String audio = AppHost.server().url() + "audio/";
        // Opening an audio item starts OnClearFromRecentService, read from the application
        // shadow's queue of started services.
        assertEquals(OnClearFromRecentService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        RecyclerView playlists = row(host, 14).findViewById(R.id.list);
        playlists.getChildAt(0).performClick();
        play(300);
        // A new player is created for each track, so the last element of host.players is the one
        // just started.
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(audio + "9012.mp3?raw=true", source(player));
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, host.current.findViewById(R.id.miniPlay).getVisibility());
        assertEquals("Chapter 1", text(host.current.getWindow().getDecorView(), R.id.name_mini));

        // seek (seconds on the bar), speed
        SeekBar seekbar = host.current.findViewById(R.id.seekbar);
        // The listener is called directly with fromUser true. Progress 1 should put the player at
        // 1000 ms, allowing 50 ms either way.
        shadowOf(seekbar).getOnSeekBarChangeListener().onProgressChanged(seekbar, 1, true);
        play(1);
        assertEquals(1000, player.getCurrentPosition(), 50);
        host.current.findViewById(R.id.txt_speed_fast).performClick();
        assertEquals("1.25x", text(host.current.getWindow().getDecorView(), R.id.txt_speed));

        // next: the female voice has one track in chapter 1, so chapter 2's
        host.current.findViewById(R.id.bt_next_buttom).performClick();
        play(300);
        player = players.get(players.size() - 1);
        assertEquals(audio + "9014.mp3?raw=true", source(player));
        assertEquals("Chapter 2", text(host.current.getWindow().getDecorView(), R.id.name_mini));

        // previous goes back a chapter
        host.current.findViewById(R.id.bt_prev_buttom).performClick();
        play(300);
        assertEquals(audio + "9012.mp3?raw=true", source(players.get(players.size() - 1)));

        // male voice: the chapter's male track
        row(host, 14).findViewById(R.id.img_voice_male).performClick();
        play(300);
        player = players.get(players.size() - 1);
        assertEquals(audio + "9011.mp3?raw=true", source(player));
        assertTrue(player.isPlaying());

        // the notification's Pause button goes through NotificationActionService's TRACKS_SKILLBOX
        NotificationManager manager = host.current.getSystemService(NotificationManager.class);
        // actions[1] is the Pause entry, and in the next test actions[2] is Next.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Pause", notification.actions[1].title.toString());
        // Sending the action's PendingIntent pauses the player, and the bottom play button's
        // content description switches back to the play string.
        notification.actions[1].actionIntent.send();
        play(300);
        assertFalse(player.isPlaying());
        assertEquals(host.current.getString(R.string.ic_play_audio), host.current.findViewById(R.id.bt_play_buttom).getContentDescription());

        // played again to its end (two seconds), the next chapter follows in the same voice
        notification.actions[1].actionIntent.send();
        play(300);
        assertTrue(player.isPlaying());
        play(2500);
        assertEquals(audio + "9013.mp3?raw=true", source(players.get(players.size() - 1)));
        assertEquals("Chapter 2", text(host.current.getWindow().getDecorView(), R.id.name_mini));
    }

    @Test
    public void playBeforeAnyChapterPlaysTheFirstWithItsNotification() throws Exception {
        AppHost host = detail("Stories at Night");
        // bt_play in row 14, tapped before any chapter is chosen, starts chapter 1's default file
        // 9012 and posts a notification titled Chapter 1.
        row(host, 14).findViewById(R.id.bt_play).performClick();
        play(300);
        MediaPlayer player = host.players.get(host.players.size() - 1);
        assertEquals(AppHost.server().url() + "audio/9012.mp3?raw=true", source(player));
        assertTrue(player.isPlaying());
        Notification notification = shadowOf(host.current.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Chapter 1", notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void notificationsNextMovesOneChapter() throws Exception {
        // a third chapter, with chapter 1's files
        for (JsonElement item : AppHost.server().data().getAsJsonArray("items")) {
            // Only the item whose parent_aid is 901 gets a third chapter. deepCopy leaves chapter
            // 1 untouched, and each copied file's playlist_aid is set to 3. With three chapters,
            // Next must land on Chapter 2 and not skip ahead.
            if (item.getAsJsonObject().get("parent_aid").getAsString().equals("901")) {
                JsonArray chapters = item.getAsJsonObject().getAsJsonArray("copy_list").get(0).getAsJsonObject().getAsJsonArray("playlist");
                JsonObject third = chapters.get(0).getAsJsonObject().deepCopy();
                third.addProperty("aid", "3");
                third.addProperty("name", "Chapter 3");
                for (JsonElement file : third.getAsJsonArray("book_file_audio")) {
                    file.getAsJsonObject().addProperty("playlist_aid", "3");
                }
                chapters.add(third);
            }
        }
        AppHost host = detail("Stories at Night");
        row(host, 14).<RecyclerView>findViewById(R.id.list).getChildAt(0).performClick();
        play(300);

        Notification notification = shadowOf(host.current.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Next", notification.actions[2].title.toString());
        notification.actions[2].actionIntent.send();
        play(300);
        assertEquals("Chapter 2", text(host.current.getWindow().getDecorView(), R.id.name_mini));
        assertTrue(host.players.get(host.players.size() - 1).isPlaying());
    }

    @Test
    public void aPausedAndResumedTrackIsFollowedByItsChaptersNextTrack() throws Exception {
        // chapter 1 gets a second female track, with the male track's file
        for (JsonElement item : AppHost.server().data().getAsJsonArray("items")) {
            // files[0] is copied and typed "f", so chapter 1 ends up with two female tracks.
            // Pausing and resuming the first one, then letting it end, must move to the chapter's
            // second track, 9011, while still showing Chapter 1.
            if (item.getAsJsonObject().get("parent_aid").getAsString().equals("901")) {
                JsonArray files = item.getAsJsonObject().getAsJsonArray("copy_list").get(0).getAsJsonObject()
                        .getAsJsonArray("playlist").get(0).getAsJsonObject().getAsJsonArray("book_file_audio");
                JsonObject second = files.get(0).getAsJsonObject().deepCopy();
                second.addProperty("type", "f");
                files.add(second);
            }
        }
        AppHost host = detail("Stories at Night");
        row(host, 14).<RecyclerView>findViewById(R.id.list).getChildAt(0).performClick();
        play(300);
        host.current.findViewById(R.id.bt_play_buttom).performClick();
        play(300);
        host.current.findViewById(R.id.bt_play_buttom).performClick();
        play(2500);

        assertEquals(AppHost.server().url() + "audio/9011.mp3?raw=true", source(host.players.get(host.players.size() - 1)));
        assertEquals("Chapter 1", text(host.current.getWindow().getDecorView(), R.id.name_mini));
    }

    @Test
    public void theShelfTabStopsTheAudioAndNoChapterFollows() throws Exception {
        AppHost host = detail("Stories at Night");
        row(host, 14).<RecyclerView>findViewById(R.id.list).getChildAt(0).performClick();
        play(300);
        assertTrue(host.players.get(host.players.size() - 1).isPlaying());

        // The shelf tab stops playback. Over the next five seconds no player plays, no new player
        // is created, and every notification is gone.
        host.current.findViewById(R.id.tab_shelf).performClick();
        play(300);
        int made = host.players.size();
        play(5000);
        for (MediaPlayer player : host.players) {
            assertFalse(player.isPlaying());
        }
        assertEquals(made, host.players.size());
        assertEquals(0, shadowOf(host.current.getSystemService(NotificationManager.class)).getAllNotifications().size());
    }

    @Test
    public void audioRowsAreNotTappableOffTheShelf() throws Exception {
        // Marking the shelf row for 9011 as returned takes the audio off the user's shelf. Chapter
        // rows then start nothing, and the action button offers Download again.
        rows("shelf", "1", "9011").get(0).addProperty("status", "return");
        AppHost host = detail("Stories at Night");

        row(host, 14).<RecyclerView>findViewById(R.id.list).getChildAt(0).performClick();
        host.run(1000);
        for (MediaPlayer player : host.players) {
            assertFalse(player.isPlaying());
        }
        assertEquals("Download", action(host).getText().toString());
    }
}
