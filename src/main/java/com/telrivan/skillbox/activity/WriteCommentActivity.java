/*
 * Shows the reviews for one item named by the intent extras "type" and "parent_aid", with an entry
 * for writing a new review placed first in the list. FeedReviewList requests up to 20 reviews
 * sorted newest first using the stored token, and replaces the adapter's list on each successful
 * response. It runs from onCreate, from a swipe refresh and from the retry button of the timeout
 * dialog. The swipe spinner doubles as the loading indicator: it is switched on when a request
 * starts and off in both onNext and onError.
 */
package com.telrivan.skillbox.activity;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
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
import com.telrivan.skillbox.adapter.WriteCommentAdapter;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.json.Detail;
import com.telrivan.skillbox.json.WriteComment;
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
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WriteCommentActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private WriteCommentAdapter detailAdapter;
    private Bundle extras;
    private Observable<Response<Object>> responseWrieComment;
    private Detail mDetail;

    private int totalCounts = 0;
    private int finalCounts = 0;

    private ArrayList mPath = new ArrayList<>();

    private Observable<Response<ResponseBody>> downloadObservable;

    /**
     * Read once in onCreate from the "my_user_prefs" preferences, defaulting to an empty string.
     */
    String language;
    String Token;

    /**
     * Binds the list and refresh views; the refresh listener reloads with the same arguments as
     * onCreate. Must run before setupView, which sets the layout manager and adapter on
     * recyclerView.
     */
    private void bindView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator()); // Add item effect

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorBlack_800, R.color.colorBlack_800, R.color.colorBlack_800);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                String udid = MyApplication.findDeviceID(activity);
                // extras is only assigned later in onCreate, but this runs on a user swipe after
                // onCreate has returned.
                FeedReviewList("android", udid, Token, extras.getString("type"), extras.getString("parent_aid"), "review_date_desc", "20");
            }
        });
    }

    /**
     * Turns the swipe spinner on or off; it serves as the loading indicator for every request.
     */
    private void onRefreshCompleted(boolean isRefresh) {
        swipeRefreshLayout.setRefreshing(isRefresh);
    }

    private void setupView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Starts empty; its list is filled only by FeedReviewList.
        detailAdapter = new WriteCommentAdapter(this);
        recyclerView.setAdapter(detailAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");

        setContentView(R.layout.activity_writecomment);

        MySharedPreferences mMySharedPreferences = MySharedPreferences.getInstance(this.getBaseContext(), "my_user_prefs");
        Token = mMySharedPreferences.getString("token", "");
        language = mMySharedPreferences.getString("language", "");

        Toolbar toolbars = (Toolbar) findViewById(R.id.toolbar);
        TextView mTxtTitle = (TextView) findViewById(R.id.txtTitle);
        mTxtTitle.setTypeface(Typeface.createFromAsset(getApplication().getAssets(), getString(R.string.app_font)));
        mTxtTitle.setText(R.string.txt_write_a_comment);
        setSupportActionBar(toolbars);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.colorGrey), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        bindView();

        setupView();

        // Must be assigned before the request below, which reads "type" and "parent_aid";
        // getExtras returns null when the activity was started without extras.
        extras = getIntent().getExtras();
        String udid = MyApplication.findDeviceID(activity);
        FeedReviewList("android", udid, Token, extras.getString("type"), extras.getString("parent_aid"), "review_date_desc", "20");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Fetches reviews for the given type and parent_aid; every caller passes the sort
     * "review_date_desc" and the limit "20" as strings. The spinner is shown first and cleared by
     * whichever callback runs.
     */
    public void FeedReviewList(String platform, String udid, String token, String type, String parent_aid, String sort, String limit) {
        onRefreshCompleted(true);

        ApiInterface mApiInterface = ApiClient.getClient(activity).create(ApiInterface.class);
        responseWrieComment = mApiInterface.getReviewList(platform, udid, token, type, parent_aid, sort, limit)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseWrieComment
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        onRefreshCompleted(false);
                        // A timeout gets a dialog whose button repeats the request; other errors
                        // get a plain dialog chosen by whether the device reports a connection.
                        if (e instanceof SocketTimeoutException) {
                            showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                        } else {
                            if (MyApplication.isInternetAvailable(activity)) {
                                ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_server), getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_your), getString(R.string.app_ok));
                            }
                        }
                    }

                    @Override
                    public void onNext(Response<Object> stringResponse) {
                        onRefreshCompleted(false);
                        if (stringResponse.code() == 200) {
                            Gson gson = new Gson();
                            // Turned into a JSON tree so the status field can be read before
                            // parsing into WriteComment.
                            JsonObject jsonRootObject = gson.toJsonTree(stringResponse.body()).getAsJsonObject();
                            List<BaseElibraryItem> items = new ArrayList<>();
                            if (jsonRootObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                                WriteComment mWriteComment = gson.fromJson(jsonRootObject, WriteComment.class);
                                // The write entry goes first, then the converted reviews; for
                                // example, three reviews give a list of four items.
                                items.add(ElibraryConverter.createWrite(extras.getString("type"), extras.getString("parent_aid")));
                                items.addAll(ElibraryConverter.createReviewWrite(mWriteComment));
                                detailAdapter.setOrderItemList(items);
                            } else {
                                if (jsonRootObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                                    return;
                                } else {
                                    // When the status is not success, the list holds only the
                                    // write entry, so the user can still post a review.
                                    items.add(ElibraryConverter.createWrite(extras.getString("type"), extras.getString("parent_aid")));
                                    detailAdapter.setOrderItemList(items);
                                }
                            }
                            // Runs after setOrderItemList in both branches so the list redraws.
                            detailAdapter.notifyDataSetChanged();
                        } else {
                            // Non-200 codes leave the current list untouched and only show a
                            // dialog.
                            if (MyApplication.isInternetAvailable(activity)) {
                                ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_server), getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_your), getString(R.string.app_ok));
                            }
                        }
                    }

                });
    }

    /**
     * Builds a non-cancelable dialog with the app name as title and the app font, stored in
     * mDialog. Its positive button repeats the review request with the same arguments as onCreate,
     * so it is the only way to dismiss it.
     */
    public void showDialogAgain(String message, String textOk) {
        mDialog = new MaterialDialog.Builder(activity)
                .typeface(MyApplication.font(activity), MyApplication.font(activity))
                .title(R.string.app_name)
                .content(message)
                .cancelable(false)
                .positiveText(textOk)
                .theme(Theme.LIGHT)
                .widgetColorRes(R.color.colorBlack_800)
                .progressIndeterminateStyle(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        String udid = MyApplication.findDeviceID(activity);
                        FeedReviewList("android", udid, Token, extras.getString("type"), extras.getString("parent_aid"), "review_date_desc", "20");
                    }
                })
                .build();
        mDialog.show();
    }

}
