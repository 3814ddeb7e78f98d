/*
 * Tests the e-item ISBN search, reusing SearchActivityTest's open and type helpers: open the
 * screen from its own intent, type into the search bar, press search. An e-book's ISBN lists one
 * row that opens its detail. A printed book's ISBN instead brings a "Not ebook" dialog whose
 * positive button leads to the suggestion screen.
 */
package com.telrivan.skillbox.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The ISBN search of e-items (search_isbn), and its suggestion for an ISBN that is not one. */
@RunWith(RobolectricTestRunner.class)
public class SearchQRCodeActivityTest {

    @Test
    public void anEbooksIsbnListsItAndOpensIt() throws Exception {
        AppHost host = SearchActivityTest.open(SearchQRCodeActivity.class);
        // This ISBN belongs to the e-book whose detail opens with parent_aid 301.
        SearchActivityTest.type(host, "9781617293290");
        RecyclerView results = host.current.findViewById(R.id.recycler_view);
        assertEquals(1, results.getAdapter().getItemCount());
        results.getChildAt(0).performClick();
        host.run(2000);
        assertEquals(DetailActivity.class, host.current.getClass());
        assertEquals("301", host.current.getIntent().getStringExtra("parent_aid"));
    }

    @Test
    public void aPrintedBooksIsbnOffersASuggestion() throws Exception {
        AppHost host = SearchActivityTest.open(SearchQRCodeActivity.class);
        // A 10-digit ISBN of a printed book is not listed here; the screen answers with the "Not
        // ebook" dialog.
        SearchActivityTest.type(host, "0306406152");
        assertTrue(host.screen(), host.screen().contains("Not ebook"));
        LoanScreens.press(host, DialogAction.POSITIVE);
        assertEquals(SuggestionActivity.class, host.current.getClass());
    }
}
