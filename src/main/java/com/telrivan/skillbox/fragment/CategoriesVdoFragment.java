/*
 * Shows a scrolling list of products for one category, seeded from a JSON string passed at
 * creation and then extended or replaced by paged product-list requests. newInstance packs the
 * category parameters into arguments, onCreate reads them along with the stored token and locale,
 * and onCreateView builds the list, parses the seed JSON through doSomething and wires up
 * swipe-to-refresh and load-more. A refresh calls FeedData, which replaces categoriesList from
 * offset 0. A load-more waits five seconds, then initial calls FeedDataLoad, which appends the
 * next page after the current items. Tapping a row's button runs FeedDetail, which pairs the
 * detail and shelf-license requests and opens DetailActivity only when both succeed, while
 * timeouts offer a retry dialog that repeats the list or detail request.
 */
package com.telrivan.skillbox.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.activity.DetailActivity;
import com.telrivan.skillbox.activity.ProgressDialogBase;
import com.telrivan.skillbox.adapter.CategoriesVdoAdapter;
import com.telrivan.skillbox.click.OnLoadMoreListener;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.helper.LocaleHelper;
import com.telrivan.skillbox.json.Detailjson;
import com.telrivan.skillbox.json.ErrorRequest;
import com.telrivan.skillbox.json.Product;
import com.telrivan.skillbox.model.AutofitRecyclerView;
import com.telrivan.skillbox.model.MarginDecoration;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
 * Receives row button clicks from the adapter through onViewButtonClick.
 */
public class CategoriesVdoFragment extends Fragment implements  CategoriesVdoAdapter.OnItemClickListener{
    private AutofitRecyclerView recyclerView;
    private ProgressDialog mLoading;
    /**
     * responseObservable is reassigned by both FeedData and FeedDataLoad; the two detail
     * observables are rebuilt on each FeedDetail call and zipped together.
     */
    private Observable<Response<Object>> responseObservable, responseDetail, responseCheckMyshelf;
    /**
     * Holds only the most recent list request, because each FeedData or FeedDataLoad call
     * overwrites it before onDestroy reads it.
     */
    private Subscription subscription;
    private Subscription detailSubscription;
    /**
     * The most recently built retry dialog; each showDialogAgain or showDialogAgainDetail call
     * replaces it.
     */
    public MaterialDialog mDialog;
    /**
     * Handed to the adapter by reference, so every change here must be followed by a notify call
     * on the main thread. While a load-more is pending, its last element is a null placeholder.
     */
    private List<Product.ResultBean> categoriesList = new ArrayList<>();
    private CategoriesVdoAdapter mDataAdapter;

    //LoadMore
    Handler handler = new Handler();
    /**
     * The delayed load-more task; only the latest one is kept here.
     */
    Runnable runnable;
    private boolean isLoadMore = false;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Holds "0" until the first load-more starts, then "1" for the rest of this instance's life;
     * onCreateView checks it to decide whether to re-seed the list.
     */
    String status_loadmore = "0";

    /**
     * Both are read once in onCreate; language only chooses which error message FeedData shows.
     */
    String language , Token;
    /**
     * typeDetail and Parent_aidDetail keep the last clicked row's values so the detail retry
     * dialog can repeat the same request.
     */
    String mAid, mOrder, mCategory, mType, typeDetail, Parent_aidDetail ;
    /**
     * mLimit_start and mNo_record are the offset and page size last sent by initial, as decimal
     * strings; mJson is the seed list from the arguments.
     */
    String mLimit_start, mNo_record, mJson;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; the
     * arguments bundle carries the state instead.
     */
    public CategoriesVdoFragment() {
    }

    /**
     * Each value is stored as a string under a fixed key that onCreate reads back; json is the
     * seed response that doSomething parses.
     */
    public static CategoriesVdoFragment newInstance(String json, String aid, String order, String category, String type) {
        CategoriesVdoFragment fragment = new CategoriesVdoFragment();
        Bundle bdl = new Bundle();
        bdl.putString("json", json);
        bdl.putString("aid", aid);
        bdl.putString("order", order);
        bdl.putString("category", category);
        bdl.putString("type", type);
        fragment.setArguments(bdl);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Token falls back to an empty string when the preference has no token, and it is sent
        // as-is with every request.
        MySharedPreferences read_pre = MySharedPreferences.getInstance(getContext(), "my_user_prefs");
        Token = read_pre.getString("token","");
        language = LocaleHelper.getLanguage(getActivity());
        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance.
        mJson = getArguments().getString("json");
        mAid = getArguments().getString("aid");
        mOrder =  getArguments().getString("order");
        mCategory = getArguments().getString("category");
        mType = getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_categories_vdo, container, false);

        recyclerView = v.findViewById(R.id.recycler);
        final MarginDecoration marginDecoration = new MarginDecoration(getActivity());
        recyclerView.addItemDecoration(marginDecoration);
        recyclerView.setHasFixedSize(true);
        // The adapter gets the same list instance, so later clear and addAll calls on
        // categoriesList change what it shows.
        mDataAdapter = new CategoriesVdoAdapter(getActivity(), categoriesList);
        recyclerView.setAdapter(mDataAdapter);
        mDataAdapter.setOnItemClickListener(this);

        // A non-cancelable spinner that is shown only when a load-more starts; the list callbacks
        // dismiss it when the page arrives or fails.
        mLoading= new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        mLoading.setCancelable(false);
        mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoading.setMessage(getString(R.string.app_please));

        // The cast needs the view to already have a LinearLayoutManager or a subclass set; it is
        // captured once and handed to the adapter on every scroll.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll event, in either direction, is forwarded to the adapter together
                // with the layout manager.
                mDataAdapter.scrollFunction(linearLayoutManager);
            }
        });


        mDataAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Paging starts only once the list holds at least 20 items; with fewer, no spinner
                // is shown and no request is made.
                if (categoriesList.size() >= 20  ) {
                    status_loadmore = "1";
                    Log.e("haint", "Load More");
                    mLoading.show();
                    // The null entry marks the pending page, and initial later removes the last
                    // element on the assumption that it is still this placeholder. For example, 40
                    // products become 41 entries here and drop back to 40 before the request is
                    // sent.
                    categoriesList.add(null);
                    mDataAdapter.notifyItemInserted(categoriesList.size() - 1);
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            initial();
                        }
                    };
                    // The page request runs 5000 ms later on the looper that handler was created
                    // on.
                    handler.postDelayed(runnable, 5000);
                }
            }
        });

        mSwipeRefreshLayout = v.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorBlack_800, R.color.colorBlack_800, R.color.colorBlack_800);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always asks for the first 40 ebook records from offset 0, and FeedData
                // replaces the whole list, dropping any pages that load-more appended.
                FeedData("android", MyApplication.findDeviceID(getActivity()), Token, mAid, mOrder, mCategory, mType, "0", "40","ebook");
            }
        });

        // On the first view creation this seeds the list from the argument JSON. Once a load-more
        // has set the flag to "1", a later onCreateView on the same instance keeps the accumulated
        // list instead of resetting it.
        if (status_loadmore.equals("0")) {
            doSomething();
        }

        return v;
    }


    /**
     * Called with false after each list response or error to stop the swipe spinner.
     */
    private void onRefreshCompleted(final boolean setRefreshing) {
        mSwipeRefreshLayout.setRefreshing(setRefreshing);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops delivery of the latest list and detail requests' results and drops a pending
        // load-more once the fragment is destroyed. Their callbacks would otherwise touch views
        // and call getActivity() afterwards.
        handler.removeCallbacksAndMessages(null);
        if (subscription != null) subscription.unsubscribe();
        if (detailSubscription != null) detailSubscription.unsubscribe();
    }

    /**
     * A click listener to handle clicks on the button on a row in the RecyclerView
     * @param position the position in the RecyclerView that was clicked
     * @param items the items shown by the adapter
     */
    @Override
    public void onViewButtonClick(int position, List<Product.ResultBean> items) {
        // Saved in fields so showDialogAgainDetail can repeat this request after a timeout.
        typeDetail = items.get(position).getType();
        Parent_aidDetail = items.get(position).getParent_aid();
        // The adapter passes its own items list, so the position is looked up there rather than in
        // categoriesList.
        FeedDetail("android", MyApplication.findDeviceID(getActivity()), Token, items.get(position).getType(), items.get(position).getParent_aid());

    }

    /**
     * Observable.just with no scheduler runs these callbacks synchronously on the calling thread,
     * so the list is filled before onCreateView returns.
     */
    public void doSomething() {
        Observable.just(
                mJson
        ).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // In RxJava 1, an exception thrown inside onNext is routed here, so a parse
                // failure or a missing status field in the seed string leads to one of these
                // dialogs.
                mLoading.dismiss();
                if (e instanceof SocketTimeoutException) {
                    // The timeout retry button calls FeedData, which replaces the list from offset
                    // 0.
                    showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                } else {
                    if(!MyApplication.isInternetAvailable(getActivity())){
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                    }else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }

            @Override
            public void onNext(String list) {
                // An empty seed leaves the list untouched, and only a status equal to the success
                // string replaces its contents.
                if (!list.equals("")) {
                    Gson gson_listitem = new Gson();
                    JsonParser parser = new JsonParser();
                    JsonObject mainObject_list = (JsonObject) parser.parse(list);
                    if (mainObject_list.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        Product product_data = gson_listitem.fromJson(mainObject_list, Product.class);
                        categoriesList.clear();
                        categoriesList.addAll(product_data.getResult());
                        mDataAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }


    /**
     * Runs from the delayed load-more task and requires the null placeholder to still be the last
     * element.
     */
    public void initial() {
        Log.e("haint", "Load More 2");
        categoriesList.remove(categoriesList.size() - 1);
        // After the removal, size() equals the removed index: 41 entries drop to 40, and item 40
        // is reported as removed.
        mDataAdapter.notifyItemRemoved(categoriesList.size());
        // The next offset is the count of real items, so with 40 products the request asks for 40
        // records starting at offset 40.
        mLimit_start = Integer.toString(categoriesList.size());
        mNo_record =  Integer.toString(40);
        Log.e("mLimit_start", mLimit_start);
        Log.e("mNo_record", mNo_record);
        FeedDataLoad("android", MyApplication.findDeviceID(getActivity()), Token, mAid, mOrder, mCategory, mType, mLimit_start, mNo_record,"ebook");
    }

    public void FeedDetail(final String os, String deviceid, final String token, final String type, final String id) {
        // The shared progress dialog stays up until the zipped result or error arrives; both
        // callbacks hide it first.
        ProgressDialogBase.showProgressDialog(getActivity());
        ApiInterface detailServiceDetail = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        responseDetail = detailServiceDetail.getDetail(os, deviceid, token, type, id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        responseCheckMyshelf = detailServiceDetail.getCheckMyShelfLicense(os, deviceid, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        // zip waits for one response from each request and combines them into a single Detailjson.
        // If either request fails, onError fires instead and no activity opens.
        detailSubscription = Observable.zip(responseDetail, responseCheckMyshelf, new Func2<Response<Object>, Response<Object>, Detailjson>() {
            @Override
            public Detailjson call(Response<Object> responseDetail, Response<Object> responseCheckMyshelf) {
                return new Detailjson(responseDetail, responseCheckMyshelf);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Detailjson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogBase.hideProgressDialog();
                        // Only a timeout offers a retry, which reuses typeDetail and
                        // Parent_aidDetail.
                        if (e instanceof SocketTimeoutException) {
                            showDialogAgainDetail(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                        } else {
                            if(!MyApplication.isInternetAvailable(getActivity())){
                                ProgressDialogBase.showDialog(getActivity(), getActivity().getString(R.string.app_internet_your), getActivity().getString(R.string.app_ok));
                            }else {
                                ProgressDialogBase.showDialog(getActivity(), getActivity().getString(R.string.app_internet_server), getActivity().getString(R.string.app_ok));
                            }
                        }
                    }

                    @Override
                    public void onNext(Detailjson detailjson) {
                        ProgressDialogBase.hideProgressDialog();
                        // Both HTTP codes must be 200; any other pair of codes shows a plain
                        // dialog without a retry.
                        if (detailjson.responseDetail.code() == 200 && detailjson.responseCheckMyshelf.code() == 200) {
                            Gson gsonDetail = new Gson();
                            // Retrofit delivers body() as a generic object, so Gson turns it back
                            // into a JSON tree to pass as a string extra.
                            JsonElement mainElement = gsonDetail.toJsonTree(detailjson.responseDetail.body());
                            JsonObject mainObjectDetail = mainElement.getAsJsonObject();
                            JsonObject mainObjectcheckMyshelf = gsonDetail.toJsonTree(detailjson.responseCheckMyshelf.body()).getAsJsonObject();
                            Intent intent = new Intent(getActivity(), DetailActivity.class);
                            intent.putExtra("Detail", mainObjectDetail.toString());
                            intent.putExtra("type", type);
                            intent.putExtra("parent_aid", id);
                            intent.putExtra("Position", 0);
                            // The shelf JSON is passed only when its status field equals the
                            // success string; otherwise the extra is an empty string.
                            intent.putExtra("CheckMyshelf", mainObjectcheckMyshelf.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))? mainObjectcheckMyshelf.toString() : "");
                            getActivity().startActivity(intent);
                        } else {
                            if(!MyApplication.isInternetAvailable(getActivity())){
                                ProgressDialogBase.showDialog(getActivity(), getActivity().getString(R.string.app_internet_your), getActivity().getString(R.string.app_ok));
                            }else {
                                ProgressDialogBase.showDialog(getActivity(), getActivity().getString(R.string.app_internet_server), getActivity().getString(R.string.app_ok));
                            }
                        }
                    }

                });
    }

    /**
     * Appends the next page; limit_start is the offset and no_record the page size, both as
     * strings.
     */
    public void FeedDataLoad(final String os, String deviceid, final String token, String aid, String order,String category, String type, final String limit_start, final String no_record, String contentType) {
        ApiInterface detailService = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        responseObservable = detailService.getProductList(os, deviceid, token, aid, order, category,  type, limit_start, no_record, contentType)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                mLoading.dismiss();
                onRefreshCompleted(false);
                // On a timeout, the retry dialog reloads from offset 0 through FeedData rather
                // than repeating this page request, and setLoaded is called later by FeedData on
                // success instead of here.
                if (e instanceof SocketTimeoutException) {
                    showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                } else {
                    mDataAdapter.setLoaded();
                    if(!MyApplication.isInternetAvailable(getActivity())){
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                    }else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }

            @Override
            public void onNext(Response<Object> objectResponse) {
                onRefreshCompleted(false);
                if (objectResponse.code() == 200) {
                    Gson gsonCategoryHome = new Gson();
                    JsonElement mainElementCategories= gsonCategoryHome.toJsonTree(objectResponse.body());
                    JsonObject mainObjectCategories = mainElementCategories.getAsJsonObject();
                    if (mainObjectCategories.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        Product product_list = gsonCategoryHome.fromJson(mainObjectCategories, Product.class);
                        // An empty page appends nothing, but the spinner is still dismissed and
                        // setLoaded is still called below.
                        if (product_list.getResult().size() > 0) {
                            categoriesList.addAll(product_list.getResult());
                            mDataAdapter.notifyDataSetChanged();
                        }
                        mLoading.dismiss();
                        mDataAdapter.setLoaded();
                    } else {
                        mLoading.dismiss();
                        mDataAdapter.setLoaded();
                    }
                } else {
                    // A non-200 code dismisses the spinner and calls setLoaded, then picks the
                    // message from a connectivity check.
                    if(!MyApplication.isInternetAvailable(getActivity())){
                        mLoading.dismiss();
                        mDataAdapter.setLoaded();
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                    }else {
                        mLoading.dismiss();
                        mDataAdapter.setLoaded();
                        Log.e("Test", " Load More Response Error " + String.valueOf(objectResponse.code()));
                        // Connectivity is checked again here, and if it has dropped since the
                        // previous check, the timeout retry dialog is shown instead.
                        if(!MyApplication.isInternetAvailable(getActivity())){
                            showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                        }else {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches a page and replaces the whole list with it; refresh and both list retry dialogs use
     * this method.
     */
    public void FeedData(final String os, String deviceid, final String token, String aid, String order,String category, String type, String limit_start, String no_record, String contentType) {
        ApiInterface detailService = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        responseObservable = detailService.getProductList(os, deviceid, token, aid, order, category,  type,limit_start, no_record, contentType)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                onRefreshCompleted(false);
                if (e instanceof SocketTimeoutException) {
                    showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                } else {
                    if(!MyApplication.isInternetAvailable(getActivity())){
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                    }else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
            @Override
            public void onNext(Response<Object> objectResponse) {
                onRefreshCompleted(false);
                if (objectResponse.code() == 200) {
                    Gson gsonCategoryHome = new Gson();
                    JsonElement mainElementCategories= gsonCategoryHome.toJsonTree(objectResponse.body());
                    JsonObject mainObjectCategories = mainElementCategories.getAsJsonObject();

                    if (mainObjectCategories.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        Product product_list = gsonCategoryHome.fromJson(mainObjectCategories, Product.class);
                        categoriesList.clear();
                        categoriesList.addAll(product_list.getResult());
                        mDataAdapter.notifyDataSetChanged();
                        mDataAdapter.setLoaded();

                    } else {
                        // A non-success status is read as ErrorRequest, and its Thai message is
                        // shown when the app language is "th", otherwise the default message; the
                        // list is left unchanged.
                        ErrorRequest request = gsonCategoryHome.fromJson(mainObjectCategories, ErrorRequest.class);
                        if (language.equals("th")){
                            ProgressDialogBase.showDialog(getActivity(), request.getMsg_th(), getString(R.string.app_ok));
                        }else {
                            ProgressDialogBase.showDialog(getActivity(), request.getMsg(), getString(R.string.app_ok));
                        }
                    }

                } else {
                    // Dismisses the load-more spinner as well, because a retry started from a
                    // load-more timeout ends up here.
                    mLoading.dismiss();
                    if(!MyApplication.isInternetAvailable(getActivity())){
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                    }else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));

                    }
                }
            }
        });
    }


    /**
     * The dialog is non-cancelable, so the positive button is the only way to close it, and that
     * button always reloads the list from offset 0 with 40 records. Text is the message and
     * btnText the button label.
     */
    public void showDialogAgain(String Text , String btnText) {
        mDialog = new MaterialDialog.Builder(getActivity())
                .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .content(Text)
                .cancelable(false)
                .positiveText(btnText)
                .theme(Theme.LIGHT)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog noDialog, @NonNull DialogAction which) {
                        FeedData("android", MyApplication.findDeviceID(getActivity()), Token, mAid, mOrder, mCategory, mType, "0", "40","ebook");
                    }
                })
                .build();
        mDialog.show();
    }

    /**
     * Same dialog, but the button repeats FeedDetail with the type and parent id saved from the
     * last row click.
     */
    public void showDialogAgainDetail(String Text , String btnText) {
        mDialog = new MaterialDialog.Builder(getActivity())
                .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .content(Text)
                .cancelable(false)
                .positiveText(btnText)
                .theme(Theme.LIGHT)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog noDialog, @NonNull DialogAction which) {
                        FeedDetail("android", MyApplication.findDeviceID(getActivity()), Token, typeDetail, Parent_aidDetail);
                    }
                })
                .build();
        mDialog.show();
    }
}
