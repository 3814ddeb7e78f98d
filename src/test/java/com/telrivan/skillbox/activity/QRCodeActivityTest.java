/*
 * Tests drive QRCodeActivity's scans against the seeded server, with the camera stood in by
 * scan(). scan taps a fragment's scan button, or the screen's own search button when the fragment
 * id is 0. It then checks that SearchScannerActivity was started for a result and answers
 * RESULT_OK with the code under Intents.Scan.RESULT. loan reads the reader's transaction list back
 * from the server API using the stored token. Because scan casts host.current, the QR screen must
 * be current, so each scan is preceded by qrScreen.
 */
package com.telrivan.skillbox.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;
import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The QR screen: scan to search, and its borrow and return scans of a printed copy's barcode. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {
    /**
     * The rule wraps every test around the seed data from LoanScreens.
     */
    @Rule
    public final LoanScreens.SeedData seedData = new LoanScreens.SeedData();

    /** The QR screen, opened from its own intent (no code starts it). */
    private static AppHost qrScreen(AppHost host) throws Exception {
        return host.start(new Intent(host.current, QRCodeActivity.class)).run(500);
    }

    /** Taps the scan of the screen's fragment (or the screen's own) and the camera reads this code. */
    private static AppHost scan(AppHost host, int fragment, String code) throws Exception {
        // The cast fails unless the QR screen is the current activity.
        FragmentActivity screen = (FragmentActivity) host.current;
        (fragment == 0 ? screen.findViewById(R.id.barcode_search)
                : screen.getSupportFragmentManager().findFragmentById(fragment).getView().findViewById(R.id.scan_from_fragment)).performClick();
        // The tap must have started the scanner for a result; the result is delivered only after
        // that is checked.
        assertEquals(SearchScannerActivity.class.getName(), host.startedForResult().getComponent().getClassName());
        // The 1500 run leaves time for the server lookup that follows the scanned code.
        return host.answer(Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, code)).run(1500);
    }

    /** The test user's latest transaction list row of the copy. */
    private static JsonObject loan(AppHost host, String copyAid) throws Exception {
        // The token stored at login is read here; an empty default would send the call without
        // one.
        String token = MySharedPreferences.getInstance(host.current, "my_user_prefs").getString("token", "");
        JsonObject loan = null;
        // The loop has no break, so the last matching row is returned. When no row matches it
        // returns null, and the caller's get then fails.
        for (JsonElement row : LoanScreens.call("transaction/get_my_transaction_list?token=" + token).getAsJsonArray("result")) {
            if (row.getAsJsonObject().get("copy_aid").getAsString().equals(copyAid)) {
                loan = row.getAsJsonObject();
            }
        }
        return loan;
    }

    @Test
    public void borrowsThenReturnsAScannedCopy() throws Exception {
        AppHost host = qrScreen(LoanScreens.loggedIn());
        scan(host, R.id.scan_borrow, "B0001012");
        assertTrue(host.screen(), host.screen().contains("The Quiet River ?"));
        LoanScreens.press(host, DialogAction.POSITIVE);
        assertEquals(BorrowingListActivity.class, host.current.getClass());
        // An empty returning_date means the copy is still on loan.
        assertEquals("", loan(host, "1012").get("returning_date").getAsString());

        // The borrow left BorrowingListActivity current, so the QR screen is opened again before
        // the return scan.
        scan(qrScreen(host), R.id.scan_return, "B0001012");
        assertTrue(host.screen(), host.screen().contains("The Quiet River ?"));
        LoanScreens.press(host, DialogAction.POSITIVE);
        assertEquals(ReturnedListActivity.class, host.current.getClass());
        // The return date is compared with LocalDate.now() in ISO yyyy-MM-dd form.
        assertEquals(LocalDate.now().toString(), loan(host, "1012").get("returning_date").getAsString());
    }

    @Test
    public void scansToSearchAnIsbn() throws Exception {
        AppHost host = scan(qrScreen(LoanScreens.loggedIn()), 0, "9780306406157");
        assertEquals(SearchListQRcodeActivity.class, host.current.getClass());
        assertTrue(host.screen(), host.screen().contains("Bridges of Stone"));
    }

    @Test
    public void aLentCopyIsNotBorrowedAndACopyNotHeldNotReturned() throws Exception {
        AppHost host = LoanScreens.loggedIn();
        scan(qrScreen(host), R.id.scan_borrow, "B0001021");
        assertTrue(host.screen(), host.screen().contains("This copy is already borrowed."));

        scan(qrScreen(host), R.id.scan_return, "M0002011");
        assertTrue(host.screen(), host.screen().contains("You have not borrowed this copy."));
        LoanScreens.press(host, DialogAction.POSITIVE);
        // Dismissing the refusal closes the QR screen.
        assertTrue(host.current.isFinishing());
    }
}
