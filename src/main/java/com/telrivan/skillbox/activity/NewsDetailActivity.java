/*
 * Shows one news article and its comments for the news_aid in the launching intent, and lets a
 * signed-in user post comments, toggle a bookmark and share a link. onCreate reads the intent
 * extras and the stored token. bindView and setupView then create the swipe spinner and adapter,
 * which the load callbacks use, so they must run before the first load.
 * FeedNewsDetailAndCommentList fetches the detail and the comment list in parallel and zips them
 * into one adapter list with the detail first. Pull-to-refresh, a successful comment post and the
 * timeout retry dialog all rerun that load, while check_status carries bookmark state between the
 * load, the menu action and the toggle response.
 */
package com.telrivan.skillbox.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.adapter.NewsDetailAdapter;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.json.NewsComment;
import com.telrivan.skillbox.json.NewsDetail;
import com.telrivan.skillbox.json.NewsDetailAndComment;
import com.telrivan.skillbox.model.BaseElibraryItem;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.telrivan.skillbox.utility.ElibraryConverter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Screen state lives in fields: the extras and token are read once in onCreate, and newsDetail
 * stays null until a detail load succeeds.
 */
public class NewsDetailActivity extends BaseActivity {

    /**
     * Kept as a field because the load and bookmark callbacks look up the bookmark menu item
     * through it.
     */
    Toolbar toolbar;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NewsDetailAdapter detailAdapter;
    /**
     * Holds whichever request was started last; each Feed method overwrites it with its own
     * subscription.
     */
    private Subscription subscription;
    /**
     * Kept so that refresh and retry paths can read news_aid from the extras again.
     */
    private Bundle extras;
    String titleType;
    String news_aid;
    /**
     * Empty string when no token is stored; it is still passed to every request, and in that case
     * the comment box is hidden.
     */
    String Token;
    private Observable<Response<ResponseBody>> downloadObservable;
    private Observable<Response<Object>> responseNewsDetail;
    private Observable<Response<Object>> responseWriteComment;
    private int totalCounts = 0, finalCounts = 0;
    private ArrayList mPath = new ArrayList();
    // Status value sent with the next bookmark toggle request
    String check_status="0";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.activity_newsdetail);
        extras = getIntent().getExtras();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
        toolbarTitle.setTypeface(Typeface.createFromAsset(getApplication().getAssets(), getString(R.string.app_font)));
        titleType = extras.getString("type");
        toolbarTitle.setText(R.string.title_newsdetatil);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The back arrow drawable is tinted grey with SRC_ATOP, so its shape keeps its alpha but
        // takes the grey color.
        Drawable myIcon = getResources().getDrawable( R.drawable.ic_back );
        myIcon.setColorFilter(getResources().getColor(R.color.colorGrey), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator( myIcon );

        // Reads "token" from the "my_user_prefs" preferences, defaulting to an empty string when
        // the user has none.
        Token = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs").getString("token","");
        titleType = extras.getString("type");
        news_aid = extras.getString("news_aid");

        // Without a token the whole comment-writing frame is removed from the layout, so only
        // signed-in users can reach the post button.
        if (Token.equals("")){
            FrameLayout a = (FrameLayout) findViewById(R.id.layout_writecomment);
            a.setVisibility(View.GONE);
        }

        // bindView must come before setupView, because setupView sets the layout manager on the
        // recyclerView that bindView looks up.
        bindView();
        setupView();

        // The first load of detail and comments; it shows the swipe spinner until both responses
        // arrive.
        FeedNewsDetailAndCommentList("android", MyApplication.findDeviceID(activity), Token, news_aid);

        final EditText commentText = (EditText) findViewById(R.id.editext_comment_post);
        View postBtn = findViewById(R.id.btn_post);
        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is captured before the field is cleared two steps later, so the request
                // still carries what the user typed.
                String Comment = commentText.getText().toString();
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard using the window token of whichever view currently has
                // focus.
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                commentText.setText("");
                // Posting a comment reloads the list on success, so the new comment appears
                // without a manual refresh.
                FeedAddCommentNews("android", MyApplication.findDeviceID(activity), Token, news_aid, Comment);
            }
        });
    }

    private void bindView() {
        // Nested scrolling is turned off on the list inside the swipe layout.
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(animator);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorBlack_800, R.color.colorBlack_800, R.color.colorBlack_800);
        // A pull gesture reruns the full detail and comment load for the news_aid from the intent
        // extras.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FeedNewsDetailAndCommentList("android", MyApplication.findDeviceID(activity), Token, extras.getString("news_aid"));
            }
        });
    }

    /**
     * The flag goes straight to setRefreshing, so true shows the spinner and false hides it; the
     * load and comment requests pass true when they start and false in onNext or onError.
     */
    private void onRefreshCompleted(boolean isCompleted) {
        swipeRefreshLayout.setRefreshing(isCompleted);
    }
    private void setupView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the type string from the intent along with this activity.
        detailAdapter = new NewsDetailAdapter(NewsDetailActivity.this, titleType);
        recyclerView.setAdapter(detailAdapter);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The bookmark item's icon and visibility are set later by the load and toggle callbacks
        // once bookmark state is known.
        getMenuInflater().inflate(R.menu.menu_news_detail, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_bookmark_article:
                // Sends the current check_status, which the last load or toggle response set to
                // the status the next toggle should carry.
                FeedDataFavEpisodes("android", MyApplication.findDeviceID(activity), Token, news_aid, check_status);
                return true;

            case R.id.action_share:
                shareIt();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Filled only when the detail response reports success; shareIt reads its aid to build the
     * link.
     */
    NewsDetail newsDetail;

    /**
     * Builds a plain-text link from a stored base path and the loaded article id, then opens the
     * system chooser.
     */
    private void shareIt() {
        // Nothing to share until the news detail has been loaded
        if (newsDetail == null) {
            return;
        }
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // FLAG_ACTIVITY_NEW_DOCUMENT asks the system to open the chosen target as a separate
        // document task.
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Shared from SKILLBOX E-Library App");
        String shareBody = MyApplication.prefs(getApplication()).getString("root_http_url_path","");
        // The link is the stored root path followed by news/detail/ and the aid, so a base path P
        // and aid 42 give P + "news/detail/42"; an empty preference leaves only the relative part.
        shareBody = shareBody+"news/detail/"+newsDetail.getResult().getAid();
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share link!"));
    }

    /**
     * Posts one comment and, when the server answers 200 with a success status, reloads the detail
     * and comments; any failure shows a dialog chosen by connectivity.
     */
    public void FeedAddCommentNews(final String platform, final String package_name,
                                   final String token,final String news_aid, String comment) {
        // Shows the spinner for the whole time the comment request is in flight.
        onRefreshCompleted(true);
        final ApiInterface apiService = ApiClient.getClient(activity).create(ApiInterface.class);
        // The request runs on a new thread and delivers its callbacks on the main thread, where
        // the views are touched.
        responseWriteComment = apiService.getAddCommentNews(platform,token,news_aid,comment)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = responseWriteComment
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                               @Override
                               public void onCompleted() {
                               }

                               @Override
                               public void onError(Throwable e) {
                                   // The spinner is hidden before the dialog; the message depends
                                   // only on whether the device has connectivity, not on the kind
                                   // of error.
                                   onRefreshCompleted(false);
                                   if (!MyApplication.isInternetAvailable(getApplication())) {
                                       showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                                   } else {
                                       showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                                   }
                               }

                               @Override
                               public void onNext(Response<Object> responseUserEpisode) {
                                   onRefreshCompleted(false);
                                   // Only an HTTP 200 body is parsed; its "status" key is named by
                                   // a string resource and compared with the success string
                                   // resource.
                                   if (responseUserEpisode.code()==200) {

                                       // Gson turns the untyped body into a JSON tree so that
                                       // single fields can be read without a model class.
                                       JsonObject obj = new Gson().toJsonTree(responseUserEpisode.body()).getAsJsonObject();
                                       if (obj.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success)))
                                       {
                                           FeedNewsDetailAndCommentList("android", MyApplication.findDeviceID(activity), Token, extras.getString("news_aid"));
                                       }
                                       else if(obj.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success)))
                                       {
                                       }
                                   } else {
                                       // A non-200 reply is reported the same way as a thrown
                                       // error: a connectivity message when offline, otherwise a
                                       // server message.
                                       if (!MyApplication.isInternetAvailable(getApplication())) {
                                           showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                                       } else {
                                           showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                                       }
                                   }
                               }
                           }
                );
    }


        /**
         * Toggles the bookmark for this article with the given status and updates the menu icon
         * from the reply; unlike the other requests it does not use the swipe spinner.
         */
        public void FeedDataFavEpisodes(final String platform, final String package_name,
                                        final String token,final String news_aid, String status) {
            final ApiInterface apiService = ApiClient.getClient(activity).create(ApiInterface.class);
            responseObservable = apiService.getToggleBookmark(platform,token,news_aid,status)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread());
            subscription = responseObservable
                    .subscribe(new Observer<Response<Object>>() {
                                   @Override
                                   public void onCompleted() {
                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       hideProgressDialog();
                                       // A socket timeout offers a retry dialog, while other
                                       // errors get a plain OK dialog chosen by connectivity.
                                       if (e instanceof SocketTimeoutException) {
                                           showDialogAgainBookmark(activity.getString(R.string.app_internet_timeout), activity.getString(R.string.app_try_again));
                                       } else {
                                           if (!MyApplication.isInternetAvailable(activity.getApplicationContext())) {
                                               showDialog(activity.getString(R.string.app_internet_your), activity.getString(R.string.app_ok));
                                           } else {
                                               showDialog(activity.getString(R.string.app_internet_server), activity.getString(R.string.app_ok));
                                           }
                                       }
                                   }

                                   @Override
                                   public void onNext(Response<Object> responseUserEpisode) {
                                       // Icon and check_status change only on a 200 reply with a
                                       // success status; other 200 replies leave both untouched.
                                       if (responseUserEpisode.code() == 200) {
                                           JsonObject obj = new Gson().toJsonTree(responseUserEpisode.body()).getAsJsonObject();
                                           if (obj.get(activity.getString(R.string.check_status)).getAsString().equals(activity.getString(R.string.check_success))) {
                                               // The branch depends on the exact text of msg: the
                                               // fixed removal message shows the inactive icon and
                                               // sets the next status to "1", and any other success
                                               // message shows the active icon and sets it to "0".
                                               if(obj.get("msg").getAsString().equals("Removed from your library succssfully.")){
                                                   MenuItem item = toolbar.getMenu().findItem(R.id.action_bookmark_article);
                                                   item.setIcon(getResources().getDrawable(R.drawable.ic_bookmark_article_inact));
                                                   item.setVisible(true);
                                                   check_status ="1";
                                               }
                                               else
                                               {
                                                   MenuItem item = toolbar.getMenu().findItem(R.id.action_bookmark_article);
                                                   item.setIcon(getResources().getDrawable(R.drawable.ic_bookmark_article_act));
                                                   item.setVisible(true);
                                                   check_status ="0";
                                               }
                                           }
                                       } else {
                                           if (!MyApplication.isInternetAvailable(activity.getApplicationContext())) {
                                               showDialog(activity.getString(R.string.app_internet_your), activity.getString(R.string.app_ok));
                                           } else {
                                               showDialog(activity.getString(R.string.app_internet_server), activity.getString(R.string.app_ok));
                                           }
                                       }
                                   }
                               }
                    );
        }

    /**
     * Shows a dialog that cannot be dismissed by tapping outside; its single button reruns the
     * full detail and comment load.
     */
    public void showDialogAgain(String msg, final String btnTitle) {
        mDialog = new MaterialDialog.Builder(activity)
                .typeface(MyApplication.font(activity), MyApplication.font(activity))
                .content(msg)
                .cancelable(false)
                .positiveText(btnTitle)
                .theme(Theme.LIGHT)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        FeedNewsDetailAndCommentList("android", MyApplication.findDeviceID(activity), Token, extras.getString("news_aid"));
                    }
                })
                .build();
        mDialog.show();
    }

    /**
     * Same kind of dialog as showDialogAgain, but its button repeats the bookmark request.
     */
    public void showDialogAgainBookmark(String msg, final String btnTitle) {
        mDialog = new MaterialDialog.Builder(activity)
                .typeface(MyApplication.font(activity), MyApplication.font(activity))
                .content(msg)
                .cancelable(false)
                .positiveText(btnTitle)
                .theme(Theme.LIGHT)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The retry always sends status "1" instead of the current check_status.
                        FeedDataFavEpisodes("android", MyApplication.findDeviceID(activity), Token, news_aid, "1");
                    }
                })
                .build();
        mDialog.show();
    }
    /**
     * Fetches the article detail and its comment list together, then fills the adapter with the
     * detail item followed by the comment items.
     */
    public void FeedNewsDetailAndCommentList(final String platform,final String package_name, final String token, final String newsaid) {
        // The spinner stays visible until the zipped result or an error arrives; both callbacks
        // hide it.
        onRefreshCompleted(true);
        final ApiInterface apiService = ApiClient.getClient(activity).create(ApiInterface.class);
        responseNewsDetail = apiService.getNewsDetail(platform,token,newsaid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        responseWriteComment = apiService.getCommentNewsList(platform,token,newsaid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        // zip emits a single pair only after both requests have answered; if either fails, onError
        // runs and the other response is dropped.
        subscription = Observable.zip(responseNewsDetail, responseWriteComment, new Func2<Response<Object>, Response<Object>, NewsDetailAndComment>() {
            @Override
            public NewsDetailAndComment call(Response<Object> responseNewsDetail, Response<Object> responseWriteComment) {
                return new NewsDetailAndComment(responseNewsDetail, responseWriteComment);
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NewsDetailAndComment>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onRefreshCompleted(false);
                        if (e instanceof SocketTimeoutException) {
                            // Only a timeout gets the retry dialog; its button reruns this load.
                            showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                        } else {
                            if (!MyApplication.isInternetAvailable(getApplication())) {
                                showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                            } else {
                                showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                            }
                        }
                    }

                    @Override
                    public void onNext(NewsDetailAndComment newsDetailAndComment) {
                        onRefreshCompleted(false);
                        // Both responses must be HTTP 200; if either is not, nothing is parsed and
                        // the list keeps its previous contents.
                        if (newsDetailAndComment.responseNewsDetail.code()==200
                        && newsDetailAndComment.responseWriteComment.code()==200) {
                            Gson gson = new Gson();
                            JsonObject obj1 = gson.toJsonTree(newsDetailAndComment.responseNewsDetail.body()).getAsJsonObject();
                            JsonObject obj2 = gson.toJsonTree(newsDetailAndComment.responseWriteComment.body()).getAsJsonObject();

                            // Built from scratch on each load, so a refresh replaces old items
                            // instead of appending to them.
                            List<BaseElibraryItem> orderItemLists = new ArrayList<>();
                            // The menu icon and newsDetail are updated only when the detail status
                            // is success; otherwise the list holds only comments.
                            if (obj1.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success)))
                            {
                                newsDetail = gson.fromJson(obj1, NewsDetail.class);
                                // is_bookmarked 1 shows the active icon and makes the next toggle
                                // send "0"; any other value shows the inactive icon and makes it
                                // send "1".
                                if (newsDetail.getResult().getIs_bookmarked()==1){
                                    MenuItem item = toolbar.getMenu().findItem(R.id.action_bookmark_article);
                                    item.setIcon(getResources().getDrawable(R.drawable.ic_bookmark_article_act));
                                    item.setVisible(true);
                                    check_status="0";
                                }else{
                                    MenuItem item = toolbar.getMenu().findItem(R.id.action_bookmark_article);
                                    item.setIcon(getResources().getDrawable(R.drawable.ic_bookmark_article_inact));
                                    item.setVisible(true);
                                    check_status="1";
                                }
                                // The converted detail item is added first, so it sits at position
                                // 0 ahead of the comments.
                                orderItemLists.add(ElibraryConverter.createNewsDetail(newsDetail));
                            }else {
                                if (obj1.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))){
                                }
                            }
                            // Comments are parsed only when their own status is success; a failed
                            // comment reply still leaves the detail item shown.
                            if (obj2.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success)))
                            {
                                NewsComment newsComment = gson.fromJson(obj2, NewsComment.class);
                                // The converter can return several items from the one comment
                                // response, so they are appended with addAll.
                                orderItemLists.addAll(ElibraryConverter.createNewsComment(newsComment));
                            }else {
                                if (obj2.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))){
                                }
                            }
                            // Replaces the adapter's whole list, and notifyDataSetChanged redraws
                            // every row.
                            detailAdapter.setOrderItemList(orderItemLists);
                            detailAdapter.notifyDataSetChanged();
                        } else {
                            // Non-200 responses use the same connectivity-based dialogs as errors,
                            // but without the retry option.
                            if (!MyApplication.isInternetAvailable(getApplication())) {
                                showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                            } else {
                                showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                            }
                        }
                    }
                });
    }
}
