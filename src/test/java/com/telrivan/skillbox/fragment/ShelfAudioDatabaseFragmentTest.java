/*
 * Opens the shelf, switches to the audio book section, and checks that it lists the user's single
 * audio book. A tap on it must launch DetailActivity with the item id, its detail and its licence
 * reply. ShelfSteps.started reads the launched Intent instead of running the detail screen.
 */
package com.telrivan.skillbox.fragment;

import android.content.Intent;

import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.activity.DetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 22: the audio book shelf (get_mybookshelf, product_main_aid 9); a tap opens the detail. */
@RunWith(RobolectricTestRunner.class)
public class ShelfAudioDatabaseFragmentTest {

    @Test
    public void audioShelfListsTheAudioBooksAndOpensTheDetailWithTheLicence() throws Exception {
        AppHost host = ShelfSteps.openShelf();
        // The audio section is reached by tapping its layout, and the two-second run lets its list
        // load.
        host.current.findViewById(R.id.layout_shelf_audio).performClick();
        host.run(2000);
        ShelfAudioDatabaseFragment page = ShelfSteps.pages(host, ShelfAudioDatabaseFragment.class).get(0);
        assertEquals(Arrays.asList("Stories at Night"), ShelfSteps.titles(page));

        ShelfSteps.tap(page, "Stories at Night");
        Intent detail = ShelfSteps.started(host, 3000);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // parent_aid 901 is the audio book's item, and CheckMyshelf carries the licence reply, as
        // its qty_remaining field shows.
        assertEquals("901", detail.getStringExtra("parent_aid"));
        assertTrue(detail.getStringExtra("Detail"), detail.getStringExtra("Detail").contains("Stories at Night"));
        assertTrue(detail.getStringExtra("CheckMyshelf").contains("qty_remaining"));
    }
}
