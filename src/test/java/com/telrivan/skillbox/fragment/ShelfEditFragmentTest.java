/*
 * Exercises removal through the shelf's edit pages: the toolbar's bin action swaps in an edit
 * list, a tap on an item opens a dialog, and its positive button removes the item. One test
 * removes a downloaded book and checks its folder, local row, server status and list entry. The
 * other removes a video, then tries an audio book the server no longer holds and expects a
 * refusal. Server rows are changed during the tests and put back in finally blocks.
 */
package com.telrivan.skillbox.fragment;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.helper.MyDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 23: the bin icon swaps to the edit pages; a confirmed tap removes the item. */
@RunWith(RobolectricTestRunner.class)
public class ShelfEditFragmentTest {

    /**
     * Fires the toolbar's bin menu item as a tap would, then lets the app run for a second so the
     * edit pages appear.
     */
    private static void bin(AppHost host) throws Exception {
        ((Toolbar) host.current.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_bin, 0);
        host.run(1000);
    }

    /**
     * Presses the positive button of the dialog the app is showing; the cast fails if that dialog
     * is not a MaterialDialog.
     */
    private static void confirm(AppHost host) throws Exception {
        ((MaterialDialog) host.dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        host.run(2000);
    }

    @Test
    public void removingADownloadedBookDropsItsFolderRowAndServerShelfEntry() throws Exception {
        AppHost host = ShelfSteps.openShelf();
        Activity main = host.current;
        // Tapping the book must leave its folder under the book directory, which the check below
        // relies on; the longer run gives that time to finish.
        ShelfSteps.tap(ShelfSteps.pages(host, ShelfDatabaseFragment.class).get(0), "Open Science Reader");
        host.run(4000);
        // The tap made another activity current, but the toolbar and pages used next belong to the
        // shelf activity.
        host.current = main;
        assertTrue(new File(MyDbHelper.getBookDirectory() + "/3041").isDirectory());
        // The same row object is read after the removal, so the status check below sees the
        // server's change.
        JsonObject row = ShelfDatabaseFragmentTest.shelfRow("3041", "304");
        try {
            bin(host);
            ShelfSteps.tap(ShelfSteps.pages(host, ShelfEditFragment.class).get(0), "Open Science Reader");
            confirm(host);

            // Removal is checked in four places: the server's status, the downloaded folder, the
            // local database row and the visible edit list.
            assertEquals("return", row.get("status").getAsString());
            assertFalse(new File(MyDbHelper.getBookDirectory() + "/3041").exists());
            assertNull(new MyDbHelper(main).SelectData("3041"));
            assertFalse(ShelfSteps.titles(ShelfSteps.pages(host, ShelfEditFragment.class).get(0)).contains("Open Science Reader"));
        } finally {
            // Runs even when an assertion fails, so the row goes back to being on the shelf with
            // no return date.
            row.addProperty("status", "on shelf");
            row.addProperty("returned_date", "");
        }
    }

    @Test
    public void videosAndAudioBooksHaveEditPagesAndARefusalShowsTheServersMessage() throws Exception {
        AppHost host = ShelfSteps.openShelf();
        JsonObject video = ShelfDatabaseFragmentTest.shelfRow("", "502");
        JsonObject audio = ShelfDatabaseFragmentTest.shelfRow("9011", "901");
        try {
            host.current.findViewById(R.id.layout_shelf_btn_vdo).performClick();
            host.run(2000);
            bin(host);
            ShelfSteps.tap(ShelfSteps.pages(host, ShelfEditFragmentVdo.class).get(0), "Pottery Basics");
            confirm(host);
            assertEquals("return", video.get("status").getAsString());
            assertNull(new MyDbHelper(host.current).SelectDataVdo("502"));

            host.current.findViewById(R.id.layout_shelf_audio).performClick();
            host.run(2000);
            bin(host);
            // meanwhile the audio book left the shelf on the server
            audio.addProperty("status", "return");
            ShelfSteps.tap(ShelfSteps.pages(host, ShelfAudioEditFragment.class).get(0), "Stories at Night");
            confirm(host);
            // The refusal has to come back as the server's own message on screen.
            assertTrue(host.screen(), host.screen().contains("This item is not on your shelf."));
            // The local audio row must survive, since the server refused the removal.
            assertNotNull(new MyDbHelper(host.current).SelectDataAudioBook("9011"));
        } finally {
            // Both rows are put back, including the audio row the test itself marked as returned.
            for (JsonObject row : new JsonObject[]{video, audio}) {
                row.addProperty("status", "on shelf");
                row.addProperty("returned_date", "");
            }
        }
    }
}
