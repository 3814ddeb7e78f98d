/*
 * Drives the advanced search screen through an AppHost: advanceSearch logs in and opens the screen
 * from home's toolbar menu, search types a keyword and fires the keyboard's search action, and
 * results fetches the list that the assertions count. Each test starts from advanceSearch, so each
 * runs after a fresh login against the catalogue the host's server serves. The tests cover the
 * keyword and filter rules, paging 40 rows first and then up to 45, a page that arrives across a
 * pause and resume, and a scanned ISBN leading to the QR code result list.
 */
package com.telrivan.skillbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.client.android.Intents;
import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The advanced search that home's toolbar opens: keyword rules, filters, paging, scan. */
@RunWith(RobolectricTestRunner.class)
public class AdvanceSearchActivityTest {

    /** Logged in, home's toolbar search. */
    static AppHost advanceSearch() throws Exception {
        // The search menu item is performed straight from the toolbar's menu, so its action runs
        // without a tap on a view.
        AppHost host = LoanScreens.loggedIn();
        ((Toolbar) host.current.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        return host.run(2000);
    }

    /** Types the keyword and presses the keyboard's search key. */
    static void search(AppHost host, String keyword) throws Exception {
        EditText edit = host.current.findViewById(R.id.edtKeyword);
        edit.setText(keyword);
        // Calling onEditorAction with IME_ACTION_SEARCH reaches the same listener as the
        // keyboard's search key, so no button is involved in starting the search.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.run(1500);
    }

    static RecyclerView results(AppHost host) {
        return host.current.findViewById(R.id.recycler_view);
    }

    @Test
    public void searchesTheCatalogueLoadsMoreAndOpensAResult() throws Exception {
        AppHost host = advanceSearch();
        assertEquals(AdvanceSearchActivity.class, host.current.getClass());
        Spinner types = host.current.findViewById(R.id.spItems_type);
        // There are nine item types, with E-Book at position 3; keywordRulesAndFilters selects
        // that same position to limit a search to e-books.
        assertEquals(9, types.getCount());
        assertEquals("E-Book", types.getItemAtPosition(3));

        // every item comes from Riverside Press: 45, a page of 40 first
        search(host, "riverside");
        assertEquals(40, results(host).getAdapter().getItemCount());
        // Scrolling to row 39, the last of the first 40, starts the load more, and 3000 ms lets
        // the next 5 arrive: 40 + 5 = 45.
        results(host).scrollToPosition(39);
        host.run(3000);
        assertEquals(45, results(host).getAdapter().getItemCount());
        // the page after is empty, which ends the paging: the end then asks for nothing more
        results(host).scrollToPosition(0);
        host.run(300);
        results(host).scrollToPosition(44);
        host.run(3000);
        results(host).scrollToPosition(0);
        host.run(300);
        results(host).scrollToPosition(44);
        // Only 100 ms is idled before counting, so a new load more started by this scroll would
        // show as a 46th loading row before any reply could replace it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(45, results(host).getAdapter().getItemCount());
        host.run(3000);

        results(host).scrollToPosition(0);
        host.run(500);
        // The first row's first text is kept so that the detail screen can be checked to show the
        // same item.
        String first = AppHost.texts(results(host).getChildAt(0)).get(0);
        results(host).getChildAt(0).performClick();
        host.run(2000);
        assertEquals(DetailActivity.class, host.current.getClass());
        assertTrue(host.screen(), AppHost.texts(host.current.getWindow().getDecorView()).contains(first));
    }

    /** The screen paused and resumed while the next page is due: the page still comes, in place. */
    @Test
    public void aPageDueWhenTheScreenPausesComesOnReturn() throws Exception {
        AppHost host = advanceSearch();
        search(host, "riverside");
        results(host).scrollToPosition(39);
        host.run(300);
        // 41 is the 40 loaded rows plus the loading row appended while the next page is fetched.
        assertEquals(41, results(host).getAdapter().getItemCount());
        // the loading row in sight
        results(host).scrollToPosition(40);
        host.run(300);

        // The Robolectric controller behind the current activity is read reflectively, so the same
        // activity instance is paused and resumed rather than a new one being built.
        ActivityController<?> lifecycle = ReflectionHelpers.getField(shadowOf(host.current), "controller");
        lifecycle.pause().resume();
        host.run(3000);
        assertNull(host.dialog());
        assertEquals(45, results(host).getAdapter().getItemCount());
        // Every row must have view type 0, the type of an item row, so the loading row is gone and
        // the 5 late items took its place.
        for (int position = 0; position < 45; position++) {
            assertEquals(0, results(host).getAdapter().getItemViewType(position));
        }
    }

    @Test
    public void keywordRulesAndFilters() throws Exception {
        AppHost host = advanceSearch();
        search(host, "a");
        // A one-letter keyword is refused with a dialog, which must be dismissed before the next
        // search can be checked.
        assertTrue(host.screen(), host.screen().contains("Keyword must contains at least 2 letters."));
        host.dialog().dismiss();

        // title only; "atlas ocean" is sent as atlas,ocean: and wants both words, or either
        ((Spinner) host.current.findViewById(R.id.spItems_field)).setSelection(2);
        host.run(300);
        search(host, "atlas notes");
        // With the default And condition, only one title holds both words.
        assertEquals(1, results(host).getAdapter().getItemCount());
        // The Or radio button makes either word enough, so three titles match.
        host.current.findViewById(R.id.radioOr).performClick();
        search(host, "atlas ocean");
        assertEquals(3, results(host).getAdapter().getItemCount());

        // the type: e-books only
        ((Spinner) host.current.findViewById(R.id.spItems_type)).setSelection(3);
        host.run(300);
        search(host, "notes");
        // The title field and the Or choice still apply here; with e-books only, 20 items match
        // notes.
        assertEquals(20, results(host).getAdapter().getItemCount());

        // Reset puts back the And condition and the first type, as the next two assertions check
        // before the last search.
        host.current.findViewById(R.id.btnReset).performClick();
        host.run(300);
        assertEquals(R.id.radioAnd, ((android.widget.RadioGroup) host.current.findViewById(R.id.radioConditionGroup)).getCheckedRadioButtonId());
        assertEquals(0, ((Spinner) host.current.findViewById(R.id.spItems_type)).getSelectedItemPosition());
        // all types, all fields: "river" is also in every item's publisher
        search(host, "quiet river");
        // With And across all fields, quiet and river together match one item, although river
        // alone matches every item through its publisher.
        assertEquals(1, results(host).getAdapter().getItemCount());
    }

    @Test
    public void aScannedIsbnListsItsItems() throws Exception {
        AppHost host = advanceSearch();
        host.current.findViewById(R.id.btSearch_QRcode).performClick();
        // No scan is run: startedForResult gives the intent that the button launched, and answer
        // returns RESULT_OK carrying the ISBN as the scanner's result.
        assertEquals(SearchScannerActivity.class.getName(), host.startedForResult().getComponent().getClassName());
        host.answer(Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "0306406152")).run(2000);

        assertEquals(SearchListQRcodeActivity.class, host.current.getClass());
        assertEquals("0306406152", host.current.getIntent().getStringExtra("ISBN"));
        List<String> row = AppHost.texts(results(host).getChildAt(0));
        assertEquals("The Quiet River", row.get(0));
    }
}
