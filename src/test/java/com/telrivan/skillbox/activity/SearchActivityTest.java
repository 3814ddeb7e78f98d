package com.telrivan.skillbox.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The e-library search (search_all) with its search bar. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /** Logged in, the screen from its own intent (no code starts it). */
    static AppHost open(Class<?> screen) throws Exception {
        AppHost host = LoanScreens.loggedIn();
        return host.start(new Intent(host.current, screen)).run(1000);
    }

    /** Types into the screen's search bar and presses the keyboard's search key. */
    static void type(AppHost host, String text) throws Exception {
        EditText edit = (EditText) ((ViewGroup) host.current.findViewById(R.id.searchBar)).getChildAt(1);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.run(1500);
    }

    @Test
    public void aTypedKeywordListsEItemsLoadsMoreAndOpensOne() throws Exception {
        AppHost host = open(SearchActivity.class);
        // the e-items and videos of Riverside Press: 41, a page of 40 first
        type(host, "riverside press");
        RecyclerView results = host.current.findViewById(R.id.recycler_view);
        assertEquals(40, results.getAdapter().getItemCount());
        results.scrollToPosition(39);
        host.run(3000);
        assertEquals(41, results.getAdapter().getItemCount());

        type(host, "kotlin");
        assertEquals(1, results.getAdapter().getItemCount());
        results.getChildAt(0).performClick();
        host.run(2000);
        assertEquals(DetailActivity.class, host.current.getClass());
        assertEquals("301", host.current.getIntent().getStringExtra("parent_aid"));
        assertTrue(host.current.getIntent().getStringExtra("CheckMyshelf").contains("qty_remaining"));
    }

    /** The screen paused and resumed while the next page is due: the page still comes, in place. */
    @Test
    public void aPageDueWhenTheScreenPausesComesOnReturn() throws Exception {
        AppHost host = open(SearchActivity.class);
        type(host, "riverside press");
        RecyclerView results = host.current.findViewById(R.id.recycler_view);
        results.scrollToPosition(39);
        host.run(300);
        assertEquals(41, results.getAdapter().getItemCount());
        // the loading row in sight
        results.scrollToPosition(40);
        host.run(300);

        ActivityController<?> lifecycle = ReflectionHelpers.getField(shadowOf(host.current), "controller");
        lifecycle.pause().resume();
        host.run(3000);
        assertNull(host.dialog());
        assertEquals(41, results.getAdapter().getItemCount());
        for (int position = 0; position < 41; position++) {
            assertEquals(0, results.getAdapter().getItemViewType(position));
        }
    }
}
