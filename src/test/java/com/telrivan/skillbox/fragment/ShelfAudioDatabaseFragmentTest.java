package com.telrivan.skillbox.fragment;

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
        host.current.findViewById(R.id.layout_shelf_audio).performClick();
        host.run(2000);
        ShelfAudioDatabaseFragment page = ShelfSteps.pages(host, ShelfAudioDatabaseFragment.class).get(0);
        assertEquals(Arrays.asList("Stories at Night"), ShelfSteps.titles(page));

        ShelfSteps.tap(page, "Stories at Night");
        host.run(2000);
        assertEquals(DetailActivity.class, host.current.getClass());
        assertEquals("901", host.current.getIntent().getStringExtra("parent_aid"));
        assertTrue(host.current.getIntent().getStringExtra("CheckMyshelf").contains("qty_remaining"));
    }
}
