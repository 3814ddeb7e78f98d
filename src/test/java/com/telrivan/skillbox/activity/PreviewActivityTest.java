package com.telrivan.skillbox.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 12's preview pages: the detail screen of a PDF e-book asks for them, downloads and decrypts
 * them into thumbnails; a tap opens PreviewActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    /** Each test starts from the seed's library and leaves it so. */
    @Before
    @After
    public void freshLibrary() throws Exception {
        AppHost.server().reset();
    }

    /**
     * The server's page n shows n bars, one under the other; each thumbnail (300 x 405, from the
     * 200 x 270 page) must show its page's bars and no more, as the page the server encrypted.
     */
    private static void assertPagesShown(AppHost host, File covers) throws Exception {
        // the pages come one after the other: each is rendered, then its decrypted PDF removed
        for (int wait = 0; wait < 40 && (covers.list().length < 3 || covers.list((dir, name) -> name.endsWith(".pdf")).length > 0); wait++) {
            host.run(250);
        }
        for (int page = 1; page <= 3; page++) {
            Bitmap thumb = BitmapFactory.decodeFile(new File(covers, "page-" + page + ".png").getPath());
            for (int bar = 0; bar < 3; bar++) {
                int pixel = thumb.getPixel(150, 61 + 45 * bar);
                assertEquals("page " + page + ", bar " + (bar + 1), bar < page, Color.blue(pixel) > Color.red(pixel) + 50);
            }
        }
    }

    @Test
    public void pagesAreDecryptedIntoThumbnailsThatOpenThePreview() throws Exception {
        AppHost host = DetailActivityTest.detail("Learning Kotlin");
        File covers = new File(host.current.getCacheDir(), "covers/301_E0003011");
        assertPagesShown(host, covers);
        RecyclerView pages = DetailActivityTest.row(host, 7).findViewById(R.id.recyclerView);
        assertEquals(3, pages.getAdapter().getItemCount());

        pages.getChildAt(0).performClick();
        host.run(1000);
        assertEquals(PreviewActivity.class, host.current.getClass());
        List<String> shown = host.current.getIntent().getStringArrayListExtra("covers");
        assertEquals(3, shown.size());
        assertTrue(shown.toString(), shown.contains(new File(covers, "page-2.png").getPath()));
        RecyclerView preview = host.current.findViewById(R.id.recycler_view);
        assertEquals(3, preview.getAdapter().getItemCount());
    }

    @Test
    public void aTransferredItemsPagesAreDecryptedWithTheKeyFromItsId() throws Exception {
        // transfer_from_cc "1": key and IV come from slices of a 13-digit product_id_cc
        JsonObject item = AppHost.server().data().getAsJsonArray("items").get(5).getAsJsonObject();
        assertEquals("303", item.get("parent_aid").getAsString());
        item.addProperty("product_id_cc", "1230101200005");

        AppHost host = DetailActivityTest.detail("Cloud Atlas of Data");
        assertPagesShown(host, new File(host.current.getCacheDir(), "covers/303_E0003031"));
    }
}
