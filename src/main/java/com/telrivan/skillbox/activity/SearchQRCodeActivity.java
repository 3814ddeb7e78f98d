/*
 * Searches products by keyword, shows the results in a list that grows page by page as the user
 * scrolls, and opens a detail screen for a tapped row. A confirmed search calls FeedData, which
 * fills searchList from offset 0. Scrolling lets the adapter fire onLoadMore, which adds a null
 * placeholder row and posts a runnable on handler; five seconds later initial removes the
 * placeholder and FeedDataLoad appends the next page. Each request is an Rx call subscribed on a
 * new thread and observed on the main thread, and is stored in the inherited responseObservable
 * and subscription fields. searchList is shared by reference with the adapter, so each change to
 * it is followed by a notify call.
 */
package com.telrivan.skillbox.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.adapter.SearchQRCodeAdapter;
import com.telrivan.skillbox.click.OnLoadMoreListener;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.json.ErrorRequest;
import com.telrivan.skillbox.json.Product;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mancj.materialsearchbar.MaterialSearchBar;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchQRCodeActivity extends BaseActivity implements SearchQRCodeAdapter.OnItemClickListener, MaterialSearchBar.OnSearchActionListener {

    private RecyclerView recycler_view;
    /**
     * Handed to the adapter in onCreate and changed in place, so the adapter always sees this same
     * list; while a page is pending, its last element is a null placeholder.
     */
    private List<Product.ResultBean> searchList = new ArrayList<>();
    private MaterialSearchBar searchBar;
    private SearchQRCodeAdapter adapterSearch;
    /**
     * Spinner shown during load-more; it is made non-cancelable in onCreate and dismissed on the
     * response paths.
     */
    private ProgressDialog mLoading;
    String Token;
    private MaterialDialog dialog;
    String language,Parent_aidDetail,typeDetail;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Posts the delayed load-more runnable on the main thread; the runnable is kept in a field so
     * onDestroy and onSearchConfirmed can cancel it.
     */
    Handler handler = new Handler();
    Runnable runnable;
    /**
     * mKeyword holds the last confirmed query text and is reused by paging and retry; the other
     * two keep paging values as strings.
     */
    String mKeyword,mNo_record,mLimit_start;
    private boolean isLoadMore = false;

    /**
     * Runs a new search and replaces the whole list on success; the status value under the key
     * R.string.check_status decides between success and the suggestion dialog.
     */
    public void FeedData(String platform, String browser_id, String token, String query, String start, String result) {
        showProgressDialog();
        responseObservable = ApiClient.getClient(this).create(ApiInterface.class).getSearchQRCode(platform, browser_id, token, query, start, result).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                mLoading.dismiss();
                hideProgressDialog();
                // A timeout offers a retry through showDialogAgain; other errors pick their
                // message by whether the device is online.
                if (e instanceof SocketTimeoutException) {
                    showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                } else {
                    showDialog( MyApplication.isInternetAvailable(getApplication()) ? getString(R.string.app_internet_server) : getString(R.string.app_internet_your), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                hideProgressDialog();
                if (response.code() == 200) {
                    JsonObject productObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    String check = productObject.get(getString(R.string.check_status)).getAsString();
                    if (check.equals(getString(R.string.check_success))) {
                        final Product aBean = gson.fromJson(productObject, Product.class);
                        // Clearing before addAll drops results of the previous query; setLoaded
                        // resets the adapter's loading state so scrolling can request another
                        // page.
                        searchList.clear();
                        searchList.addAll(aBean.getResult());
                        adapterSearch.notifyDataSetChanged();
                        adapterSearch.setLoaded();
                    } else {
                        mLoading.dismiss();
                        // On a non-success status the list is emptied and the user is offered the
                        // suggestion screen.
                        searchList.clear();
                        adapterSearch.notifyDataSetChanged();

                        dialogSuggestion("Not ebook");
                    }
                } else {
                    mLoading.dismiss();
                    showDialog(MyApplication.isInternetAvailable(getApplication()) ? getString(R.string.app_internet_server) : getString(R.string.app_internet_your), getString(R.string.app_ok));
                }
            }
        });
    }

    /**
     * Appends a page to searchList instead of replacing it, and calls setLoaded on every path
     * except a timeout so the adapter can ask for more later.
     */
    public void FeedDataLoad(String platform, String browser_id, String token, String query, String start, String result) {
        showProgressDialog();
        responseObservable = ApiClient.getClient(this).create(ApiInterface.class).getSearchQRCode(platform, browser_id, token, query, start, result).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                mLoading.dismiss();
                hideProgressDialog();
                if (e instanceof SocketTimeoutException) {
                    // No setLoaded here: the retry dialog re-runs FeedData, which calls setLoaded
                    // when it succeeds.
                    showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                } else {
                    adapterSearch.setLoaded();
                    showDialog( MyApplication.isInternetAvailable(getApplication()) ? getString(R.string.app_internet_server) : getString(R.string.app_internet_your), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                hideProgressDialog();
                if (response.code() == 200) {
                    JsonObject productObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    String check = productObject.get(getString(R.string.check_status)).getAsString();
                    if (check.equals(getString(R.string.check_success))) {
                        final Product aBean = gson.fromJson(productObject, Product.class);
                        // An empty page adds nothing and skips the notify, so the list stays as it
                        // was.
                        if (aBean.getResult().size() > 0) {
                            searchList.addAll(aBean.getResult());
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
                    showDialog(MyApplication.isInternetAvailable(getApplication()) ? getString(R.string.app_internet_server) : getString(R.string.app_internet_your), getString(R.string.app_ok));
                }
            }
        });
    }

    /**
     * Fetches one item's detail by type and parent_aid and, on success, hands the raw JSON to
     * DetailActivity rather than parsing it here.
     */
    public void FeedDetail(String platform, String browser_id, String token, String type, String parent_aid) {
        showProgressDialog();
        responseObservable = ApiClient.getClient(this).create(ApiInterface.class).getDetail(platform, browser_id, token, type, parent_aid).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();

                showDialog( MyApplication.isInternetAvailable(getApplication()) ? getString(R.string.app_internet_server) : getString(R.string.app_internet_your), getString(R.string.app_ok));
            }

            @Override
            public void onNext(Response<Object> response) {
                hideProgressDialog();
                if (response.code() == 200) {
                    // This local Gson shadows the inherited gson field for the rest of onNext.
                    final Gson gson = new Gson();
                    JsonObject productObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    String check = productObject.get(getString(R.string.check_status)).getAsString();
                    if (check.equals(getString(R.string.check_success))) {


                        Intent intent = new Intent(getApplication(), DetailActivity.class);
                        // The whole response object travels as a JSON string; the position extra
                        // is always 0.
                        intent.putExtra("Detail", productObject.toString());
                        intent.putExtra("type", type);
                        intent.putExtra("parent_aid", parent_aid);
                        intent.putExtra("Position", 0);
                        // No shelf check is made here: DetailActivity reads an empty value as none.
                        intent.putExtra("CheckMyshelf", "");
                        startActivity(intent);
                    } else {
                        final ErrorRequest aBean = gson.fromJson(productObject, ErrorRequest.class);
                        // language defaults to an empty string in onCreate, so any value other
                        // than "th" shows the non-Thai message.
                        showDialog(language.equals("th") ? aBean.getMsg_th() : aBean.getMsg(), getString(R.string.app_ok));
                    }
                } else {
                    showDialog(MyApplication.isInternetAvailable(getApplication()) ? getString(R.string.app_internet_server) : getString(R.string.app_internet_your), getString(R.string.app_ok));
                }
            }
        });
    }

    /**
     * The positive button opens SuggestionActivity and finishes this screen; the negative button
     * has no callback and only closes the dialog.
     */
    public void dialogSuggestion(String message) {
        dialog = new MaterialDialog.Builder(this)
                .typeface(MyApplication.font(this), MyApplication.font(this))
                .theme(Theme.LIGHT)
                .content(message)
                .positiveText(R.string.btn_suggestion)
                .negativeText(R.string.app_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        Intent intent = new Intent(getApplication(), SuggestionActivity.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .build();
        dialog.show();
    }

    /**
     * Runs from the delayed load-more runnable and expects the last element to be the null
     * placeholder. After removal, the removed index equals the new size. Example: 30 results plus
     * the placeholder make 31; removing it leaves 30, so the next request starts at "30" and asks
     * for "40".
     */
    public void initial() {
        Log.e("haint","Load More 2");
        searchList.remove(searchList.size() - 1);
        adapterSearch.notifyItemRemoved(searchList.size());
        mLimit_start = Integer.toString(searchList.size());
        // This value is only logged; the request below passes "40" as the result count.
        mNo_record = Integer.toString(30);
        Log.e("mLimit_start",mLimit_start);
        Log.e("mNo_record",mNo_record);
        // Spaces in the keyword become commas, so "red car" is sent as "red,car".
        FeedDataLoad("android", MyApplication.findDeviceID(activity), Token, mKeyword.toString().replace(" ",","), mLimit_start, "40");
    }


    @Override
    public void onButtonClicked(int buttonCode) {

        // Only button code 2 closes the screen; any other code is ignored.
        if (buttonCode == 2) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_search_qrcode);
        // Token and language are read once at creation, and an empty string is used when a key is
        // absent.
        final MySharedPreferences preferences = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs");
        Token = preferences.getString("token", "");
        language = preferences.getString("language", "");

        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        adapterSearch = new SearchQRCodeAdapter(this, searchList);
        recycler_view.setAdapter(adapterSearch);
        adapterSearch.setOnItemClickListener(this);

        searchBar = findViewById(R.id.searchBar);
        searchBar.setOnSearchActionListener(this);
        searchBar.setText("");
        searchBar.setCardViewElevation(10);
        searchBar.enableSearch();

        // Built with the inherited activity context and shown by onLoadMore.
        mLoading = new ProgressDialog(activity,R.style.MyAlertDialogStyle);
        mLoading.setCancelable(false);
        mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoading.setMessage(getString(R.string.app_please));

        // Each scroll event is passed to the adapter's scrollFunction, which decides when to call
        // onLoadMore.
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
                Log.e("haint", "Load More");
                //add null , so the adapter will check view_type and show progress bar at bottom
                mLoading.show();
                searchList.add(null);
                adapterSearch.notifyItemInserted(searchList.size() - 1);

                // A new runnable replaces the field on each load-more, so only the latest one can
                // be cancelled.
                runnable=new Runnable() {
                    @Override
                    public void run() {
                        initial();
                    }
                };
                // initial, and with it the page request, starts only after five seconds.
                handler.postDelayed(runnable, 5000);

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cancels a pending load-more so initial does not run after the screen is gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void onViewButtonClick(int position, List<Product.ResultBean> Adapterlist) {

            // Reads the row from the list the adapter passed in, not from searchList directly.
            FeedDetail("android", MyApplication.findDeviceID(activity), Token, Adapterlist.get(position).getType(), Adapterlist.get(position).getParent_aid());

     }

    @Override
    public void onSearchStateChanged(boolean enabled) {
    }

    @Override
    public void onSearchConfirmed(CharSequence text) {
        // Dismisses any load-more spinner and cancels a pending page fetch, so an old page is not
        // appended after the new results.
        mLoading.dismiss();
        handler.removeCallbacks(runnable);
        mKeyword =text.toString();
        // The first page sends the text as typed and asks for 30 results from offset 0, while
        // paging and retry send the keyword with commas.
        FeedData("android", MyApplication.findDeviceID(activity), Token, text.toString(), "0", "30");
     }
    /**
     * The dialog cannot be dismissed without its button; the button re-runs FeedData from offset 0
     * with 40 results, so a timed-out page load starts again from the first page and replaces the
     * list.
     */
    public void showDialogAgain(String message, String action) {
        dialog = new MaterialDialog.Builder(activity)
                .typeface(MyApplication.font(activity), MyApplication.font(activity))
                .content(message)
                .cancelable(false)
                .positiveText(action)
                .theme(Theme.LIGHT)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        FeedData("android", MyApplication.findDeviceID(activity), Token,  mKeyword.toString().replace(" ",","), "0", "40");

                    }
                })
                .build();
        dialog.show();
    }
}
