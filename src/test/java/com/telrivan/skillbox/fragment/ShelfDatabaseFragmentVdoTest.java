/*
 * Checks the shelf's video tab. After login, the list shows the seeded videos in order. A tap on a
 * video served as a file opens UrlVideoActivity on the server's file, and a tap on the other opens
 * YoutubeVideoActivity.
 */
package com.telrivan.skillbox.fragment;

import android.app.Activity;
import android.widget.VideoView;

import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.activity.UrlVideoActivity;
import com.telrivan.skillbox.activity.YoutubeVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: the video shelf from get_mybookshelf_vdo; a tap plays the video. */
@RunWith(RobolectricTestRunner.class)
public class ShelfDatabaseFragmentVdoTest {

    @Test
    public void videoShelfPlaysTheServersFileOrOpensYoutube() throws Exception {
        AppHost host = ShelfSteps.openShelf();
        Activity main = host.current;
        main.findViewById(R.id.layout_shelf_btn_vdo).performClick();
        host.run(2000);
        ShelfDatabaseFragmentVdo page = ShelfSteps.pages(host, ShelfDatabaseFragmentVdo.class).get(0);
        // The exact list also fixes the order, so an extra, missing or reordered item fails here.
        assertEquals(Arrays.asList("Pottery Basics", "Birds of the Coast"), ShelfSteps.titles(page));

        ShelfSteps.tap(page, "Pottery Basics");
        host.run(1000);
        assertEquals(UrlVideoActivity.class, host.current.getClass());
        assertEquals("Pottery Basics", host.current.getTitle().toString());
        String url = shadowOf((VideoView) host.current.findViewById(R.id.videoView)).getVideoURIString();
        // The player must point at the test server's own file for item 502, built from the
        // server's base url.
        assertEquals(AppHost.server().url() + "video/502.mp4", url);
        // Reading the address proves the server really returns non-empty bytes there, not only
        // that the string matches.
        try (InputStream video = new URL(url).openStream()) {
            assertTrue(video.readAllBytes().length > 0);
        }

        // The first tap made the video screen current; pointing host back at the shelf activity
        // keeps the next tap and screen check on the activity that holds the page.
        host.current = main;
        ShelfSteps.tap(page, "Birds of the Coast");
        host.run(1000);
        assertEquals(YoutubeVideoActivity.class, host.current.getClass());
        // screen() is also the failure message, so a miss prints what was shown.
        assertTrue(host.screen(), host.screen().contains("Birds of the Coast"));
    }
}
