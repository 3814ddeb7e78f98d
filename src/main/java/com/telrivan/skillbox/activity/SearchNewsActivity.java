/*
 * Searches news by keyword and pages through the results in a list, opening a detail screen when
 * an item is picked. Pressing the keyboard search action calls FeedData for page 1, which replaces
 * the shared searchList. Scrolling reaches the adapter's load-more callback, which adds a null
 * placeholder row and, after a delay, runs initial(), which calls FeedDataLoad to append the next
 * page. The lifecycle methods cancel or re-post that delayed runnable depending on whether the
 * placeholder is still the last row. Request handles, the Gson instance and the dialog helpers are
 * not declared here and come from BaseActivity.
 */
package com.telrivan.skillbox.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.adapter.SearchNewsAdapter;
import com.telrivan.skillbox.click.OnLoadMoreListener;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.json.ErrorRequest;
import com.telrivan.skillbox.json.News;
import com.telrivan.skillbox.json.NewsDetail;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchNewsActivity extends BaseActivity implements SearchNewsAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Spinner shown while a further page is pending; it is built non-cancelable in onCreate, so it
     * can only close through the dismiss() calls in the search and request callbacks.
     */
    private ProgressDialog mLoading;

    /**
     * 1-based page number, sent as the limit_start string. FeedData starts it at 1, initial()
     * increments it before each further request, and FeedDataLoad's failure paths decrement it so
     * the same page is asked for again.
     */
    int page;
    ImageButton btn_search_normal, btn_back;
    EditText edtKeyword;
    private RecyclerView recycler_view;
    /**
     * Backs the adapter directly, so every change here must be followed by a notify call. A
     * trailing null element marks a pending load-more row, and the lifecycle and search code test
     * for it.
     */
    private List<News.ResultBean> searchList = new ArrayList<>();
    private SearchNewsAdapter adapterSearch;
    String mKeyword, mLimit_start, mNo_record;
    String Parent_aidDetail;
    String Token;
    String typeDetail;
    /**
     * Created on the main thread, so the delayed runnable and initial() run on the UI thread
     * alongside the RecyclerView updates.
     */
    Handler handler = new Handler();
    /**
     * Holds the last delayed call to initial(). It is kept in a field so onPause/onStop can cancel
     * it and onResume can post it again.
     */
    Runnable runnable;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean isLoadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setTheme(R.style.AppTheme_Cursor);
        setContentView(R.layout.activity_search_news);

        // The saved token is read once here, and every request below reuses it; an absent token
        // gives the empty string.
        SharedPreferences getPrefs1 = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs");
        Token = getPrefs1.getString("token", "");

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));

        adapterSearch = new SearchNewsAdapter(this, searchList);
        recycler_view.setAdapter(adapterSearch);
        adapterSearch.setOnItemClickListener(this);


        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        btn_search_normal = (ImageButton) findViewById(R.id.btn_search_keyword);
        btn_search_normal.setOnClickListener(this);

        edtKeyword = (EditText) findViewById(R.id.edtKeyword);
        edtKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME search action is consumed; returning false for other actions leaves
                // them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mLoading.dismiss();
                    // A new search always restarts paging, so a later load-more asks for page 2 of
                    // the new keyword.
                    page = 1;
                    // If a load-more placeholder is still showing, it is removed before the fresh
                    // list arrives. Both branches send the same request; only the placeholder
                    // cleanup differs.
                    if (!searchList.isEmpty() && searchList.get(searchList.size() - 1) == null){
                        searchList.remove(searchList.size() - 1);
                        adapterSearch.notifyItemRemoved(searchList.size());
                        // Spaces are stripped from the keyword, so "green tea" is sent as
                        // "greentea". The page size passed is "40".
                        FeedData("android", MyApplication.findDeviceID(activity), Token, edtKeyword.getText().toString().replace(" ",""), Integer.toString(page), "40");
                    } else {
                        FeedData("android", MyApplication.findDeviceID(activity), Token, edtKeyword.getText().toString().replace(" ",""), Integer.toString(page), "40");
                    }
                    return true;
                }
                return false;
            }
        });

        mLoading = new ProgressDialog(activity, R.style.MyAlertDialogStyle);
        mLoading.setCancelable(false);
        mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoading.setMessage(getString(R.string.app_please));

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recycler_view.getLayoutManager();
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                adapterSearch.scrollFunction(linearLayoutManager);
            }
        });

        adapterSearch.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("loadmore", "Load More");
                // Paging starts only once the list holds at least 20 items. For example, a first
                // search returning 12 results never adds a placeholder or fetches page 2.
                if (searchList.size() >= 20) {
                    mLoading.show();
                    // The null element is the placeholder row that initial() later removes, so it
                    // must be the last element when the runnable fires.
                    searchList.add(null);
                    adapterSearch.notifyItemInserted(searchList.size() - 1);
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            initial();
                        }
                    };
                    // The next page is fetched 5000 ms later, not at once; onPause/onStop cancel
                    // this post and onResume re-posts it.
                    handler.postDelayed(runnable, 5000);
                }
            }
        });
    }

    /**
     * Runs from the delayed runnable. It expects the null placeholder as the last element, removes
     * it, then requests the next page: page moves on by one, so with page at 1 the page sent is "2".
     */
    public void initial() {
        Log.e("loadmore", "Load More 2");
        // Load data
        searchList.remove(searchList.size() - 1);
        // After the removal, size() equals the placeholder's old index, which is why it is passed
        // here as the removed position.
        adapterSearch.notifyItemRemoved(searchList.size());

        // Pre-increment: with page at 3, the value sent is "4" and page becomes 4. If the request
        // fails, FeedDataLoad undoes this.
        mLimit_start = Integer.toString(++page);
        // Only logged below; the request itself passes "40" as the record count.
        mNo_record = Integer.toString(20);

        Log.e("mLimit_start", mLimit_start);
        Log.e("mNo_record", mNo_record);

        FeedDataLoad("android", MyApplication.findDeviceID(activity), Token, edtKeyword.getText().toString().replace(" ",""), mLimit_start, "40");
    }

    @Override
    public void onViewButtonClick(int position, List<News.ResultBean> info) {

        // Only the aid of the tapped item is passed on; the detail screen receives it as the
        // "news_aid" extra.
        Parent_aidDetail = info.get(position).getAid();
        Intent intent = new Intent(activity, NewsDetailActivity.class);
        intent.putExtra("news_aid", info.get(position).getAid());
        startActivity(intent);
        // The search screen finishes when a result is opened, so going back from the detail screen
        // does not return to this list.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The search button only clears the keyword field and hides the spinner; searching
            // itself happens through the keyboard action.
            case R.id.btn_search_keyword:
                mLoading.dismiss();
                edtKeyword.setText("");
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup runs only after at least one request has been made, as subscription stays null
        // until FeedData or FeedDataLoad assigns it.
        if (subscription != null) {
            subscription.unsubscribe();
            handler.removeCallbacks(runnable);
            adapterSearch.setLoaded();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A page still waiting behind the placeholder row keeps the adapter loading, as onResume
        // fetches it.
        if (searchList.isEmpty() || searchList.get(searchList.size() - 1) != null) {
            adapterSearch.setLoaded();
        }
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-posting is needed because onPause removed the callback. The full 5000 ms delay starts
        // again: a pause 3 s into the wait still gives another 5 s after resume.
        if (!searchList.isEmpty() && searchList.get(searchList.size() - 1) == null && runnable != null) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 5000);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A page still waiting behind the placeholder row keeps the adapter loading, as onResume
        // fetches it.
        if (searchList.isEmpty() || searchList.get(searchList.size() - 1) != null) {
            adapterSearch.setLoaded();
        }
        handler.removeCallbacks(runnable);
    }

    /**
     * Retry dialog shown on socket timeouts. Its positive button always repeats the search from
     * page 1 with the current keyword, whichever request timed out.
     */
    public void showDialogAgain(String content, String btnAgain) {
        mDialog = new MaterialDialog.Builder(activity)
                .typeface(MyApplication.font(activity), MyApplication.font(activity))
                .title(R.string.app_name)
                .content(content)
                .cancelable(false)
                .positiveText(btnAgain)
                .theme(Theme.LIGHT)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        page = 1;
                        FeedData("android", MyApplication.findDeviceID(activity), Token, edtKeyword.getText().toString().replace(" ",""), Integer.toString(page), "40");
                    }
                }).build();

        mDialog.show();
    }

    /**
     * First-page search. The result replaces the whole list. The mDevice parameter is accepted but
     * not sent; the OS string, token, keyword, start and count are.
     */
    public void FeedData(String mOs, String mDevice, String mMyToken, String mKeyword, String mLimit_start, String mNo_record) {
        showProgressDialog();
        // The request runs on a new thread and its callbacks come back on the main thread, so the
        // list and adapter can be updated inside them. The returned subscription replaces any
        // earlier one in the shared field.
        responseObservable = ApiClient.getClient(this).create(ApiInterface.class)
                .getSearchNewsList(mOs, mMyToken, mKeyword, mLimit_start, mNo_record).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new rx.Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mLoading.dismiss();
                hideProgressDialog();
                // Only a timeout offers a retry. Other errors get an OK dialog whose text depends
                // on whether the device currently has a network connection.
                if (e instanceof SocketTimeoutException) {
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
            public void onNext(Response<Object> objectResponse) {
                hideProgressDialog();
                // A 200 response can still be a failure: the status field inside the body, named
                // by a string resource, is compared with the success string resource.
                if (objectResponse.code() == 200) {
                    JsonElement jsonElement = gson.toJsonTree(objectResponse.body());
                    final JsonObject jsonObject = jsonElement.getAsJsonObject();
                    JsonElement status = jsonObject.get(getString(R.string.check_status));
                    final String statusMsg = status.getAsString();


                    if (statusMsg.equals(getString(R.string.check_success))) {
                        News search = gson.fromJson(jsonObject, News.class);
                        // clear() then addAll() replaces earlier results and any trailing
                        // placeholder, so a new search never mixes with the old one.
                        searchList.clear();
                        searchList.addAll(search.getResult());
                        adapterSearch.notifyDataSetChanged();
                        adapterSearch.setLoaded();
                    } else {
                        mLoading.dismiss();
                        // A non-success status empties the list before the server's own message,
                        // parsed as ErrorRequest, is shown.
                        searchList.clear();
                        adapterSearch.notifyDataSetChanged();

                        ErrorRequest search = gson.fromJson(jsonObject, ErrorRequest.class);
                        showDialog(search.getMsg(), getString(R.string.app_ok));
                    }
                } else {
                    mLoading.dismiss();
                    if (!MyApplication.isInternetAvailable(getApplication())) {
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        });
    }

    /**
     * Next-page search, started only from initial(). Unlike FeedData it shows no progress dialog
     * of its own and appends instead of replacing; mLoading is shown earlier by the load-more
     * listener.
     */
    public void FeedDataLoad(String mOs, String mDevice, String mMyToken, String mKeyword, String mLimit_start, String mNo_record) {
        responseObservable = ApiClient.getClient(this).create(ApiInterface.class)
                .getSearchNewsList(mOs, mMyToken, mKeyword, mLimit_start, mNo_record).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new rx.Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mLoading.dismiss();
                if (e instanceof SocketTimeoutException) {
                    showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                } else {
                    // Rolls back the increment made in initial(). For example, if page 3 fails,
                    // page returns to 2 and the next load-more asks for "3" again.
                    page--;
                    adapterSearch.setLoaded();
                    if (!MyApplication.isInternetAvailable(getApplication())) {
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }

            @Override
            public void onNext(Response<Object> objectResponse) {
                if (objectResponse.code() == 200) {
                    JsonElement jsonElement = gson.toJsonTree(objectResponse.body());
                    final JsonObject jsonObject = jsonElement.getAsJsonObject();
                    JsonElement status = jsonObject.get(getString(R.string.check_status));
                    final String statusMsg = status.getAsString();

                    if (statusMsg.equals(getString(R.string.check_success))) {
                        News search = gson.fromJson(jsonObject, News.class);
                        // An empty page adds nothing and triggers no redraw, but setLoaded() still
                        // runs below, so the list stays as it was.
                        if (search.getResult().size() > 0) {
                            searchList.addAll(search.getResult());
                            adapterSearch.notifyDataSetChanged();
                        }
                        mLoading.dismiss();
                        adapterSearch.setLoaded();
                    } else {
                        mLoading.dismiss();
                        // A non-success status on a later page is handled quietly: no dialog, just
                        // the page rollback and setLoaded().
                        page--;
                        adapterSearch.setLoaded();
                    }
                } else {
                    mLoading.dismiss();
                    page--;
                    adapterSearch.setLoaded();
                    if (!MyApplication.isInternetAvailable(getApplication())) {
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        });
    }

    /**
     * Fetches full details for one aid and forwards them as extras to the detail screen, then
     * finishes this screen. It uses the ProgressDialogBase helpers with the activity context
     * instead of this class's own dialogs.
     */
    public void FeedNewsDetail(String mOs, String mDevice, String mMyToken, String mAIDNews) {
        ProgressDialogBase.showProgressDialog(activity);
        responseObservable = ApiClient.getClient(activity).create(ApiInterface.class)
                .getNewsDetail(mOs, mMyToken, mAIDNews).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new rx.Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogBase.hideProgressDialog();

                if (!MyApplication.isInternetAvailable(activity)) {
                    ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_your), getString(R.string.app_ok));
                } else {
                    ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> objectResponse) {
                ProgressDialogBase.hideProgressDialog();
                if (objectResponse.code() == 200) {
                    // A local Gson instance is used for this request, separate from the shared
                    // gson field used by the list requests.
                    Gson gson2 = new Gson();
                    JsonElement jsonElement = gson2.toJsonTree(objectResponse.body());
                    final JsonObject jsonObject = jsonElement.getAsJsonObject();
                    JsonElement status = jsonObject.get(getString(R.string.check_status));
                    final String statusMsg = status.getAsString();

                    // With a 200 reply but a non-success status, no dialog is shown and the screen
                    // stays put once the progress dialog is hidden.
                    if (statusMsg.equals(getString(R.string.check_success))) {
                        NewsDetail NewsDetailJson = gson2.fromJson(jsonObject, NewsDetail.class);

                        Intent in = new Intent(activity, NewsDetailActivity.class);
                        in.putExtra("first_name", NewsDetailJson.getResult().getFirst_name_th());
                        in.putExtra("last_name", NewsDetailJson.getResult().getLast_name_th());
                        in.putExtra("title", NewsDetailJson.getResult().getTitle());
                        in.putExtra("publish_date_txt", NewsDetailJson.getResult().getPublish_date_txt());
                        in.putExtra("description", NewsDetailJson.getResult().getDescription());
                        in.putExtra("avatar_mini_path", NewsDetailJson.getResult().getAvatar_mini_path());

                        // The three has_* flags are read from the top level of the response
                        // object, not from its result, so each must be present there or
                        // getAsString() fails on null.
                        in.putExtra("has_wowed", jsonObject.get("has_wowed").getAsString());
                        in.putExtra("has_cheered", jsonObject.get("has_cheered").getAsString());
                        in.putExtra("has_thanked", jsonObject.get("has_thanked").getAsString());

                        in.putExtra("news_aid", NewsDetailJson.getResult().getAid());
                        in.putExtra("image_cover", NewsDetailJson.getResult().getCover_image_actual());

                        in.putExtra("total_wow", NewsDetailJson.getResult().getTotal_wow());
                        in.putExtra("total_cheer", NewsDetailJson.getResult().getTotal_cheer());
                        in.putExtra("total_thanks", NewsDetailJson.getResult().getTotal_thanks());
                        in.putExtra("total_comment", NewsDetailJson.getResult().getTotal_comment());
                        in.putExtra("ref_link", NewsDetailJson.getResult().getRef_link());
                        in.putExtra("total_view", NewsDetailJson.getResult().getTotal_view());
                        // The type extra is always "news" for details opened from here.
                        in.putExtra("type", "news");
                        activity.startActivity(in);
                        finish();
                    }
                } else {
                    if (!MyApplication.isInternetAvailable(activity)) {
                        ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        });
    }
}
