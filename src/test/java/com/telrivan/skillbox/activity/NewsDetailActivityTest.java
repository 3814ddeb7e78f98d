/*
 * Robolectric tests that drive NewsDetailActivity for news "1" through AppHost, checking both what
 * the screen shows and what the test server stored. openArticle starts the screen and gives it
 * time to load. list and article reach the RecyclerView and its first holder, and counts and tap
 * read and change the wow, cheer and thanks numbers on that holder. Server rows are read back with
 * NewsReader.readerRows, and the server's data can also be edited directly with
 * AppHost.server().data(). Every test but one signs in first; the token-less test resets the news
 * and launches without signing in.
 */
package com.telrivan.skillbox.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.NewsReader;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.holder.NewsViewHolder;
import com.telrivan.skillbox.holder.NewscommentHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: a news article with its comments, commenting, bookmark, share and the reactions. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    private static AppHost openArticle(AppHost host) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("type", "news").putExtra("news_aid", "1");
        // run(2000) lets the detail and comment requests answer before any assertion. The same
        // host is returned, so the reaction test can call this again on its host to reopen the
        // article.
        return host.start(intent).run(2000);
    }

    private static RecyclerView list(AppHost host) {
        return host.current.findViewById(R.id.recycler_view);
    }

    private static NewsViewHolder article(AppHost host) {
        // The article holder sits at adapter position 0. findViewHolderForAdapterPosition gives
        // null when that row is not laid out, and the cast fails if another holder type comes
        // first.
        return (NewsViewHolder) list(host).findViewHolderForAdapterPosition(0);
    }

    /** The article's wow, cheer and thanks counts as shown. */
    private static String counts(AppHost host) {
        NewsViewHolder article = article(host);
        // Space-joined in wow, cheer, thanks order, so "1 2 0" reads as 1 wow, 2 cheer and 0
        // thanks.
        return article.txt_number_wow.getText() + " " + article.txt_number_cheer.getText() + " " + article.txt_number_thanks.getText();
    }

    /** Taps a reaction; the counts shown once the server has answered. */
    private static String tap(AppHost host, View reaction) throws Exception {
        reaction.performClick();
        // The click only sends the request, so the counts are read after the host has run for
        // 1000.
        host.run(1000);
        return counts(host);
    }

    @Test
    public void showsTheArticleAndItsCommentsAndAddsAComment() throws Exception {
        AppHost host = openArticle(NewsReader.signIn());

        // The list's texts also serve as the assertion message, so a failure prints everything the
        // list showed.
        List<String> texts = AppHost.texts(list(host));
        assertTrue(texts.toString(), texts.contains("Library opens on Sundays"));
        assertTrue(texts.toString(), texts.contains("Link : https://library.example/hours"));
        assertTrue(texts.toString(), texts.contains("Great news, thank you!"));
        WebView body = host.current.findViewById(R.id.txtMsg);
        // The body is loaded into a WebView, so it is checked through the shadow's last
        // loadDataWithBaseURL data, including its HTML markup.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("opens on <b>Sundays</b>, 10:00-16:00."));

        EditText box = host.current.findViewById(R.id.editext_comment_post);
        // the reader taps the box: Robolectric keeps the activity's focus apart from the views'
        shadowOf(host.current).setCurrentFocus(box);
        box.setText("See you on Sunday");
        host.current.findViewById(R.id.btn_post).performClick();
        host.run(2000);

        // The header count is read from the list after the post, and the test expects it to show
        // 3.
        assertTrue(AppHost.texts(list(host)).contains("3 Comment"));
        // The new comment may lie below the visible rows, so the list is scrolled to it before the
        // whole decor view's texts are collected. The author shown is expected to be the signed-in
        // reader.
        texts = AppHost.texts(host.scrollTo("See you on Sunday").current.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("See you on Sunday"));
        assertTrue(texts.toString(), texts.contains("Ann Reader"));
    }

    @Test
    public void pullToRefreshShowsWhatTheServerHasNow() throws Exception {
        AppHost host = openArticle(NewsReader.signIn());
        // A comment row is added straight into the server's data while the screen is open. Gson's
        // parser accepts this unquoted, single-quoted form.
        AppHost.server().data().getAsJsonArray("news_comments").add(JsonParser.parseString(
                "{aid: 'c9', news_aid: '1', user_aid: '8', full_name_th: 'Somchai Jaidee', comment: 'Sunday at ten, then'}"));

        // The row reaches the screen only through the pull-to-refresh reload, which proves the
        // refresh asks the server again.
        host.pullToRefresh(host.current.findViewById(R.id.swipe_refresh)).run(2000);

        assertTrue(AppHost.texts(host.scrollTo("Sunday at ten, then").current.getWindow().getDecorView()).contains("Sunday at ten, then"));
    }

    @Test
    public void withoutATokenTheCommentBoxIsHiddenAndReactionsDoNothing() throws Exception {
        // The news data is reset here, because the expected counts "1 2 0" below rest on it.
        NewsReader.resetNews();
        AppHost host = openArticle(new AppHost().launch().run(3000));

        assertEquals(View.GONE, host.current.findViewById(R.id.layout_writecomment).getVisibility());
        assertEquals("1 2 0", counts(host));
        // hasOnClickListeners is false only when no listener is set at all, so a listener that
        // does nothing would still fail this test.
        assertFalse(article(host).icon_wow.hasOnClickListeners());
    }

    @Test
    public void bookmarkItemTogglesTheServersBookmarkAndShareSendsTheLink() throws Exception {
        AppHost host = openArticle(NewsReader.signIn());
        Toolbar toolbar = host.current.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_bookmark_article).isVisible());

        shadowOf(host.current).clickMenuItem(R.id.action_bookmark_article);
        host.run(1000);
        // readerRows returns the stored rows as JSON text, so membership is checked by substring
        // on the news id.
        assertTrue(NewsReader.readerRows("news_bookmarks").contains("\"news_aid\":\"1\""));
        // The toolbar icon's source drawable id shows the active state once the server has stored
        // the bookmark.
        assertEquals(R.drawable.ic_bookmark_article_act,
                shadowOf(toolbar.getMenu().findItem(R.id.action_bookmark_article).getIcon()).getCreatedFromResId());

        shadowOf(host.current).clickMenuItem(R.id.action_bookmark_article);
        host.run(1000);
        // The second click removes the row and puts the inactive icon back.
        assertFalse(NewsReader.readerRows("news_bookmarks").contains("\"news_aid\":\"1\""));
        assertEquals(R.drawable.ic_bookmark_article_inact,
                shadowOf(toolbar.getMenu().findItem(R.id.action_bookmark_article).getIcon()).getCreatedFromResId());

        shadowOf(host.current).clickMenuItem(R.id.action_share);
        // Share starts a chooser. The real share intent travels inside it as EXTRA_INTENT, and its
        // text is the server URL followed by "news/detail/1".
        Intent chooser = shadowOf(host.current).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AppHost.server().url() + "news/detail/1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void oneReactionAtATimeAndTheServerKeepsEachReadersOwn() throws Exception {
        AppHost host = openArticle(NewsReader.signIn());
        assertEquals("1 2 0", counts(host));

        // wow goes from 1 to 2, and exactly one row is stored for the reader.
        assertEquals("2 2 0", tap(host, article(host).icon_wow));
        assertEquals("{\"user_aid\":\"1\",\"news_aid\":\"1\",\"reaction\":\"wow\"}", NewsReader.readerRows("news_reactions"));
        // Cheer replaces wow: wow drops back to 1, cheer rises to 3, and the reader's row now
        // holds cheer.
        assertEquals("1 3 0", tap(host, article(host).icon_cheer));
        assertTrue(NewsReader.readerRows("news_reactions").endsWith("\"reaction\":\"cheer\"}"));
        // thanks replaces cheer (1 2 1). Tapping thanks again withdraws it (1 2 0), leaving the
        // reader with no stored row.
        assertEquals("1 2 1", tap(host, article(host).icon_thanks));
        assertEquals("1 2 0", tap(host, article(host).icon_thanks));
        assertEquals("", NewsReader.readerRows("news_reactions"));
        // A cheer is left stored so the reopened screens below have something to show.
        tap(host, article(host).icon_cheer);

        // opened again, the server's counts and the reader's own cheer come back
        openArticle(host);
        assertEquals("1 3 0", counts(host));
        assertEquals(R.drawable.ic_cheer_active, shadowOf(article(host).img_icon_cheer.getDrawable()).getCreatedFromResId());
        // without the reader's token the cheer is counted but is no one's own
        MySharedPreferences prefs = MySharedPreferences.getInstance(host.current, "my_user_prefs");
        // Clearing the stored token and committing it before reopening means the next load is made
        // without the reader's identity.
        prefs.putString("token", "");
        prefs.commit();
        openArticle(host);
        assertEquals("1 3 0", counts(host));
        assertEquals(R.drawable.ic_cheer_normal, shadowOf(article(host).img_icon_cheer.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void wowOnACommentCountsOnceForTheReader() throws Exception {
        AppHost host = openArticle(NewsReader.signIn());
        // Position 1 holds the first comment, which is expected to have one wow.
        NewscommentHolder comment = (NewscommentHolder) list(host).findViewHolderForAdapterPosition(1);
        assertEquals("1", comment.txt_number_wow.getText().toString());

        comment.icon_wow_comment.performClick();
        host.run(1000);
        assertEquals("2", comment.txt_number_wow.getText().toString());
        // The first click raises the count to 2 and stores one row for user 1 on comment c1.
        assertEquals("{\"user_aid\":\"1\",\"comment_aid\":\"c1\"}", NewsReader.readerRows("news_comment_wows"));

        comment.icon_wow_comment.performClick();
        host.run(1000);
        // A second click by the same reader undoes the wow instead of adding another, so both the
        // count and the stored rows go back.
        assertEquals("1", comment.txt_number_wow.getText().toString());
        assertEquals("", NewsReader.readerRows("news_comment_wows"));
    }
}
