package com.telrivan.skillbox.fragment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The steps the shelf tests share: a reader of the seed's shelf user opens the shelf tab. */
final class ShelfSteps {
    static final String EMAIL = "shelf@mail.example";

    private ShelfSteps() {
    }

    /** From the launcher: login as the shelf user, then the bottom bar's shelf tab. */
    static AppHost openShelf() throws Exception {
        AppHost host = new AppHost().launch().run(3000);
        ((EditText) host.current.findViewById(R.id.edtEmail)).setText(EMAIL);
        ((EditText) host.current.findViewById(R.id.edtPass)).setText("secret3");
        host.current.findViewById(R.id.btnLogin).performClick();
        host.run(2000);
        host.current.findViewById(R.id.tab_shelf).performClick();
        return host.run(2000);
    }

    /** The pages of the screen's pager of this class, in tab order. */
    static <T extends Fragment> List<T> pages(AppHost host, Class<T> type) {
        List<T> pages = new ArrayList<>();
        for (Fragment fragment : ((FragmentActivity) host.current).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                pages.add(type.cast(fragment));
            }
        }
        return pages;
    }

    static RecyclerView list(Fragment page) {
        return (RecyclerView) page.getView().findViewById(R.id.recycler);
    }

    /** The titles a list shows, top to bottom. */
    static List<String> titles(Fragment page) {
        RecyclerView list = list(page);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString());
        }
        return titles;
    }

    /**
     * Runs the main looper (as AppHost.run does) until the app starts an activity, and gives its
     * intent without starting it.
     */
    static Intent started(AppHost host, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(host.current).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no activity started");
    }

    /** The row showing this title. */
    static View row(Fragment page, String title) {
        titles(page);
        RecyclerView list = list(page);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((android.widget.TextView) row.findViewById(R.id.txtTitle)).getText().toString().equals(title)) {
                return row;
            }
        }
        throw new AssertionError("no row " + title + " in " + titles(page));
    }

    /** Taps the row showing this title. */
    static void tap(Fragment page, String title) {
        row(page, title).performClick();
    }
}
