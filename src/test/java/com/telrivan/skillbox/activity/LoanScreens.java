package com.telrivan.skillbox.activity;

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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Steps the loan screens' tests share: the test user's way from the launcher to a menu row, the
 * rows of a tab's list, and putting the server's data back as it was before a test.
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
    static JsonObject save() throws Exception {
        return AppHost.server().data().deepCopy();
    }

    static void restore(JsonObject saved) throws Exception {
        for (Map.Entry<String, JsonElement> entry : saved.entrySet()) {
            AppHost.server().data().add(entry.getKey(), entry.getValue());
        }
    }
}
