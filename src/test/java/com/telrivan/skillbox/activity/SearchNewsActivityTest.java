/*
 * Drives the news search reached from the news screen's search action. It covers matching one
 * article by keyword and opening it, paging through results 40 at a time, a page arriving while
 * the screen is paused, and the server's message when nothing matches. The paging tests append
 * copies of a seeded article to the fake server's news list so the keyword "book fair" has a known
 * number of matches. search() is the shared way in: launch, open the news screen, tap the action,
 * type, press search.
 */
package com.telrivan.skillbox.activity;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.NewsReader;
import com.telrivan.skillbox.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: news search from the news screen's action: keyword, load more, open an article. */
@RunWith(RobolectricTestRunner.class)
public class SearchNewsActivityTest {

    /**
     * Runs before every test, since the paging tests add articles to the served news list and each
     * test's counts assume a fresh start.
     */
    @Before
    public void resetNews() throws Exception {
        NewsReader.resetNews();
    }

    /**
     * The search menu item must be clicked and given 500 ms before the keyword box exists on
     * screen; the keyboard's search action then fires the query.
     */
    private static AppHost search(String keyword) throws Exception {
        AppHost host = NewsReader.newsScreen(new AppHost().launch().run(3000));
        shadowOf(host.current).clickMenuItem(R.id.action_search);
        host.run(500);
        EditText box = host.current.findViewById(R.id.edtKeyword);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return host.run(1000);
    }

    private static RecyclerView list(AppHost host) {
        return host.current.findViewById(R.id.recycler_view);
    }

    @Test
    public void findsByKeywordAndOpensTheArticle() throws Exception {
        AppHost host = search("reading week");

        assertEquals(1, list(host).getAdapter().getItemCount());
        assertTrue(AppHost.texts(list(host)).contains("Reading week: win a book voucher"));

        host.tap("Reading week: win a book voucher").run(2000);
        assertEquals(NewsDetailActivity.class, host.current.getClass());
        assertTrue(AppHost.texts(list(host)).contains("Reading week: win a book voucher"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // Each copy takes a new aid and a title containing "Book fair", giving 85 matches for the
        // keyword.
        JsonArray news = AppHost.server().data().getAsJsonArray("news");
        for (int i = 1; i <= 85; i++) {
            JsonObject article = news.get(1).getAsJsonObject().deepCopy();
            article.addProperty("aid", "fair" + i);
            article.addProperty("title", "Book fair day " + i);
            news.add(article);
        }
        AppHost host = search("book fair");
        // The first page holds 40 of the 85 matches.
        assertEquals(40, list(host).getAdapter().getItemCount());

        // each load more asks the next page: 80, then the last 5, then none are left
        for (int count : new int[]{80, 85, 85}) {
            // Scrolling to the last row asks for the next page, and 40 + 40 + 5 = 85. The third
            // scroll finds nothing left, so the count stays at 85.
            list(host).scrollToPosition(list(host).getAdapter().getItemCount() - 1);
            // Each load-more is given 7000 ms to answer before its count is checked.
            host.run(7000);
            assertEquals(count, list(host).getAdapter().getItemCount());
        }
    }

    /** The screen paused and resumed while the next page is due: the page still comes, in place. */
    @Test
    public void aPageDueWhenTheScreenPausesComesOnReturn() throws Exception {
        // 45 matches make a first page of 40 with 5 still due.
        JsonArray news = AppHost.server().data().getAsJsonArray("news");
        for (int i = 1; i <= 45; i++) {
            JsonObject article = news.get(1).getAsJsonObject().deepCopy();
            article.addProperty("aid", "fair" + i);
            article.addProperty("title", "Book fair day " + i);
            news.add(article);
        }
        AppHost host = search("book fair");
        list(host).scrollToPosition(39);
        host.run(300);
        // The 41st entry is the extra row appended once the last of the first 40 is in view,
        // before the next page has arrived.
        assertEquals(41, list(host).getAdapter().getItemCount());
        // the loading row in sight
        list(host).scrollToPosition(40);
        host.run(300);

        // Robolectric's ActivityController for the current screen is read from its shadow by
        // reflection, so that screen can be paused and resumed in place.
        ActivityController<?> lifecycle = ReflectionHelpers.getField(shadowOf(host.current), "controller");
        lifecycle.pause().resume();
        host.run(3000);
        assertNull(host.dialog());
        // After the resume the count is 40 + 5 = 45, and every row has view type 0, so the loading
        // row has been replaced by the page and no row is left over.
        assertEquals(45, list(host).getAdapter().getItemCount());
        for (int position = 0; position < 45; position++) {
            assertEquals(0, list(host).getAdapter().getItemViewType(position));
        }
    }

    @Test
    public void noMatchShowsTheServersMessage() throws Exception {
        AppHost host = search("dinosaurs");

        assertEquals(0, list(host).getAdapter().getItemCount());
        // An empty result shows no rows, and the dialog carries the server's own "No news found."
        // message.
        assertTrue(AppHost.texts(host.dialog().getWindow().getDecorView()).contains("No news found."));
    }
}
