/*
 * Covers what a tap on a shelf book does: download it, mark it downloaded in the local store,
 * decrypt it and open it in the viewer for its type, along with the failure paths. tapBook taps a
 * title on the date page, runs four seconds and returns the shelf activity, so callers can set
 * host.current back after a viewer takes over. Tests compare written files with bytes built by
 * libraryserver.Shelf. They also replace or enlarge the cached EPUB before starting the reader
 * Intent, block the file path, deny storage permission, drop the local row, or end a licence on
 * the server. shelfRow finds the server row to change.
 */
package com.telrivan.skillbox.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.artifex.mupdflib.MuPDFActivity;
import com.artifex.mupdflib.StorageUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.epubtest.BookViewActivity;
import com.telrivan.skillbox.helper.MyDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import libraryserver.Shelf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: a shelf book is downloaded, marked downloaded, decrypted and opened. */
@RunWith(RobolectricTestRunner.class)
public class ShelfDatabaseFragmentTest {

    /** Taps the book on the date tab; returns the shelf screen. */
    private static Activity tapBook(AppHost host, String title) throws Exception {
        // The shelf activity is saved before the tap because the opened viewer becomes
        // host.current.
        Activity main = host.current;
        ShelfSteps.tap(ShelfSteps.pages(host, ShelfDatabaseFragment.class).get(0), title);
        host.run(4000);
        return main;
    }

    @Test
    public void tapDownloadsDecryptsAndOpensThePdfOfEitherScheme() throws Exception {
        AppHost host = ShelfSteps.openShelf();
        Activity main = tapBook(host, "Open Science Reader");

        assertEquals(MuPDFActivity.class, host.current.getClass());
        // MuPDF's screen text names the title and its page count.
        assertTrue(host.screen(), host.screen().contains("Open Science Reader - 3 pages"));
        assertTrue(new File(MyDbHelper.getBookDirectory() + "/3041/pdf.pdf").isFile());
        // Field 38 of the copy's local row holds the downloaded mark: "1" after a successful
        // download and "0" otherwise.
        assertEquals("1", new MyDbHelper(main).SelectData("3041")[38]);
        // transfer_from_cc "0": AES/ECB of the Base64 text
        assertArrayEquals(Shelf.padded(Shelf.pdf("Open Science Reader", 1, Shelf.PAGES)),
                Files.readAllBytes(new File(MyDbHelper.getEncryptDirectory(), "304E0003041.pdf").toPath()));
        // HTML Mode switches to ViewHTMLActivity, which shows each page's text on its own line.
        host.tap("HTML Mode").run(500);
        assertTrue(host.screen(), host.screen().startsWith("ViewHTMLActivity"));
        assertTrue(host.screen(), host.screen().contains("Open Science Reader - page 1\nOpen Science Reader - page 2\nOpen Science Reader - page 3\n"));

        // host.current is reset to the shelf so the second tap lands there.
        host.current = main;
        tapBook(host, "Cloud Atlas of Data");
        assertTrue(host.screen(), host.screen().contains("Cloud Atlas of Data - 3 pages"));
        // transfer_from_cc "1": AES/CBC with the key from product_id_cc
        assertArrayEquals(Shelf.pdf("Cloud Atlas of Data", 1, Shelf.PAGES),
                Files.readAllBytes(new File(MyDbHelper.getEncryptDirectory(), "303E0003031.pdf").toPath()));
    }

    @Test
    public void epubOpensInTheBookViewerAndADocumentInAViewerApp() throws Exception {
        AppHost host = ShelfSteps.openShelf();
        Activity main = tapBook(host, "Ocean Tales");

        // The EPUB opens in BookViewActivity on page 1 of 2, and its bytes are copied into the
        // "file" cache folder.
        assertEquals(BookViewActivity.class, host.current.getClass());
        assertTrue(host.screen(), host.screen().contains("1 / 2"));
        assertArrayEquals(Shelf.epub("Ocean Tales"), Files.readAllBytes(new File(StorageUtils.getCacheSubDirectory(main, "file"), "3021E0003021.epub").toPath()));

        host.current = main;
        // A viewer for .docx is registered so the document can be handed to another app.
        host.installViewer("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        tapBook(host, "Library Rules 2026");
        assertTrue(new File(MyDbHelper.getBookDirectory() + "/6011/library_rules.docx").isFile());
        // The first tap downloads the document; a second tap on the now-downloaded book sends a
        // chooser that wraps a view Intent.
        ShelfSteps.tap(ShelfSteps.pages(host, ShelfDatabaseFragment.class).get(0), "Library Rules 2026");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The file is passed as a content URI under the app's provider authority rather than as a
        // file path.
        assertEquals("content://com.telrivan.skillbox.provider/external/.shelf/books/6011/library_rules.docx", view.getData().toString());
    }

    /**
     * A minimal container.xml that points at content.opf, used to build the test EPUBs.
     */
    private static final String ROOTFILE = "<container><rootfiles><rootfile full-path=\"content.opf\"/></rootfiles></container>";

    /** The reader's intent that the shelf's tap on Ocean Tales sends, not yet started. */
    private static Intent epubReader(AppHost host) throws Exception {
        ShelfSteps.tap(ShelfSteps.pages(host, ShelfDatabaseFragment.class).get(0), "Ocean Tales");
        return ShelfSteps.started(host, 4000);
    }

    @Test
    public void anEpubWithoutAPackageOrWithASpineItemMissingSaysItCannotBeOpened() throws Exception {
        AppHost host = ShelfSteps.openShelf();
        Intent reader = epubReader(host);
        // The reader opens the cache copy named by the BOOKNAME extra, so overwriting that file
        // changes the book it sees.
        File copy = new File(StorageUtils.getCacheSubDirectory(host.current, "file"), reader.getStringExtra("BOOKNAME"));
        for (byte[] book : new byte[][]{
                Shelf.zip("META-INF/container.xml", "<container><rootfiles/></container>"),
                Shelf.zip("META-INF/container.xml", ROOTFILE, "content.opf", "<package><manifest/><spine><itemref idref=\"c1\"/></spine></package>")}) {
            Files.write(copy.toPath(), book);
            // Each case must end with the cannot-open toast and a finishing reader, and the toast
            // record is reset before the next case.
            host.start(reader).run(1000);
            assertEquals("This book cannot be opened.", ShadowToast.getTextOfLatestToast());
            assertTrue(host.current.isFinishing());
            ShadowToast.reset();
        }
    }

    @Test
    public void closingTheReaderWhileItUnpacksLeavesNoCopyAndNoMessage() throws Exception {
        AppHost host = ShelfSteps.openShelf();
        Intent reader = epubReader(host);
        // a long book: many pictures come before its package and chapter
        List<String> entries = new ArrayList<>();
        // The 10,000 SVG entries come before container.xml, so unpacking is still running when the
        // screen is closed.
        for (int i = 0; i < 10000; i++) {
            entries.addAll(Arrays.asList("images/" + i + ".svg", "<svg xmlns=\"http://www.w3.org/2000/svg\"/>"));
        }
        entries.addAll(Arrays.asList("META-INF/container.xml", ROOTFILE, "content.opf",
                "<package><manifest><item id=\"c1\" href=\"c1.xhtml\"/></manifest><spine><itemref idref=\"c1\"/></spine></package>", "c1.xhtml", "<html/>"));
        Files.write(new File(StorageUtils.getCacheSubDirectory(host.current, "file"), reader.getStringExtra("BOOKNAME")).toPath(), Shelf.zip(entries.toArray(new String[0])));
        // The reader is built through a controller so it can be destroyed right after setup.
        ActivityController<BookViewActivity> screen = Robolectric.buildActivity(BookViewActivity.class, reader).setup();
        screen.pause().stop().destroy();
        host.run(500);
        // After destroy, no unpacked folder for the book may remain in the cache, and the stop
        // must not show the cannot-open message.
        assertFalse(new File(screen.get().getCacheDir(), "epub/" + reader.getStringExtra("BOOKNAME")).exists());
        assertNotEquals("This book cannot be opened.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedDownloadOffersCancelAndRetry() throws Exception {
        AppHost host = ShelfSteps.openShelf();
        // the book's file cannot be written: a folder stands in its place
        File blocked = new File(MyDbHelper.getBookDirectory() + "/3041/pdf.pdf");
        assertTrue(blocked.mkdirs());
        Activity main = tapBook(host, "Open Science Reader");
        MaterialDialog dialog = (MaterialDialog) host.dialog();
        // The failure dialog names the book and shows the connection message.
        assertTrue(host.screen(), AppHost.texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("Download Open Science Reader", "No internet connection")));
        // Cancel closes the dialog, removes the blocking path and leaves the downloaded mark at
        // "0".
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        host.run(500);
        assertNull(host.dialog());
        assertFalse(blocked.exists());
        assertEquals("0", new MyDbHelper(main).SelectData("3041")[38]);

        // The path is blocked again; this time Retry succeeds and the path ends up as a file.
        assertTrue(blocked.mkdirs());
        tapBook(host, "Open Science Reader");
        ((MaterialDialog) host.dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        host.run(4000);
        assertEquals(MuPDFActivity.class, host.current.getClass());
        assertTrue(blocked.isFile());
        assertEquals("1", new MyDbHelper(main).SelectData("3041")[38]);
    }

    @Test
    public void withoutTheStoragePermissionATapAsksAndARefusalOpensTheAppSettings() throws Exception {
        AppHost host = ShelfSteps.openShelf();
        // Both storage permissions are denied, so the tap has to request them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity main = host.current;
        ShelfSteps.tap(ShelfSteps.pages(host, ShelfDatabaseFragment.class).get(0), "Open Science Reader");
        // Refusing the request opens this app's details page in the system settings, and nothing
        // is downloaded.
        host.answerPermissionRequest(false);

        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.telrivan.skillbox", settings.getData().toString());
        host.run(1000);
        assertFalse(new File(MyDbHelper.getBookDirectory() + "/3041").exists());
    }

    @Test
    public void aBookMissingFromTheLocalStoreIsFetchedPageByPageWithFileDownloader() throws Exception {
        AppHost host = ShelfSteps.openShelf();
        // the other tab's refresh dropped the row while this tab still lists the book
        new MyDbHelper(host.current).DeleteData("3041");
        tapBook(host, "Open Science Reader");
        // the downloads run on the library's own threads
        File last = new File(MyDbHelper.getBookDirectory() + "/3041/" + Shelf.PAGES + ".pdf");
        // The loop waits up to 20 × 500 ms = 10 s for the last page, because the download threads
        // finish outside the host's runs.
        for (int wait = 0; wait < 20 && !last.isFile(); wait++) {
            host.run(500);
        }

        // Each page on disk, from 1 through Shelf.PAGES, must match the bytes the server serves
        // for that page.
        for (int page = 1; page <= Shelf.PAGES; page++) {
            try (InputStream served = new URL(AppHost.server().url() + "files/books/3041/pages/" + page + ".pdf").openStream()) {
                assertArrayEquals(served.readAllBytes(), Files.readAllBytes(new File(MyDbHelper.getBookDirectory() + "/3041/" + page + ".pdf").toPath()));
            }
        }
    }

    @Test
    public void aBookWhoseLicenceEndedOnTheServerIsNotDownloaded() throws Exception {
        AppHost host = ShelfSteps.openShelf();
        JsonObject row = shelfRow("3041", "304");
        String expiration = row.get("expiration_date").getAsString();
        // An expiry in the past ends the licence, and the finally block restores it even if the
        // tap throws.
        row.addProperty("expiration_date", "2000-01-01");
        try {
            tapBook(host, "Open Science Reader");
        } finally {
            row.addProperty("expiration_date", expiration);
        }

        // The app shows the server error and writes no PDF.
        assertTrue(host.screen(), host.screen().contains("Cannot connect to the server. Please try again later."));
        assertFalse(new File(MyDbHelper.getBookDirectory() + "/3041/pdf.pdf").exists());
    }

    /** The shelf user's row of this copy ("" for a video) and item in the server's state. */
    static JsonObject shelfRow(String copyAid, String parentAid) throws Exception {
        // A row matches only for user 3 with both the copy and parent ids; if none matches, the
        // test fails with the copy id as its message.
        for (JsonElement element : AppHost.server().data().getAsJsonArray("shelf")) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("user_aid").getAsString().equals("3") && row.get("copy_aid").getAsString().equals(copyAid)
                    && row.get("parent_aid").getAsString().equals(parentAid)) {
                return row;
            }
        }
        throw new AssertionError(copyAid);
    }
}
