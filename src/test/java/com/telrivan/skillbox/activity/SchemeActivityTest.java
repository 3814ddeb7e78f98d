/*
 * Follows VIEW intents carrying the app's own link scheme and checks which screen ends up on top.
 * Each case starts from a fresh launch of the app, and the link is then delivered to the running
 * host. The "type" query value picks the screen: news opens an article, book opens an item's
 * detail, and anything else falls back to the main screen.
 */
package com.telrivan.skillbox.activity;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.NewsReader;
import com.telrivan.skillbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 21: a link with the app's scheme opens an article, an item's detail or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {

    /**
     * The app is launched and left to settle for 3000 ms before the link is opened, so the link
     * reaches a running app rather than a cold start.
     */
    private static AppHost follow(String link) throws Exception {
        NewsReader.resetNews();
        AppHost host = new AppHost().launch().run(3000);
        return host.open(new Intent(Intent.ACTION_VIEW, Uri.parse(link))).run(2000);
    }

    @Test
    public void newsLinkOpensTheArticle() throws Exception {
        // A news link names its article by news_aid; aid 1 is the one whose text contains the
        // title asserted below.
        AppHost host = follow("com.telrivan.skillbox://open?type=news&news_aid=1");

        assertEquals(NewsDetailActivity.class, host.current.getClass());
        RecyclerView list = host.current.findViewById(R.id.recycler_view);
        assertTrue(AppHost.texts(list).contains("Library opens on Sundays"));
    }

    @Test
    public void itemLinkOpensTheItemsDetail() throws Exception {
        // A book link passes its id on as the detail screen's parent_aid extra, and the item's
        // data, which holds its title, travels in the "Detail" extra.
        AppHost host = follow("com.telrivan.skillbox://open?type=book&id=101");

        assertEquals(DetailActivity.class, host.current.getClass());
        Intent intent = host.current.getIntent();
        assertTrue(intent.getStringExtra("Detail").contains("The Quiet River"));
        assertEquals("101", intent.getStringExtra("parent_aid"));
    }

    @Test
    public void linkWithoutAKnownTypeOpensTheMainScreen() throws Exception {
        assertEquals(MainActivity.class, follow("com.telrivan.skillbox://open").current.getClass());
        // The literal string "null" as a type is treated like a missing type, and both cases land
        // on the main screen.
        assertEquals(MainActivity.class, follow("com.telrivan.skillbox://open?type=null").current.getClass());
    }
}
