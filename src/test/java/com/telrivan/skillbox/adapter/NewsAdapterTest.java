/*
 * Drives the signed-in news screen's feed through Robolectric and checks what each NewsAdapter row
 * shows and what it sends to the server. newsRows finds the screen's list, row scrolls a position
 * into view and lets the host run so that the holder is bound, and counts joins a holder's three
 * reaction texts into one string for comparison. Each test signs in fresh and taps a row's views.
 * It then lets the host run so the request and its reply complete, and reads both the row's texts
 * and the server's stored rows through NewsReader.readerRows.
 */
package com.telrivan.skillbox.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.NewsReader;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.activity.NewsDetailActivity;
import com.telrivan.skillbox.holder.NewsViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: the news screen's feed rows (NewsAdapter, news/get_news). */
@RunWith(RobolectricTestRunner.class)
public class NewsAdapterTest {

    /**
     * The feed is the recycler_view of the activity that NewsReader.newsScreen leaves current.
     */
    private static RecyclerView newsRows(AppHost host) throws Exception {
        return NewsReader.newsScreen(host).current.findViewById(R.id.recycler_view);
    }

    private static NewsViewHolder row(AppHost host, RecyclerView list, int position) throws Exception {
        // Scrolling comes first because findViewHolderForAdapterPosition finds only laid-out
        // holders; the 200 ms run gives the list time to bind the row before the lookup.
        list.scrollToPosition(position);
        host.run(200);
        return (NewsViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** A row's wow, cheer and thanks counts as shown. */
    private static String counts(NewsViewHolder row) {
        // The order is wow, cheer, thanks with single spaces, so "1 2 0" reads as one wow, two
        // cheers and no thanks.
        return row.txt_number_wow.getText() + " " + row.txt_number_cheer.getText() + " " + row.txt_number_thanks.getText();
    }

    @Test
    public void rowsShowTheNewsBookmarkOneAndOpenItsDetail() throws Exception {
        AppHost host = NewsReader.signIn();
        RecyclerView list = newsRows(host);

        // The seed feed holds three articles, and position 0 is the one titled "Library opens on
        // Sundays".
        assertEquals(3, list.getAdapter().getItemCount());
        NewsViewHolder first = row(host, list, 0);
        assertTrue(AppHost.texts(first.itemView).contains("Library opens on Sundays"));
        assertEquals("1 2 0", counts(first));

        // The one-second run lets the bookmark request reach the server before its stored
        // bookmarks are read back, and they must then include article 1.
        first.img_bookmark_article.performClick();
        host.run(1000);
        assertTrue(NewsReader.readerRows("news_bookmarks").contains("\"news_aid\":\"1\""));

        // Tapping the row body opens NewsDetailActivity, whose own list must show the same title.
        first.linearNews.performClick();
        host.run(2000);
        assertEquals(NewsDetailActivity.class, host.current.getClass());
        RecyclerView detail = host.current.findViewById(R.id.recycler_view);
        assertTrue(AppHost.texts(detail).contains("Library opens on Sundays"));
    }

    @Test
    public void aReactionOnOneRowLeavesAnotherRowsCountsAlone() throws Exception {
        AppHost host = NewsReader.signIn();
        RecyclerView list = newsRows(host);

        NewsViewHolder second = row(host, list, 1);
        assertEquals("0 0 1", counts(second));
        // Adding a thanks raises this row's thanks from 1 to 2 and leaves wow and cheer at 0.
        second.icon_thanks.performClick();
        host.run(1000);
        assertEquals("0 0 2", counts(second));

        // the thanks chosen last (on the other row) is at 0 here: cheer keeps its count
        NewsViewHolder first = row(host, list, 0);
        // The first row's wow goes from 1 to 2 and its 2 cheers stay, so the thanks just given on
        // the other row lowered nothing here.
        first.icon_wow.performClick();
        host.run(1000);
        assertEquals("2 2 0", counts(first));

        // Switching this reader's reaction from wow to cheer moves one count: wow goes from 2 to 1
        // and cheer from 2 to 3.
        first.icon_cheer.performClick();
        host.run(1000);
        assertEquals("1 3 0", counts(first));
        // The server keeps one reaction per reader per article, in the order they were first made:
        // the thanks on article 2, then the cheer on article 1, which replaced the wow.
        assertEquals("{\"user_aid\":\"1\",\"news_aid\":\"2\",\"reaction\":\"thanks\"}"
                + "{\"user_aid\":\"1\",\"news_aid\":\"1\",\"reaction\":\"cheer\"}", NewsReader.readerRows("news_reactions"));
    }

    @Test
    public void aCheerAfterAWowOnAnotherRowLeavesThisRowsWowAlone() throws Exception {
        AppHost host = NewsReader.signIn();
        RecyclerView list = newsRows(host);

        NewsViewHolder second = row(host, list, 1);
        second.icon_wow.performClick();
        host.run(1000);
        assertEquals("1 0 1", counts(second));

        // the first row's wow is another reader's: it stays
        NewsViewHolder first = row(host, list, 0);
        // The first row starts at "1 2 0". A cheer raises cheer to 3 and leaves wow at 1.
        first.icon_cheer.performClick();
        host.run(1000);
        assertEquals("1 3 0", counts(first));
    }

    @Test
    public void aBookmarkTapSendsItsOwnRowsStateWhateverRowWasBoundLast() throws Exception {
        AppHost host = NewsReader.signIn();
        RecyclerView list = newsRows(host);

        // two rows show at a time; article 3 (bookmarked) is bound last, and article 2's tap adds it
        row(host, list, 2);
        NewsViewHolder second = row(host, list, 1);
        // The tap must carry article 2's own not-bookmarked state, so the server gains article 2
        // after the seeded article 3.
        second.img_bookmark_article.performClick();
        host.run(1000);
        assertEquals("{\"user_aid\":\"1\",\"news_aid\":\"3\"}{\"user_aid\":\"1\",\"news_aid\":\"2\"}", NewsReader.readerRows("news_bookmarks"));

        // article 1 (not bookmarked) is bound last, and article 2's tap removes it again
        row(host, list, 0);
        // The same holder is tapped again; now that it is bookmarked, the tap removes article 2
        // and only article 3 is left.
        second.img_bookmark_article.performClick();
        host.run(1000);
        assertEquals("{\"user_aid\":\"1\",\"news_aid\":\"3\"}", NewsReader.readerRows("news_bookmarks"));
        // The icon is checked through the shadow's creating resource id, which must be the
        // inactive bookmark drawable.
        assertEquals(R.drawable.ic_bookmark_article_inact, shadowOf(second.img_bookmark_article.getBackground()).getCreatedFromResId());
    }
}
