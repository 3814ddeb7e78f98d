/*
 * Shows the results of an ISBN lookup passed in the launching intent and lets the user open one
 * result's detail screen. onCreate reads the saved token, builds the list and starts the first
 * request of 40 records from offset 0 through FeedDataAdvanceSearch, which replaces the list;
 * initial and FeedDataLoad fetch later pages and append to the same list. Tapping an item's view
 * button runs FeedDetail, which waits for both a detail call and a shelf-license call before
 * opening DetailActivity. A failed first search offers a book request or a format warning
 * depending on the code's length, and timeouts open dialogs that repeat the failed call. Responses
 * are handled on the main thread, and onDestroy unsubscribes the stored subscriptions.
 */
package com.telrivan.skillbox.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.adapter.SearchAdapter;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.json.Detailjson;
import com.telrivan.skillbox.json.ErrorRequest;
import com.telrivan.skillbox.json.Product;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Registers itself with the adapter as its item click listener, so view-button taps from the list
 * arrive in onViewButtonClick.
 */
public class SearchListQRcodeActivity extends BaseActivity implements SearchAdapter.OnItemClickListener {
    /**
     * Backing list for the adapter: FeedDataAdvanceSearch clears and refills it, FeedDataLoad
     * appends to it and initial removes its last entry, and each change is followed by a notify
     * call on the adapter.
     */
    private List<Product.ResultBean> searchList = new ArrayList<>();
    private RecyclerView recycler_view;
    private SearchAdapter adapterSearch;
    /**
     * Replaced on every FeedDetail call; zip pairs them so the detail screen opens only after both
     * have answered.
     */
    private Observable<Response<Object>> responseDetail, responseCheckMyshelf;
    /**
     * Holds only the most recent search or page request. Each such call overwrites it, so
     * onDestroy unsubscribes just that last one.
     */
    private Subscription subscription;
    /**
     * Holds the zipped detail-and-shelf request from the latest FeedDetail call, so onDestroy can
     * unsubscribe it and its callbacks don't run after the activity is gone.
     */
    private Subscription detailSubscription;
    /**
     * Token is sent with every request; typeDetail and Parent_aidDetail keep the last tapped item
     * so the timeout retry in showDialogAgainDetail can repeat the same detail call; ISBN_code is
     * the searched code, reused for paging, retries and the book request.
     */
    String Token, language, mLimit_start, mNo_record, typeDetail, Parent_aidDetail, ISBN_code;
    private Bundle extras;
    /**
     * Non-cancelable spinner configured in onCreate; the request callbacks dismiss it.
     */
    private ProgressDialog mLoading;
    /**
     * Pending callbacks for runnable are removed from this handler on pause, stop and destroy.
     */
    Handler handler = new Handler();
    Runnable runnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_search_list_qrcode);
        // Token and language come from the preferences file my_user_prefs and fall back to empty
        // strings.
        MySharedPreferences mySharedPreferences = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs");
        Token = mySharedPreferences.getString("token", "");
        language = mySharedPreferences.getString("language", "");
        //ActionBar
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.search_scanner);
        txtTitle.setTypeface(Typeface.createFromAsset(getApplication().getAssets(), getString(R.string.app_font)));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        // SRC_ATOP keeps the back arrow's shape and replaces its color with grey.
        drawable.setColorFilter(getResources().getColor(R.color.colorGrey), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        //recycleview
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives searchList itself, and this activity as its item click listener.
        adapterSearch = new SearchAdapter(this, searchList);
        recycler_view.setAdapter(adapterSearch);
        adapterSearch.setOnItemClickListener(this);
        mLoading = new ProgressDialog(activity, R.style.MyAlertDialogStyle);
        mLoading.setCancelable(false);
        mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoading.setMessage(getString(R.string.app_please));
        extras = getIntent().getExtras();
            // The search starts only when the intent carries a non-empty ISBN extra; otherwise the
            // list stays empty and no request is made.
            if (extras != null) {
                ISBN_code = extras.getString("ISBN");
                if (!ISBN_code.isEmpty()) {
                    mLoading.dismiss();
                    // First page: the ISBN is sent with isbn and match criteria, offset 0 and 40
                    // records, with empty sort fields.
                    FeedDataAdvanceSearch("android", MyApplication.findDeviceID(activity), Token, ISBN_code, "isbn", "match", "0", "40", "none_ebook", "", "");
                }
            }

        // The cast holds because a LinearLayoutManager was set above; the listener hands it to the
        // adapter's scrollFunction on every scroll event, however small.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recycler_view.getLayoutManager();
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                adapterSearch.scrollFunction(linearLayoutManager);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both subscriptions are dropped so no callback touches views after destruction;
        // subscription covers only the latest search or page call.
        if (detailSubscription != null) {
            detailSubscription.unsubscribe();
        }
        if (subscription != null) {
            subscription.unsubscribe();
            handler.removeCallbacks(runnable);
            adapterSearch.setLoaded();
        }
    }

    @Override
    public void onPause() {
        // Resets the adapter's loading state and drops pending handler callbacks whenever the
        // screen leaves the foreground; onStop repeats the same steps.
        super.onPause();
        adapterSearch.setLoaded();
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onStop() {
        super.onStop();
        adapterSearch.setLoaded();
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Fetches a page and replaces the whole list with it; used for the first page and for the
     * timeout retry. The request runs on a new thread and its callbacks on the main thread, and
     * the new subscription overwrites the field, so only the newest call can be cancelled.
     */
    public void FeedDataAdvanceSearch(String os, String deviceID, final String token, String quick_search, String match_criteria, String search_type, String limit_start, String no_record, String ebook_filters, String sort_by, String sort_order) {
        showProgressDialog();
        ApiInterface apiService = ApiClient.getClient(this).create(ApiInterface.class);
        // Arguments go to getSearchISBN in its own parameter order: sort_order third, quick_search
        // sixth, token seventh.
        responseObservable = apiService.getSearchISBN(os, deviceID, sort_order, match_criteria, search_type, quick_search, token, limit_start, no_record, ebook_filters).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoading.dismiss();
                        hideProgressDialog();
                        // A timeout offers a retry that restarts the search from offset 0; other
                        // errors choose their message by checking connectivity, so a lost
                        // connection and a server fault read differently.
                        if (e instanceof SocketTimeoutException) {
                            showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                        } else {
                            if(!MyApplication.isInternetAvailable(activity))
                            ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_your), getString(R.string.app_ok));
                            else ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_server), getString(R.string.app_ok));
                           }
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        // Both the base class dialog and mLoading are closed before the reply is
                        // inspected.
                        hideProgressDialog();
                        mLoading.dismiss();
                        // Only HTTP 200 bodies are parsed; the body is turned back into a JSON
                        // tree so its status field can be compared with the success string before
                        // it is mapped to Product.
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            final JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                            if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                                Product product = gson.fromJson(jsonObject, Product.class);
                                searchList.clear();
                                // subList(0, size) spans the whole result, so every returned item
                                // is added after the clear.
                                searchList.addAll(product.getResult().subList(0, product.getResult().size()));
                                adapterSearch.notifyDataSetChanged();
                                adapterSearch.setLoaded();
                            } else {
                                // A non-success status empties the list and shows a non-cancelable
                                // dialog whose buttons all close this screen.
                                mLoading.dismiss();
                                searchList.clear();
                                adapterSearch.notifyDataSetChanged();
                                ErrorRequest errorRequest = gson.fromJson(jsonObject, ErrorRequest.class);
                                MaterialDialog.Builder mBuilder;
                                // The check counts characters, not digits: a 13-character code
                                // such as 9780306406157 gets the book-request offer, while a
                                // 12-character one gets the format warning.
                                if (ISBN_code.length() == 10 || ISBN_code.length() == 13) {

                                    mBuilder = new MaterialDialog.Builder(SearchListQRcodeActivity.this);
                                    mBuilder.typeface(MyApplication.font(activity), MyApplication.font(activity));
                                    mBuilder.title("Record not found");
                                    mBuilder.cancelable(false);
                                    mBuilder.content("Do you want to take a photo of this book and request to our library?");
                                    mBuilder.positiveText("YES");
                                    mBuilder.negativeText("NO");
                                    mBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // YES opens BookRequestActivity with the same ISBN and
                                            // finishes this screen, so going back skips the empty
                                            // results.
                                            Intent intent = new Intent(getApplication(), BookRequestActivity.class);
                                            intent.putExtra("ISBN", ISBN_code);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                    mBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            finish();
                                        }
                                    });

                                } else {
                                    mBuilder = new MaterialDialog.Builder(SearchListQRcodeActivity.this);
                                    mBuilder.typeface(MyApplication.font(activity), MyApplication.font(activity));
                                    mBuilder.title("Incorrect ISBN Format");
                                    mBuilder.cancelable(false);
                                    mBuilder.content("Your ISBN format may not be correct (10 or 13 digit format). Please try again");
                                    mBuilder.positiveText(R.string.app_ok);
                                    mBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            finish();
                                        }
                                    });
                                }
                                mBuilder.theme(Theme.LIGHT);
                                mBuilder.show();

                            }
                        } else {
                            // A non-200 reply is reported like a network error, with the message
                            // chosen from current connectivity.
                            if(!MyApplication.isInternetAvailable(activity))
                                ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_your), getString(R.string.app_ok));
                            else ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_server), getString(R.string.app_ok));
                        }
                    }
                });
    }
    /**
     * Fetches a later page and appends it; unlike FeedDataAdvanceSearch it shows no progress
     * dialog and never clears the list, so earlier rows stay in place. initial calls it with the
     * current list size as offset.
     */
    public void FeedDataLoad(String os, String deviceID, final String token, String quick_search, String match_criteria, String search_type, String limit_start, String no_record, String ebook_filters, String sort_by, String sort_order) {

        ApiInterface apiService = ApiClient.getClient(this).create(ApiInterface.class);
        responseObservable = apiService.getSearchISBN(os, deviceID, sort_order, match_criteria, search_type, quick_search, token, limit_start, no_record, ebook_filters).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoading.dismiss();
                        // A timeout opens the same retry dialog as the first search, which reloads
                        // from offset 0 and replaces the appended rows; other errors reset the
                        // adapter's loading state before the message.
                        if (e instanceof SocketTimeoutException) {
                            showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                        } else {
                            adapterSearch.setLoaded();
                            if(!MyApplication.isInternetAvailable(activity))
                                ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_your), getString(R.string.app_ok));
                            else ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_server), getString(R.string.app_ok));

                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            final JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                            if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                                Product product = gson.fromJson(jsonObject, Product.class);
                                // An empty page appends nothing and skips the notify; the loading
                                // state is still reset, and a non-success status ends the same
                                // quiet way, with no dialog.
                                if (product.getResult().size() > 0) {
                                    searchList.addAll(product.getResult().subList(0, product.getResult().size()));
                                    adapterSearch.notifyDataSetChanged();
                                }
                                mLoading.dismiss();
                                adapterSearch.setLoaded();
                            } else {
                                mLoading.dismiss();
                                adapterSearch.setLoaded();

                            }
                        } else {
                            mLoading.dismiss();
                            adapterSearch.setLoaded();
                            if(!MyApplication.isInternetAvailable(activity))
                                ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_your), getString(R.string.app_ok));
                            else ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_server), getString(R.string.app_ok));
                        }
                    }
                });
    }
    /**
     * Loads one item's detail together with the shelf-license check and opens DetailActivity once
     * both replies are in. Observable.zip emits a single Detailjson pairing the two responses; if
     * either call fails, onError runs and no screen opens.
     */
    public void FeedDetail(String os, final String deviceid, final String token, String type, String parent_aid) {
        ProgressDialogBase.showProgressDialog(this);
        ApiInterface apiService = ApiClient.getClient(this).create(ApiInterface.class);
        responseDetail = apiService.getDetail(os, deviceid,token, type, parent_aid).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        responseCheckMyshelf = apiService.getCheckMyShelfLicense(os, deviceid, token).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        detailSubscription = Observable.zip(responseDetail, responseCheckMyshelf, new Func2<Response<Object>, Response<Object>, Detailjson>() {
                    @Override
                    public Detailjson call(Response<Object> s1, Response<Object> s2) {
                        return new Detailjson(s1, s2);
                    }
                }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Detailjson>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A timeout retries through showDialogAgainDetail, which repeats the call
                        // with the saved typeDetail and Parent_aidDetail; other errors show a
                        // message built from the application context.
                        ProgressDialogBase.hideProgressDialog();
                        if (e instanceof SocketTimeoutException) {
                            showDialogAgainDetail(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                        } else {
                            if(!MyApplication.isInternetAvailable(getApplication()))
                                ProgressDialogBase.showDialog(getApplication(), getApplication().getString(R.string.app_internet_your), getApplication().getString(R.string.app_ok));
                            else ProgressDialogBase.showDialog(getApplication(), getApplication().getString(R.string.app_internet_server), getApplication().getString(R.string.app_ok));

                        }
                    }

                    @Override
                    public void onNext(Detailjson jsonObjectResponse) {
                        ProgressDialogBase.hideProgressDialog();
                        // Both replies need HTTP 200; if either has another status, the
                        // connection-or-server message is shown instead.
                        if (jsonObjectResponse.responseDetail.code() == HttpURLConnection.HTTP_OK && jsonObjectResponse.responseCheckMyshelf.code() == HttpURLConnection.HTTP_OK) {
                            Gson gson = new Gson();
                            JsonElement jsonDetail = gson.toJsonTree(jsonObjectResponse.responseDetail.body()).getAsJsonObject();
                            JsonObject jsonCheckMyshelf = gson.toJsonTree(jsonObjectResponse.responseCheckMyshelf.body()).getAsJsonObject();
                            Intent intent = new Intent(activity, DetailActivity.class);
                            intent.putExtra("Detail", jsonDetail.toString());
                            intent.putExtra("type", type);
                            intent.putExtra("parent_aid", parent_aid);
                            // The detail screen is always opened at position 0.
                            intent.putExtra("Position", 0);
                            // CheckMyshelf carries the shelf JSON only when its status equals the
                            // success string, and an empty string otherwise.
                            intent.putExtra("CheckMyshelf", (jsonCheckMyshelf.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success)))?jsonCheckMyshelf.toString():"");
                            startActivity(intent);

                        } else {
                            if(!MyApplication.isInternetAvailable(getApplication()))
                                ProgressDialogBase.showDialog(getApplication(), getApplication().getString(R.string.app_internet_your), getApplication().getString(R.string.app_ok));
                            else ProgressDialogBase.showDialog(getApplication(), getApplication().getString(R.string.app_internet_server), getApplication().getString(R.string.app_ok));

                        }
                    }
                });
    }
    @Override
    public void onViewButtonClick(final int position, List<Product.ResultBean> productList) {
        // The tapped item's type and parent_aid are stored before the request because the detail
        // retry dialog reads them from these fields, not from the list.
        typeDetail = productList.get(position).getType();
        Parent_aidDetail = productList.get(position).getParent_aid();
        FeedDetail("android", MyApplication.findDeviceID(activity), Token, productList.get(position).getType(), productList.get(position).getParent_aid());
    }
    // Drops the trailing loading row and requests the next page of results.
    public void initial() {
        Log.e("haint", "Load More 2");
        // Expects at least one entry. With 41 rows (40 results plus the trailing row), removal
        // leaves 40, notifyItemRemoved(40) names the freed position, and the next offset becomes
        // "40".
        searchList.remove(searchList.size() - 1);
        adapterSearch.notifyItemRemoved(searchList.size());
        mLimit_start = Integer.toString(searchList.size());
        // Each later page asks for 40 records, the same size as the first page.
        mNo_record = Integer.toString(40);
        Log.e("mLimit_start", mLimit_start);
        Log.e("mNo_record", mNo_record);
        FeedDataLoad("android", MyApplication.findDeviceID(activity), Token, ISBN_code, "isbn", "match", mLimit_start, mNo_record, "none_ebook", "", "");

    }
    /**
     * Timeout dialog for search calls; it can only be closed by its button, which restarts the
     * search from offset 0 with 40 records, whether the timeout came from the first page or a
     * later one. The dialog is kept in mDialog.
     */
    public void showDialogAgain(String mess, String btnOK) {
        mDialog = new MaterialDialog.Builder(activity)
                .typeface(MyApplication.font(activity), MyApplication.font(activity))
                .title(R.string.app_name)
                .content(mess)
                .cancelable(false)
                .positiveText(btnOK)
                .theme(Theme.LIGHT)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        FeedDataAdvanceSearch("android", MyApplication.findDeviceID(activity), Token, ISBN_code, "isbn", "match", "0", "40", "none_ebook", "", "");
                    }
                }).build();
        mDialog.show();
    }

    /**
     * Same dialog for the detail call; its button repeats FeedDetail for the last tapped item.
     */
    public void showDialogAgainDetail(String mess, String btnOK) {
        mDialog = new MaterialDialog.Builder(activity)
                .typeface(MyApplication.font(activity), MyApplication.font(activity))
                .title(R.string.app_name)
                .content(mess)
                .cancelable(false)
                .positiveText(btnOK)
                .theme(Theme.LIGHT)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        FeedDetail("android", MyApplication.findDeviceID(activity), Token, typeDetail, Parent_aidDetail);
                    }
                }).build();
        mDialog.show();
    }
}
