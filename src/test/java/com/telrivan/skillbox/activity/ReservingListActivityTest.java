/*
 * Tests for the reserving list opened from the menu. The Book, eBook and eMagazine pages are read
 * with page and tab, and the server is checked directly. holds and reserved read the server's
 * shelf and reservations arrays, and holds is also used by ReserveActivityTest. call reaches the
 * server API directly, letting a test act as a second reader whose turn depends on the first.
 */
package com.telrivan.skillbox.activity;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.telrivan.skillbox.activity.LoanScreens.call;
import java.util.List;

import static com.telrivan.skillbox.activity.LoanScreens.page;
import static com.telrivan.skillbox.activity.LoanScreens.rowWith;
import static com.telrivan.skillbox.activity.LoanScreens.rows;
import static com.telrivan.skillbox.activity.LoanScreens.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The reserving list from the menu. The seed's reader reserved: printed copy 1021 (lent to
 * another reader), e-book copy 3031 (held by another reader, one licence) and e-magazine copy
 * 4011 (free).
 */
@RunWith(RobolectricTestRunner.class)
public class ReservingListActivityTest {
    /**
     * The rule wraps every test around the seed data.
     */
    @Rule
    public final LoanScreens.SeedData seedData = new LoanScreens.SeedData();

    @Test
    public void tabsShowTheQueuesAndBorrowPutsTheFreeOneOnTheShelf() throws Exception {
        AppHost host = LoanScreens.fromMenu("Reserving list");

        assertEquals(ReservingListActivity.class, host.current.getClass());
        assertEquals("[Bridges of Stone, Waiting for the librarian's confirmation, Cancel reserve]\n", rows(page(host, "Book")));
        assertEquals("[Cloud Atlas of Data, Queue 1, Cancel reserve]\n", rows(page(host, "eBook")));
        View eMagazine = tab(host, 2, "eMagazine");
        // A free copy's row offers Borrow, while the eBook row shows its queue position.
        assertEquals("[Tech Weekly 48, Available now: confirm to borrow, Borrow, Cancel]\n", rows(eMagazine));

        rowWith(eMagazine, "Tech Weekly 48").findViewById(R.id.btnok).performClick();
        host.run(1500);

        assertTrue(host.screen(), AppHost.texts(host.dialog().getWindow().getDecorView()).contains("The reserved item is now on your shelf."));
        // The borrowed reservation leaves the eMagazine tab empty.
        assertEquals("", rows(page(host, "eMagazine")));
        assertTrue(holds("1", "4011"));

        Intent detail = LoanScreens.tapOpens(host, rowWith(tab(host, 1, "eBook"), "Cloud Atlas of Data"));
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("303", detail.getStringExtra("parent_aid"));
    }

    @Test
    public void eachCancelDropsTheReservationAndReloadsItsTab() throws Exception {
        AppHost host = LoanScreens.fromMenu("Reserving list");

        rowWith(page(host, "Book"), "Bridges of Stone").findViewById(R.id.btnok).performClick();
        // Cancel reserve asks for confirmation first. The 500 run lets the dialog appear before
        // POSITIVE is pressed.
        host.run(500);
        LoanScreens.press(host, DialogAction.POSITIVE);
        assertEquals("", rows(page(host, "Book")));

        rowWith(page(host, "eBook"), "Cloud Atlas of Data").findViewById(R.id.btnok).performClick();
        host.run(500);
        LoanScreens.press(host, DialogAction.POSITIVE);
        assertEquals("", rows(page(host, "eBook")));

        // On the free eMagazine row, btncancel cancels without a dialog.
        rowWith(tab(host, 2, "eMagazine"), "Tech Weekly 48").findViewById(R.id.btncancel).performClick();
        host.run(1500);
        assertEquals("", rows(page(host, "eMagazine")));

        // After the three cancels only copy 2011 is still reserved, shown in reserved's "[a, b]"
        // form.
        assertEquals("[2011]", reserved("1"));
    }

    /**
     * Only the first in a copy's queue, with the copy free, may confirm; the queue moves on when
     * the one ahead cancels or the copy comes back.
     */
    @Test
    public void theQueueMovesOnACancelOrAReturn() throws Exception {
        JsonObject second = reservation("2", "4011", "R4011B");
        // The row is appended, so reader 2 stands behind reader 1 in copy 4011's queue.
        AppHost.server().data().getAsJsonArray("reservations").add(second);
        // The second reader logs in over the API; %40 is the URL-encoded '@'.
        String token = call("login?username=second%40mail.example&password=secret2").getAsJsonObject("result").get("token").getAsString();
        String confirm = "confirm_my_reserve?token=" + token + "&copy_aid=4011&confirm_code=R4011B";
        // The confirm is refused while reader 1 is still ahead.
        assertEquals("error", call(confirm).get("status").getAsString());

        AppHost host = LoanScreens.fromMenu("Reserving list");
        rowWith(tab(host, 2, "eMagazine"), "Tech Weekly 48").findViewById(R.id.btncancel).performClick();
        host.run(1500);

        // Once reader 1 cancels, the same confirm succeeds and puts the copy on reader 2's shelf.
        assertEquals("success", call(confirm).get("status").getAsString());
        assertTrue(holds("2", "4011"));

        // the other reader gives e-book copy 3031 back: the reader, first in its queue, may borrow it
        for (JsonElement row : AppHost.server().data().getAsJsonArray("shelf")) {
            if (row.getAsJsonObject().get("copy_aid").getAsString().equals("3031")) {
                // Setting status "return" on the shelf row frees copy 3031 on the server.
                row.getAsJsonObject().addProperty("status", "return");
            }
        }
        // Restarting with the screen's own intent reloads the tabs from the server.
        host.start(host.current.getIntent()).run(2000);
        View eBook = tab(host, 1, "eBook");
        assertEquals("[Cloud Atlas of Data, Available now: confirm to borrow, Borrow, Cancel]\n", rows(eBook));
        rowWith(eBook, "Cloud Atlas of Data").findViewById(R.id.btnok).performClick();
        host.run(1500);
        assertTrue(holds("1", "3031"));
    }

    /**
     * Builds a reservation row with a fixed reserve_date and the given confirm code.
     */
    private static JsonObject reservation(String user, String copy, String code) {
        JsonObject row = new JsonObject();
        row.addProperty("user_aid", user);
        row.addProperty("copy_aid", copy);
        row.addProperty("reserve_date", "2026-01-01");
        row.addProperty("confirm_code", code);
        return row;
    }

    /** The user has the copy on the shelf. */
    static boolean holds(String user, String copy) throws Exception {
        for (JsonElement row : AppHost.server().data().getAsJsonArray("shelf")) {
            JsonObject held = row.getAsJsonObject();
            // Only rows whose status is exactly "on shelf" count, so returned rows do not.
            if (held.get("user_aid").getAsString().equals(user) && held.get("copy_aid").getAsString().equals(copy)
                    && held.get("status").getAsString().equals("on shelf")) {
                return true;
            }
        }
        return false;
    }

    /** The copies the user has reservations of, in queue order. */
    static String reserved(String user) throws Exception {
        StringBuilder copies = new StringBuilder();
        for (JsonElement row : AppHost.server().data().getAsJsonArray("reservations")) {
            if (row.getAsJsonObject().get("user_aid").getAsString().equals(user)) {
                // A separator goes only between ids, and the order follows the server's array.
                copies.append(copies.length() == 0 ? "" : ", ").append(row.getAsJsonObject().get("copy_aid").getAsString());
            }
        }
        // A user with no reservations gives "[]".
        return "[" + copies + "]";
    }

    /** The reader pulls the Book tab down, taps a row and leaves before either answers. */
    @Test
    public void leavingWhileARefreshAndADetailAreOutCrashesNothing() throws Exception {
        // The helper returns what went wrong while leaving the screen, and an empty list means
        // nothing crashed.
        assertEquals(List.of(), LoanScreens.leaveWhileARefreshAndADetailAreOut(ReservingListActivity.class, "product/get_my_reserve_list", "Bridges of Stone"));
    }
}
