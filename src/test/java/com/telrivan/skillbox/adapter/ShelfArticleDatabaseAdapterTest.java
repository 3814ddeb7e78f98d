/*
 * Opens the news screen's saved-articles dialog and checks the list that
 * ShelfArticleDatabaseAdapter builds from the reader's bookmarks. savedOfTwo signs in and appends
 * a bookmark on article 1 directly to the server's data, after the seeded one on article 3. It
 * then opens the dialog through the action_saved menu item, and saved reopens the dialog after a
 * change. The tests read the dialog's texts, tap a title to open its detail, or tap a row's
 * bookmark button to drop the article.
 */
package com.telrivan.skillbox.adapter;

import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonParser;
import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.NewsReader;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.activity.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: the news screen's saved articles (ShelfArticleDatabaseAdapter, news/get_mybookshelf). */
@RunWith(RobolectricTestRunner.class)
public class ShelfArticleDatabaseAdapterTest {

    /** The news screen's saved list, the reader having bookmarked article 3 (the seed's) and then article 1. */
    private static AppHost savedOfTwo() throws Exception {
        AppHost host = NewsReader.newsScreen(NewsReader.signIn());
        // Appending puts article 1 after article 3 in the server's array, so when the list shows
        // it first, that proves the list is ordered latest first.
        AppHost.server().data().getAsJsonArray("news_bookmarks").add(JsonParser.parseString("{\"user_aid\":\"1\",\"news_aid\":\"1\"}"));
        return saved(host);
    }

    private static AppHost saved(AppHost host) throws Exception {
        shadowOf(host.current).clickMenuItem(R.id.action_saved);
        // The one-second run lets the saved list's request answer and the dialog fill before
        // callers read it.
        return host.run(1000);
    }

    @Test
    public void savedArticlesAreTheReadersBookmarksLatestFirstAndOpen() throws Exception {
        AppHost host = savedOfTwo();
        // The dialog's title comes first, followed by the article titles in reverse bookmark
        // order.
        assertEquals("[Saved articles, Library opens on Sundays, Reading week: win a book voucher]",
                AppHost.texts(host.dialog().getWindow().getDecorView()).toString());

        host.tap("Reading week: win a book voucher").run(2000);
        assertEquals(NewsDetailActivity.class, host.current.getClass());
        RecyclerView detail = host.current.findViewById(R.id.recycler_view);
        assertTrue(AppHost.texts(detail).contains("Reading week: win a book voucher"));
    }

    @Test
    public void aSavedArticlesBookmarkRemovesItFromTheSavedList() throws Exception {
        AppHost host = savedOfTwo();

        // the latest bookmark first: article 1
        Button bookmark = ((MaterialDialog) host.dialog()).getRecyclerView().getChildAt(0).findViewById(R.id.btnBookmark);
        bookmark.performClick();
        host.run(1000);
        // After the tap, only the seeded bookmark on article 3 remains on the server.
        assertEquals("{\"user_aid\":\"1\",\"news_aid\":\"3\"}", NewsReader.readerRows("news_bookmarks"));
        assertEquals(R.drawable.ic_bookmark_article_inact, shadowOf(bookmark.getBackground()).getCreatedFromResId());

        // Dismissing and reopening the dialog fetches the list again, so the removed article must
        // be gone rather than just shown as inactive.
        host.dialog().dismiss();
        saved(host);
        assertEquals("[Saved articles, Reading week: win a book voucher]",
                AppHost.texts(host.dialog().getWindow().getDecorView()).toString());
    }
}
