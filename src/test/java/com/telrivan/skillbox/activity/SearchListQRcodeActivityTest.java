/*
 * Tests the screen that opens after a barcode scan and lists the printed items matching the ISBN
 * passed in its intent. A found ISBN gives a single row that opens the item's detail. An ISBN that
 * is not held shows a "Record not found" dialog. Its positive button leads to a request screen,
 * and that screen's send button starts a mail intent addressed to the library with the ISBN in the
 * body. A last case checks that length alone decides whether the text is treated as an ISBN.
 */
package com.telrivan.skillbox.activity;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The printed items of a scanned ISBN (search_isbn, none_ebook); a request for one not held. */
@RunWith(RobolectricTestRunner.class)
public class SearchListQRcodeActivityTest {

    /** The list as a scan opens it. */
    private static AppHost scanned(AppHost host, String isbn) throws Exception {
        // The ISBN reaches the screen only through the "ISBN" extra; the 1500 ms run lets the
        // search answer before the test reads the list.
        return host.start(new Intent(host.current, SearchListQRcodeActivity.class).putExtra("ISBN", isbn)).run(1500);
    }

    @Test
    public void aFoundIsbnListsItsItemWhichOpens() throws Exception {
        // This 13-digit ISBN matches exactly one printed item in the seed.
        AppHost host = scanned(LoanScreens.loggedIn(), "9780306406157");
        RecyclerView results = host.current.findViewById(R.id.recycler_view);
        assertEquals(1, results.getAdapter().getItemCount());
        results.getChildAt(0).performClick();
        host.run(2000);
        assertEquals(DetailActivity.class, host.current.getClass());
        assertTrue(host.screen(), host.screen().contains("Bridges of Stone"));
    }

    @Test
    public void anIsbnNotHeldIsRequestedByMail() throws Exception {
        AppHost host = scanned(LoanScreens.loggedIn(), "9780000000999");
        // The dialog text is read from the whole screen; host.screen() is also passed as the
        // assertion message so a failure shows what was visible.
        assertTrue(host.screen(), host.screen().contains("Record not found"));
        LoanScreens.press(host, DialogAction.POSITIVE);
        assertEquals(BookRequestActivity.class, host.current.getClass());
        assertTrue(host.screen(), host.screen().contains("9780000000999"));

        host.current.findViewById(R.id.btnSend).performClick();
        // The started intent wraps the mail in its EXTRA_INTENT extra, so the send intent is read
        // from there.
        Intent mail = host.started(1000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"librarian@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("ISBN : 9780000000999"));
    }

    @Test
    public void onlyTenOrThirteenCharactersAreAnIsbn() throws Exception {
        AppHost host = LoanScreens.loggedIn();
        // an e-book's ISBN: not among the printed items
        assertTrue(scanned(host, "1861972717").screen().contains("Record not found"));
        // A 10-character ISBN is looked up and simply not found among printed items, while 9
        // characters gives a format error instead of "Record not found".
        assertTrue(scanned(host, "186197271").screen().contains("Incorrect ISBN Format"));
    }
}
