/*
 * Keeps one list of feed rows shared with NewsAdapter and fills it page by page from the news API.
 * Refresh reloads page 1 and clears the rows, and load more asks for the page after the last one
 * shown. Both go through request, which runs the call off the main thread, drives the refresh
 * spinner and hands a success reply to a callback. The saved-articles dialog uses the same path,
 * and its adapter calls back here to open an article or to toggle its bookmark.
 */
package com.telrivan.skillbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.adapter.NewsAdapter;
import com.telrivan.skillbox.adapter.ShelfArticleDatabaseAdapter;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.json.ErrorRequest;
import com.telrivan.skillbox.json.News;
import com.telrivan.skillbox.json.NewsMyshelf;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The news feed (news/get_news) with pull to refresh and load more. The toolbar opens the news
 * search and shows the user's saved articles (news/get_mybookshelf); a saved one opens in
 * NewsDetailActivity.
 */
public class NewsActivity extends BaseActivity implements ShelfArticleDatabaseAdapter.OnItemClickListener {

    /**
     * The same instance is passed to NewsAdapter, so FeedData changes it in place and then
     * notifies.
     */
    private List<News.ResultBean> newsList = new ArrayList<>();
    private NewsAdapter newsAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read once in onCreate; it is an empty string when the preferences hold no token.
     */
    String Token;
    /** The feed's last page shown. */
    int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_history);
        setupToolbar(getString(R.string.title_newsdetatil));
        Token = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs").getString("token", "");

        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(() -> FeedData(1));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        RecyclerView recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(linearLayoutManager);
        newsAdapter = new NewsAdapter(this, newsList);
        // page moves only when a page succeeds. So before the first reply page + 1 is 1, and after
        // page 3 fails the next load more asks for page 3 again.
        newsAdapter.setOnLoadMoreListener(() -> FeedData(page + 1));
        recycler_view.setAdapter(newsAdapter);
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                newsAdapter.scrollFunction(linearLayoutManager);
            }
        });
        FeedData(1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_news, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_search:
                startActivity(new Intent(activity, SearchNewsActivity.class));
                return true;
            case R.id.action_saved:
                FeedSaved();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A page of the feed: the first replaces the rows, a later one adds to them. Past the last page
     * the server finds none: the rows stay and load more rests until a refresh.
     */
    public void FeedData(int page) {
        // Later pages are quiet. When page 3 comes back without success status, no dialog shows,
        // the rows stay, this.page stays 2 and setLoaded is not called.
        request(ApiClient.getClient(this).create(ApiInterface.class).getNewsList("android", Token, "", "", Integer.toString(page), "20"), page > 1, json -> {
            if (page == 1) {
                newsList.clear();
            }
            newsList.addAll(gson.fromJson(json, News.class).getResult());
            newsAdapter.notifyDataSetChanged();
            newsAdapter.setLoaded();
            this.page = page;
        });
    }

    /** The user's saved articles in a list dialog. */
    public void FeedSaved() {
        // Not quiet, so a saved-articles reply without success status always shows the server
        // message.
        request(ApiClient.getClient(this).create(ApiInterface.class).getNewsMyShelf("android", "", Token), false, json -> {
            ShelfArticleDatabaseAdapter adapter = new ShelfArticleDatabaseAdapter(activity, gson.fromJson(json, NewsMyshelf.class).getResult(), "");
            // Taps in the dialog's rows come back to onViewButtonClick and onViewBookmarkNewsClick
            // below.
            adapter.setOnItemClickListener(this);
            mDialog = new MaterialDialog.Builder(activity)
                    .typeface(MyApplication.font(activity), MyApplication.font(activity))
                    .title(R.string.txt_saved_articles)
                    .adapter(adapter, new LinearLayoutManager(activity))
                    .show();
        });
    }

    /**
     * Sends a request under the refresh spinner. A success reply goes to done; any other status
     * shows the server's message unless quiet.
     */
    private void request(Observable<Response<Object>> call, boolean quiet, Action1<JsonObject> done) {
        swipeRefreshLayout.setRefreshing(true);
        // The call runs on a new thread and its result is observed on the main thread, where the
        // spinner and views can be touched.
        call.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            // The spinner is stopped first in both paths, so a reply of any status clears it.
            swipeRefreshLayout.setRefreshing(false);
            JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
            // The status field name and its success value both come from string resources.
            if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                done.call(jsonObject);
            } else if (!quiet) {
                showDialog(gson.fromJson(jsonObject, ErrorRequest.class).getMsg(), getString(R.string.app_ok));
            }
        }, e -> {
            swipeRefreshLayout.setRefreshing(false);
            // quiet does not cover this path: a network or parse error always shows a dialog. The
            // dialog blames the server when the device has internet and the user's connection
            // otherwise.
            showDialog(getString(MyApplication.isInternetAvailable(activity) ? R.string.app_internet_server : R.string.app_internet_your), getString(R.string.app_ok));
        });
    }

    @Override
    public void onViewButtonClick(int i, List<NewsMyshelf.ResultBean> newsFeedList) {
        // The detail screen gets type news and the tapped row's aid.
        startActivity(new Intent(activity, NewsDetailActivity.class)
                .putExtra("type", "news").putExtra("news_aid", newsFeedList.get(i).getAid()));
    }

    /**
     * Toggles a saved article's bookmark as the feed does. A saved row is bookmarked, so its first
     * tap removes it; the button's tag holds the status its next tap sends.
     */
    @Override
    public void onViewBookmarkNewsClick(String aid, Button btnBookmark) {
        // An untagged button counts as bookmarked and sends 0, the status that removes it.
        String status = btnBookmark.getTag() == null ? "0" : (String) btnBookmark.getTag();
        request(ApiClient.getClient(this).create(ApiInterface.class).getToggleBookmark("android", Token, aid, status), false, json -> {
            // Only this exact message counts as a removal; any other success message marks the
            // article saved. After a removal the icon turns inactive and the tag becomes 1, so the
            // next tap sends 1 and saves it again.
            boolean removed = json.get("msg").getAsString().equals("Removed from your library succssfully.");
            btnBookmark.setBackgroundResource(removed ? R.drawable.ic_bookmark_article_inact : R.drawable.ic_bookmark_article_act);
            btnBookmark.setTag(removed ? "1" : "0");
        });
    }
}
