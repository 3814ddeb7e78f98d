package com.telrivan.skillbox.fragment;

import com.telrivan.skillbox.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job 22: the shelf tab lists the user's books from get_mybookshelf, kept in the local store. */
@RunWith(RobolectricTestRunner.class)
public class MyShelfFragmentTest {

    @Test
    public void shelfTabListsTheBooksByDateAndByTitle() throws Exception {
        AppHost host = ShelfSteps.openShelf();
        System.out.println(host.screen());
        List<ShelfDatabaseFragment> pages = ShelfSteps.pages(host, ShelfDatabaseFragment.class);
        assertEquals(Arrays.asList("Library Rules 2026", "Ocean Tales", "Cloud Atlas of Data", "Open Science Reader"), ShelfSteps.titles(pages.get(0)));
        assertEquals(Arrays.asList("Cloud Atlas of Data", "Library Rules 2026", "Ocean Tales", "Open Science Reader"), ShelfSteps.titles(pages.get(1)));
    }
}
