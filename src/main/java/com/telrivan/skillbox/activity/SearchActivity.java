/*
 * Runs a keyword search screen. A confirmed query is sent to the search API, and the first page of
 * up to 40 results replaces the list shown in a RecyclerView. Further pages of 40 can be appended
 * once the adapter calls the load-more listener. A null entry at the end of searchList marks a
 * pending page, and the lifecycle methods read it to cancel or restart the delayed fetch posted on
 * the handler. Tapping a result sends a detail request and a shelf-license check together, and
 * DetailActivity opens only when both answer with HTTP 200. Each request runs on a new thread,
 * reports back on the main thread, and stores its Subscription in one shared field.
 */
package com.telrivan.skillbox.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.adapter.SearchAdapter;
import com.telrivan.skillbox.click.OnLoadMoreListener;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.json.Detailjson;
import com.telrivan.skillbox.json.ErrorRequest;
import com.telrivan.skillbox.json.Product;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mancj.materialsearchbar.MaterialSearchBar;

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

public class SearchActivity extends BaseActivity implements SearchAdapter.OnItemClickListener, MaterialSearchBar.OnSearchActionListener {
    private MaterialSearchBar searchBar;
    /**
     * Session token read once in onCreate from the "my_user_prefs" preferences, with an empty
     * string when none is stored, and sent with every API call.
     */
    String Token;
    private Spinner mThaiSpinner;

    private RecyclerView recycler_view;
    private SearchAdapter adapterSearch;
    /**
     * The same list instance is handed to the adapter, so every add, remove or clear here is
     * followed by a notify call on adapterSearch. A trailing null is the loading placeholder row
     * added by the load-more listener.
     */
    private List<Product.ResultBean> searchList = new ArrayList<Product.ResultBean>();
    /**
     * Entries for the type spinner, filled by createThaiClubData before the spinner's adapter is
     * built.
     */
    private ArrayList<String> mThaiClub = new ArrayList<String>();
    /**
     * Holds only the most recent request, since each Feed method overwrites it; onDestroy
     * unsubscribes whichever one it holds at that moment.
     */
    private Subscription subscription;
    /**
     * The two requests that FeedDetail zips into one result.
     */
    private Observable<Response<Object>> responseDetail, responseCheckMyshelf;

    /**
     * Non-cancelable spinner dialog shown while a further page loads; it is dismissed in the
     * FeedDataLoad callbacks and at the start of a new search.
     */
    private ProgressDialog mLoading;

    /**
     * Created along with the activity on the main thread, so the posted runnable runs where the
     * list and adapter may be changed.
     */
    Handler handler = new Handler();

    private boolean isLoadMore = false;
    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * Type and parent id of the last tapped result, kept so showDialogAgainDetail can repeat the
     * same detail request.
     */
    String Parent_aidDetail, typeDetail;
    /**
     * Search type sent by onSearchConfirmed; only the spinner listener sets it, always to "ebook".
     */
    private String show_option;

    /**
     * mKeyword keeps the last confirmed query for later pages and retries; mLimit_start and
     * mNo_record are the offset and page size of the page being fetched, held as strings because
     * the API methods take strings.
     */
    String mKeyword, mLimit_start, mNo_record;

    /**
     * Delayed page fetch built by the load-more listener, kept in a field so the lifecycle methods
     * can remove and repost the same instance.
     */
    Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("");
        setContentView(R.layout.activity_search);

        MySharedPreferences share = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs");
        Token = share.getString("token", "");

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));

        adapterSearch = new SearchAdapter(this, searchList);
        recycler_view.setAdapter(adapterSearch);
        adapterSearch.setOnItemClickListener(this);

        // initialize MaterialSearchBar
        searchBar = findViewById(R.id.searchBar);
        searchBar.setOnSearchActionListener(this);
        searchBar.setText("");
        searchBar.setCardViewElevation(10);

        searchBar.enableSearch();

        // Uses the inherited activity field as context; setCancelable(false) means only code can
        // close this dialog.
        mLoading = new ProgressDialog(activity, R.style.MyAlertDialogStyle);
        mLoading.setCancelable(false);
        mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoading.setMessage(getString(R.string.app_please));

        mThaiSpinner = (Spinner) findViewById(R.id.thai_club);
        createThaiClubData();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, mThaiClub);
        mThaiSpinner.setAdapter(adapter);
        mThaiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Turns the closed spinner's shown item white each time a choice is made.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                // Stores "ebook" for either entry; the selected position i is not read.
                show_option = "ebook";
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recycler_view.getLayoutManager();

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Forwards every scroll, with the layout manager captured above, to the adapter,
                // which is also where the load-more listener below is registered.
                adapterSearch.scrollFunction(linearLayoutManager);
            }
        });

        adapterSearch.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("haint", "Load More");
                // Pages are requested only when the list holds at least 40 items, one full first
                // page. With 25 results nothing happens; with 40 the placeholder goes in at index
                // 40 and the size becomes 41.
                if (!(searchList.size() < 40)) {
                    mLoading.show();
                    //add null , so the adapter will check view_type and show progress bar at bottom
                    searchList.add(null);
                    // Reports size - 1, the index the null placeholder just took.
                    adapterSearch.notifyItemInserted(searchList.size() - 1);

                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            initial();
                        }
                    };

                    // The next page is fetched 5000 ms after the placeholder appears. onPause and
                    // onStop remove this runnable, so a pending fetch does not run after the
                    // screen is left; onResume posts it again.
                    handler.postDelayed(runnable, 5000);


                }

            }
        });
    }

    private void createThaiClubData() {
        mThaiClub.add("Book");
        mThaiClub.add("E-book");
    }

    /**
     * Precondition: the last entry is the null placeholder, which holds whenever this runs from
     * the runnable posted by the load-more listener or by onResume. It builds the next page
     * request from the current list size.
     */
    public void initial() {
        Log.e("haint", "Load More 2");

        searchList.remove(searchList.size() - 1);
        // After the removal the size equals the placeholder's old index, so it is the position to
        // report. For example, 41 items with the null at index 40 become 40 items, and index 40 is
        // reported removed.
        adapterSearch.notifyItemRemoved(searchList.size());


        // The offset is the count of real results already shown: 40 after the first page, 80 after
        // the second. Each page asks for 40 more.
        mLimit_start = Integer.toString(searchList.size());
        mNo_record = Integer.toString(40);

        Log.e("mLimit_start", mLimit_start);
        Log.e("mNo_record", mNo_record);

        // Spaces in the kept keyword become commas, so "data science" is sent as "data,science".
        // This request uses the fixed field "all" and type "ebook", not the field list
        // onSearchConfirmed sends.
        FeedDataLoad("android", MyApplication.findDeviceID(activity), Token, mKeyword.toString().replace(" ", ","), "all", "match", mLimit_start, mNo_record, "ebook");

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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only when a request was ever started does it unsubscribe the latest one, drop any
        // pending page fetch and call setLoaded.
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
        // Restarts a page request that onPause or onStop cancelled.
        if (!searchList.isEmpty() && searchList.get(searchList.size() - 1) == null) {
            // Uses the same 5000 ms delay as the first posting.
            handler.postDelayed(runnable, 5000);
        }
    }

    @Override
    public void onViewButtonClick(int position, List<Product.ResultBean> searchList) {
        // Reads from the list the adapter passes in, and stores the type and id so
        // showDialogAgainDetail can retry them later.
        typeDetail = searchList.get(position).getType();
        Parent_aidDetail = searchList.get(position).getParent_aid();

        FeedDetail("android", MyApplication.findDeviceID(activity), Token, searchList.get(position).getType(), searchList.get(position).getParent_aid());
    }

    @Override
    public void onSearchStateChanged(boolean enabled) {

    }

    @Override
    public void onSearchConfirmed(CharSequence text) {
        // Closes a load-more spinner that may still be open before the new search replaces the
        // list.
        mLoading.dismiss();
        // Kept for later pages and for the retry dialog, which both rebuild the query from it.
        mKeyword = text.toString();
        // First page: offset "0" and 40 records, searched across all,title,author,publisher with
        // the type set through the spinner.
        FeedData("android", MyApplication.findDeviceID(activity), Token, text.toString().replace(" ", ","), "all,title,author,publisher", "match", "0", "40", show_option);
    }

    @Override
    public void onButtonClicked(int buttonCode) {
        // Only button code 2 closes the screen; other codes are ignored.
        if (buttonCode == 2) {
            finish();
        }
    }

    /**
     * Load Data search
     **/
    public void FeedData(String platform, String deviceId, String Token, String Query, String Searchfield, String Match, String mLimit_start, String mNo_record, String show_option) {
        // Loads the first page of a search and replaces the whole list with it. Unlike
        // FeedDataLoad, it shows the base progress dialog and clears searchList before adding, so
        // a new query or a retry never mixes with earlier results.
        showProgressDialog();

        // Assigns the inherited responseObservable, runs the call on a new thread and delivers
        // callbacks on the main thread, where the list and views may be changed.
        responseObservable = ApiClient.getClient(this)
                .create(ApiInterface.class)
                .getSearch(platform, deviceId, Token, Query, Searchfield, Match, mLimit_start, mNo_record, show_option)
                .subscribeOn(Schedulers.newThread())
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


                        // A timeout offers a retry of the first page. Other failures show a
                        // message chosen by whether the device currently has internet access.
                        if (e instanceof SocketTimeoutException) {
                            showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));

                        } else if (!MyApplication.isInternetAvailable(activity)) {
                            ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_your), getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_server), getString(R.string.app_ok));
                        }

                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        hideProgressDialog();

                        // A 200 answer still carries its own status field, and only the success
                        // value is read as a result list.
                        if (response.code() == 200) {
                            JsonElement jelement = gson.toJsonTree(response.body());
                            JsonObject jobject = jelement.getAsJsonObject();

                            if (jobject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {

                                // The body is first turned into a JsonObject and then mapped onto
                                // Product.
                                Product product = gson.fromJson(jobject, Product.class);

                                // Clearing first keeps the new page from being added to the
                                // previous query's results; setLoaded follows the refresh.
                                searchList.clear();
                                searchList.addAll(product.getResult());
                                adapterSearch.notifyDataSetChanged();
                                adapterSearch.setLoaded();

                            } else {
                                // On a failed status the old results are cleared and the server's
                                // msg is shown in a dialog.
                                mLoading.dismiss();
                                searchList.clear();
                                adapterSearch.notifyDataSetChanged();

                                ErrorRequest error = gson.fromJson(jobject, ErrorRequest.class);
                                showDialog(error.getMsg(), getString(R.string.app_ok));
                            }
                        } else {
                            mLoading.dismiss();

                            if (!MyApplication.isInternetAvailable(activity)) {
                                ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_your), getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_server), getString(R.string.app_ok));
                            }
                        }

                    }
                });
    }

    /**
     * Shows a retry dialog that can only be closed with its button. The button always restarts
     * from the first page of mKeyword with field "all" and type "ebook", even when the timed-out
     * request was a later page, so the list is replaced rather than extended.
     */
    public void showDialogAgain(String message, String positive) {
        mDialog = new MaterialDialog.Builder(activity)
                .typeface(MyApplication.font(activity), MyApplication.font(activity))
                .content(message)
                .cancelable(false)
                .positiveText(positive)
                .theme(Theme.LIGHT)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        FeedData("android", MyApplication.findDeviceID(activity), Token, mKeyword.toString().replace(" ", ","), "all", "match", "0", "40", "ebook");
                    }
                })
                .build();
        mDialog.show();
    }

    /**
     * Fetches a later page and appends it. It shows no progress dialog of its own, relying on
     * mLoading opened by the load-more listener. It calls setLoaded on every outcome except a
     * timeout, where the retry dialog's FeedData call does it on success.
     */
    public void FeedDataLoad(String platform, String deviceId, String Token, String Query, String Searchfield, String Match, String mLimit_start, String mNo_record, String show_option) {
        responseObservable = ApiClient.getClient(this)
                .create(ApiInterface.class)
                .getSearch(platform, deviceId, Token, Query, Searchfield, Match, mLimit_start, mNo_record, show_option)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable
                .subscribe(new Observer<Response<Object>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoading.dismiss();

                        if (e instanceof SocketTimeoutException) {
                            showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));

                        } else if (!MyApplication.isInternetAvailable(activity)) {
                            adapterSearch.setLoaded();
                            ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_your), getString(R.string.app_ok));
                        } else {
                            adapterSearch.setLoaded();
                            ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_server), getString(R.string.app_ok));
                        }

                    }

                    @Override
                    public void onNext(Response<Object> response) {

                        if (response.code() == 200) {
                            JsonElement jelement = gson.toJsonTree(response.body());
                            JsonObject jobject = jelement.getAsJsonObject();

                            if (jobject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {

                                Product product = gson.fromJson(jobject, Product.class);

                                // An empty page adds nothing but still dismisses the spinner and
                                // calls setLoaded, so the list simply stops growing.
                                if (product.getResult().size() > 0) {
                                    searchList.addAll(product.getResult());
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

                            if (!MyApplication.isInternetAvailable(activity)) {
                                ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_your), getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_server), getString(R.string.app_ok));
                            }
                        }

                    }
                });
    }

    /**
     * Opens the detail screen for one result. The detail request and the shelf-license check are
     * zipped, so onNext runs once, only after both have answered, and an error from either goes to
     * onError.
     */
    public void FeedDetail(String platform, String deviceId, String Token, String type, String id) {
        ProgressDialogBase.showProgressDialog(this);


        ApiInterface apiService = ApiClient.getClient(this)
                .create(ApiInterface.class);

        responseDetail = apiService.getDetail(platform, deviceId, Token, type, id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        responseCheckMyshelf = apiService.getCheckMyShelfLicense(platform, deviceId, Token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());


        subscription = Observable.zip
                (
                        responseDetail, responseCheckMyshelf,
                        new Func2<Response<Object>, Response<Object>, Detailjson>() {
                            @Override
                            public Detailjson call(Response<Object> responseDetail, Response<Object> responseCheckMyshelf) {
                                // Pairs both raw responses in a Detailjson for the single onNext
                                // call.
                                return new Detailjson(responseDetail, responseCheckMyshelf);
                            }
                        }
                )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Detailjson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogBase.hideProgressDialog();

                        // Error dialogs in this method are built with the application context
                        // rather than the activity.
                        if (!MyApplication.isInternetAvailable(getApplication())) {
                            ProgressDialogBase.showDialog(getApplication(), getApplication().getString(R.string.app_internet_your), getApplication().getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(getApplication(), getApplication().getString(R.string.app_internet_server), getApplication().getString(R.string.app_ok));
                        }

                    }

                    @Override
                    public void onNext(Detailjson json) {
                        ProgressDialogBase.hideProgressDialog();

                        // Both responses must be 200 before either body is parsed.
                        if (json.responseDetail.code() == 200 && json.responseCheckMyshelf.code() == 200) {
                            Gson gson = new Gson();
                            JsonElement jelementDetailBook = gson.toJsonTree(json.responseDetail.body());
                            JsonObject jobjectDetailBook = jelementDetailBook.getAsJsonObject();

                            JsonElement jelementCheckMyshelf = gson.toJsonTree(json.responseCheckMyshelf.body());
                            JsonObject jobjectCheckMyshelf = jelementCheckMyshelf.getAsJsonObject();

                            // The detail body is passed as a JSON string, together with the type,
                            // the id and a fixed position of 0.
                            Intent intent = new Intent(activity, DetailActivity.class);
                            intent.putExtra("Detail", jobjectDetailBook.toString());
                            intent.putExtra("type", type);
                            intent.putExtra("parent_aid", id);
                            intent.putExtra("Position", 0);

                            // A shelf check whose status is not success is passed as an empty
                            // string, so DetailActivity gets the CheckMyshelf key in both cases.
                            if (jobjectCheckMyshelf.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success)))
                                intent.putExtra("CheckMyshelf", jobjectCheckMyshelf.toString());
                            else
                                intent.putExtra("CheckMyshelf", "");

                            startActivity(intent);

                        } else {
                            if (!MyApplication.isInternetAvailable(getApplication())) {
                                ProgressDialogBase.showDialog(getApplication(), getApplication().getString(R.string.app_internet_your), getApplication().getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(getApplication(), getApplication().getString(R.string.app_internet_server), getApplication().getString(R.string.app_ok));
                            }
                        }
                    }
                });
    }

    /**
     * Works like showDialogAgain, but the button repeats FeedDetail with the type and id stored by
     * onViewButtonClick, so those fields must be set before this is shown.
     */
    public void showDialogAgainDetail(String message, String positive) {
        mDialog = new MaterialDialog.Builder(activity)
                .typeface(MyApplication.font(activity), MyApplication.font(activity))
                .content(message)
                .cancelable(false)
                .positiveText(positive)
                .theme(Theme.LIGHT)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        FeedDetail("android", MyApplication.findDeviceID(activity), Token, typeDetail, Parent_aidDetail);
                    }
                })
                .build();
        mDialog.show();
    }
}
