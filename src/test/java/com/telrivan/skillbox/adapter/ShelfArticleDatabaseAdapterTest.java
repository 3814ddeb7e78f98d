package com.telrivan.skillbox.adapter;

import android.app.Activity;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.NewsReader;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.json.NewsMyshelf;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 20: saved articles. No screen creates ShelfArticleDatabaseAdapter, so the test hosts it:
 * the reader's bookmarks from news/get_mybookshelf on a RecyclerView of a plain activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfArticleDatabaseAdapterTest {

    @Test
    public void savedArticlesAreTheReadersBookmarksLatestFirst() throws Exception {
        AppHost host = NewsReader.signIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String token = MySharedPreferences.getInstance(activity, "my_user_prefs").getString("token", "");
        ApiInterface api = ApiClient.getClient(activity).create(ApiInterface.class);
        NewsReader.read(api.getToggleBookmark("android", token, "1", "1"), Object.class);
        NewsMyshelf saved = NewsReader.read(api.getNewsMyShelf("android", "", token), NewsMyshelf.class);

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ShelfArticleDatabaseAdapter adapter = new ShelfArticleDatabaseAdapter(activity, saved.getResult(), "");
        list.setAdapter(adapter);
        activity.setContentView(list);
        host.current = activity;
        host.run(500);

        assertEquals("[Library opens on Sundays]", AppHost.texts(list.getChildAt(0)).toString());
        assertEquals("[Reading week: win a book voucher]", AppHost.texts(list.getChildAt(1)).toString());
        Button bookmark = list.getChildAt(1).findViewById(R.id.btnBookmark);
        assertEquals(R.drawable.ic_bookmark_article_act, shadowOf(bookmark.getBackground()).getCreatedFromResId());

        List<String> taps = new ArrayList<>();
        adapter.setOnItemClickListener(new ShelfArticleDatabaseAdapter.OnItemClickListener() {
            @Override
            public void onViewButtonClick(int i, List<NewsMyshelf.ResultBean> newsFeedList) {
                taps.add("open " + newsFeedList.get(i).getAid());
            }

            @Override
            public void onViewBookmarkNewsClick(String aid, Button btnBookmark) {
                taps.add("bookmark " + aid);
            }
        });
        list.getChildAt(0).performClick();
        bookmark.performClick();
        assertEquals("[open 1, bookmark 3]", taps.toString());

        // a bookmark taken back leaves the saved articles
        NewsReader.read(api.getToggleBookmark("android", token, "3", "0"), Object.class);
        saved = NewsReader.read(api.getNewsMyShelf("android", "", token), NewsMyshelf.class);
        assertEquals(1, saved.getResult().size());
        assertEquals(AppHost.server().url() + "news/sunday.jpg", saved.getResult().get(0).getThumbnail());
    }
}
