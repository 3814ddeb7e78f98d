package com.telrivan.skillbox.fragment;

import android.app.Activity;

import com.artifex.mupdflib.MuPDFActivity;
import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.helper.MyDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import libraryserver.Shelf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 22: a shelf book is downloaded, marked downloaded, decrypted and opened. */
@RunWith(RobolectricTestRunner.class)
public class ShelfDatabaseFragmentTest {

    /** Taps the book on the date tab; returns the shelf screen. */
    private static Activity tapBook(AppHost host, String title) throws Exception {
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
        assertTrue(host.screen(), host.screen().contains("Open Science Reader - 3 pages"));
        assertTrue(new File(MyDbHelper.getBookDirectory() + "/3041/pdf.pdf").isFile());
        assertEquals("1", new MyDbHelper(main).SelectData("3041")[38]);
        // transfer_from_cc "0": AES/ECB of the Base64 text
        assertArrayEquals(Shelf.padded(Shelf.pdf("Open Science Reader", 1, Shelf.PAGES)),
                Files.readAllBytes(new File(MyDbHelper.getEncryptDirectory(), "304E0003041.pdf").toPath()));

        host.current = main;
        tapBook(host, "Cloud Atlas of Data");
        assertTrue(host.screen(), host.screen().contains("Cloud Atlas of Data - 3 pages"));
        // transfer_from_cc "1": AES/CBC with the key from product_id_cc
        assertArrayEquals(Shelf.pdf("Cloud Atlas of Data", 1, Shelf.PAGES),
                Files.readAllBytes(new File(MyDbHelper.getEncryptDirectory(), "303E0003031.pdf").toPath()));
    }
}
