/*
 * Tests MenuActivity, opened from the main toolbar either as a guest who pressed Skip or after
 * LoginActivityTest.logIn. Rows are read by scrolling the RecyclerView to each position so a
 * holder is bound, and click finds a row by its title through rows. The tests check the rows for
 * each state, the screens the rows open, the help page, the language switch, and that logout
 * clears files, database rows and preferences.
 */
package com.telrivan.skillbox.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.artifex.mupdflib.Helper;
import com.artifex.mupdflib.StorageUtils;
import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.helper.MyDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the menu, opened by the main screen's menu button. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /** The main screen's menu button, then the menu that it opens. */
    private static AppHost openMenu(AppHost host) throws Exception {
        Toolbar toolbar = host.current.findViewById(R.id.toolbar);
        // performIdentifierAction runs the toolbar item's handler as a tap would; the 500 ms run
        // lets MenuActivity start.
        toolbar.getMenu().performIdentifierAction(R.id.action_menu, 0);
        host.run(500);
        assertEquals(MenuActivity.class, host.current.getClass());
        return host;
    }

    private static AppHost asGuest() throws Exception {
        // Launch, then Skip: the main screen without a stored token.
        AppHost host = new AppHost().launch().run(3000);
        host.current.findViewById(R.id.btnSkip).performClick();
        return host.run(1000);
    }

    /** The row at this place, the list scrolled to it as a person would. */
    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the list
        // is scrolled and the main looper idled for 100 ms first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> rows(Activity menu) {
        RecyclerView list = menu.findViewById(R.id.recycler_view);
        List<String> rows = new ArrayList<>();
        // Visits every position up to getItemCount, so rows outside the first screen are read too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(((TextView) row(list, i).findViewById(R.id.txttitle)).getText().toString());
        }
        return rows;
    }

    private static void click(Activity menu, String row) {
        // A title that is not in the list gives index -1, and the lookup then fails the test.
        row(menu.findViewById(R.id.recycler_view), rows(menu).indexOf(row)).performClick();
    }

    private static MySharedPreferences userPrefs() {
        return MySharedPreferences.getInstance(RuntimeEnvironment.getApplication(), "my_user_prefs");
    }

    @Test
    public void loggedOutShowsTheVersionAndTwoRowsAndLoginOpensTheLoginScreen() throws Exception {
        AppHost host = openMenu(asGuest());

        // The guest menu shows "Version 1.0" and only the Login and Help rows.
        assertEquals("Version 1.0", ((TextView) host.current.findViewById(R.id.txtVersion)).getText().toString());
        assertEquals(Arrays.asList("Login", "Help"), rows(host.current));
        click(host.current, "Login");
        host.run(500);
        assertEquals(LoginActivity.class, host.current.getClass());
    }

    @Test
    public void loggedInShowsSixRowsAndTheListRowsOpenTheirScreens() throws Exception {
        AppHost host = openMenu(LoginActivityTest.logIn("reader@mail.example", "secret1"));
        Activity menu = host.current;

        // When logged in, the first row is the user's first name, Ann, followed by the list rows.
        assertEquals(Arrays.asList("Ann", "Reserving list", "Borrowing list", "Returned list", "Help", "Log out"), rows(menu));
        String[][] opens = {{"Ann", MyProfileActivity.class.getName()},
                {"Reserving list", ReservingListActivity.class.getName()},
                {"Borrowing list", BorrowingListActivity.class.getName()},
                {"Returned list", ReturnedListActivity.class.getName()}};
        for (String[] row : opens) {
            click(menu, row[0]);
            // getNextStartedActivity removes each started intent from the queue, so each check
            // sees only its own click's intent; the menu stays current throughout.
            assertEquals(row[1], shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void helpShowsTheServersHelpEntries() throws Exception {
        AppHost host = openMenu(asGuest());
        click(host.current, "Help");
        // The 1500 ms run lets HelpActivity fetch the server's entries and load them into its
        // WebView.
        host.run(1500);

        assertEquals(HelpActivity.class, host.current.getClass());
        // The HTML passed to loadDataWithBaseURL, which holds one h3 heading per help entry.
        String page = shadowOf((WebView) host.current.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<h3>How to borrow a book</h3>"));
        assertTrue(page, page.contains("<h3>Reading e-books offline</h3>"));
    }

    @Test
    public void theLanguageSwitchStoresItAndRestartsMainInThatLanguage() throws Exception {
        AppHost host = openMenu(asGuest());
        host.current.findViewById(R.id.btn_th).performClick();
        host.run(1000);

        // Choosing Thai restarts MainActivity, stores "th" and sets the resources' locale; the
        // menu is then opened again to switch back to English.
        assertEquals(MainActivity.class, host.current.getClass());
        assertEquals("th", userPrefs().getString("language", ""));
        assertEquals("th", host.current.getResources().getConfiguration().locale.getLanguage());

        // openMenu is run again on the same host, now on the restarted main screen.
        openMenu(host).current.findViewById(R.id.btn_en).performClick();
        host.run(1000);
        assertEquals(MainActivity.class, host.current.getClass());
        assertEquals("en", userPrefs().getString("language", ""));
        assertEquals("en", host.current.getResources().getConfiguration().locale.getLanguage());
    }

    private static File fileIn(File directory) throws Exception {
        // Writes one byte to kept.bin, creating parent directories, so logout's deletion can be
        // checked with exists().
        File file = new File(directory, "kept.bin");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        return file;
    }

    @Test
    public void logoutDeletesFilesRowsAndPreferencesAndRestartsAtLogin() throws Exception {
        AppHost host = LoginActivityTest.logIn("reader@mail.example", "secret1");
        Activity main = host.current;
        List<File> files = new ArrayList<>();
        // The book directory is named "12", matching the copy_aid of the rows inserted below.
        files.add(fileIn(new File(Helper.getBookDirectoryAll(), "12")));
        // One file in each of the covers, file and previews cache subdirectories.
        for (String cache : new String[]{"covers", "file", "previews"}) {
            files.add(fileIn(StorageUtils.getCacheSubDirectory(main, cache)));
        }
        MyDbHelper db = new MyDbHelper(main);
        ContentValues book = new ContentValues();
        book.put("copy_aid", "12");
        // A book row and an is-use row for copy "12" that logout is expected to remove.
        db.getWritableDatabase().insert("book", null, book);
        db.InsertDataBookIsuse("12", "book");
        // The aid is non-empty before logout, so the later "" check shows that logout cleared it.
        assertFalse(MyApplication.prefs(main).getString("aid", "").isEmpty());

        openMenu(host);
        click(host.current, "Log out");
        ((MaterialDialog) host.dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The 3000 ms run follows the confirm dialog's positive button and covers the deletions
        // and the restart at login.
        host.run(3000);

        assertEquals(LoginActivity.class, host.current.getClass());
        for (File file : files) {
            assertFalse(file.getPath(), file.exists());
        }
        // No book rows and no is-use row for "12" remain.
        assertTrue(db.SelectBookDeleteData().isEmpty());
        assertEquals(null, db.SelectAllDataIsuse("12"));
        assertEquals("", MyApplication.prefs(main).getString("aid", ""));
        assertEquals("", userPrefs().getString("token", ""));
        assertEquals("", userPrefs().getString("first_name", ""));
    }
}
