package com.telrivan.skillbox.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.R;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the loan screens' tests share: the test user's way from the launcher to a menu row, the
 * rows of a tab's list, what a tap opens, another reader's requests, and putting the server's
 * data back as it was before a test.
 */
final class LoanScreens {
    private LoanScreens() {
    }

    /** The launcher and login as the test user: the home screen. */
    static AppHost loggedIn() throws Exception {
        AppHost host = new AppHost().launch().run(3000);
        ((EditText) host.current.findViewById(R.id.edtEmail)).setText("reader@mail.example");
        ((EditText) host.current.findViewById(R.id.edtPass)).setText("secret1");
        host.current.findViewById(R.id.btnLogin).performClick();
        return host.run(2000);
    }

    /**
     * Logged in, the screen opened; the reader pulls its Book tab down (the server holds the
     * list's reply), taps the row and leaves before either answers. Gives what the main thread
     * then threw uncaught.
     */
    static List<Throwable> leaveWhileARefreshAndADetailAreOut(Class<? extends FragmentActivity> screenClass, String listPath, String row) throws Exception {
        AppHost host = loggedIn();
        ActivityController<? extends FragmentActivity> screen = Robolectric.buildActivity(screenClass).setup();
        host.current = screen.get();
        host.run(2000);
        AppHost.server().delayNext(listPath, 1000);
        host.pullToRefresh(page(host, "Book").findViewById(R.id.swipe_refresh));
        rowWith(page(host, "Book"), row).performClick();
        Thread.sleep(300); // the requests reach the server, which holds the list's reply
        screen.pause().stop().destroy();
        return host.crashes(2000);
    }

    /** Logged in, the home toolbar's menu, then the menu row. */
    static AppHost fromMenu(String row) throws Exception {
        AppHost host = loggedIn();
        Toolbar toolbar = host.current.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_menu, 0);
        host.run(1500);
        rowWith(host.current.findViewById(R.id.recycler_view), row).performClick();
        return host.run(2000);
    }

    /** Selects the current screen's tab at this position and waits for its page to load. */
    static View tab(AppHost host, int position, String check) throws Exception {
        ((TabLayout) host.current.findViewById(R.id.tabanim_tabs)).getTabAt(position).select();
        host.run(1500);
        return page(host, check);
    }

    /** Presses the showing dialog's button. */
    static void press(AppHost host, DialogAction which) throws Exception {
        ((MaterialDialog) host.dialog()).getActionButton(which).performClick();
        host.run(1500);
    }

    /**
     * Taps the view and returns the activity intent the app starts then, without starting it (the
     * screen it opens is tested on its own).
     */
    static Intent tapOpens(AppHost host, View view) throws Exception {
        view.performClick();
        for (int wait = 0; wait < 30; wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(host.current).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing opened");
    }

    /** The view of the current screen's fragment whose "check" argument is this. */
    static View page(AppHost host, String check) {
        for (Fragment fragment : ((FragmentActivity) host.current).getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && check.equals(fragment.getArguments().getString("check"))) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + check);
    }

    /** The rows' texts of the page's list, one string per row. */
    static String rows(View page) {
        RecyclerView list = list(page);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(AppHost.texts(list.getChildAt(i))).append('\n');
        }
        return rows.toString();
    }

    /** The page's list's row at this position. */
    static View row(View page, int position) {
        return list(page).getChildAt(position);
    }

    /** The row of the page's list that shows this text. */
    static View rowWith(View page, String text) {
        RecyclerView list = list(page);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in " + rows(page));
    }

    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView list = list(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Another user's request to the server, as their own device would send it. */
    static JsonObject call(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(AppHost.server().url() + pathAndQuery).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The server's data as it is now, to put back with restore. */
    static JsonObject save() throws IOException {
        return AppHost.server().data().deepCopy();
    }

    /** Puts this data in the server's place (each top-level key). */
    static void restore(JsonObject saved) throws IOException {
        for (Map.Entry<String, JsonElement> entry : saved.entrySet()) {
            AppHost.server().data().add(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Gives a test the seed's data, whatever tests before it changed, and puts the server's data
     * back after it as it was before.
     */
    static class SeedData extends ExternalResource {
        private JsonObject saved;

        @Override
        protected void before() throws Exception {
            saved = save();
            AppHost.server().reset();
        }

        @Override
        protected void after() {
            try {
                restore(saved);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
