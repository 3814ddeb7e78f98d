/*
 * Shows a list of products for one section, filled first from a JSON string passed in through the
 * arguments and then from a paged product-list API, and opens a detail screen when an item's
 * button is tapped. newInstance stores the section parameters. onCreate reads them along with the
 * saved token and language. onCreateView wires the adapter, spinner, scroll and swipe-refresh
 * listeners, then shows the passed-in JSON through doSomething. A pull to refresh or a retry
 * dialog calls FeedData, which replaces the list with the first 40 rows; a load-more request, once
 * 20 or more rows are shown, adds a null placeholder row and after a delay calls initial, which
 * removes it and asks FeedDataLoad for the next 40 rows to append. Tapping an item runs
 * FeedDetail, which asks for the item detail and a shelf-license check together and starts
 * DetailActivity with both results.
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
import com.telrivan.skillbox.adapter.CategoriesAdapter;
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
 * Implements the adapter's item-click callback so onViewButtonClick receives taps; categoriesList
 * is a field and is not rebuilt in onCreateView, so loaded rows outlive a re-created view.
 */
public class CategoriesFragment extends Fragment implements CategoriesAdapter.OnItemClickListener
{
    /**
     * Request parameters for the list and detail calls: mJson, mAid, mOrder, mCategory and mType
     * come from the arguments; mLimit_start and mNo_record hold the paging window of the next
     * load; typeDetail and Parent_aidDetail keep the last tapped item so a detail retry can repeat
     * it.
     */
    String mJson, mAid, mOrder , mNo_record ,mShow_option, mCategory , mType ,Parent_aidDetail, typeDetail, mLimit_start;

    private AutofitRecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The same list object the adapter draws, so each change here is followed by an adapter notify
     * call; while a page is pending it ends with a null placeholder element, which initial,
     * onPause, onStop and onResume test for.
     */
    private List<Product.ResultBean> categoriesList = new ArrayList<>();
    private CategoriesAdapter mDataAdapter;
    /**
     * Set by FeedData and FeedDataLoad; it being non-null is also what lets onDestroy remove the
     * pending page runnable and reset the adapter.
     */
    private Subscription subscription;
    /**
     * Handle for the zipped detail and shelf-license request started by FeedDetail, unsubscribed
     * in onDestroy.
     */
    private Subscription detailSubscription;
    /**
     * responseObservable is the list request; responseDetail and responseCheckMyshelf are the two
     * sources zipped together in FeedDetail.
     */
    private Observable<Response<Object>> responseObservable , responseDetail, responseCheckMyshelf;
    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * Token comes from the user preferences (empty string when absent) and language from
     * LocaleHelper, both in onCreate; language picks the Thai or default server message in
     * FeedData.
     */
    String Token,language;



    /**
     * Factory that stores the five parameters as fragment arguments so they survive re-creation of
     * the fragment; onCreate reads them back under the same keys, and a fragment built without
     * arguments makes getArguments() return null there.
     */
    public static CategoriesFragment newInstance(String json, String aid, String order, String category, String type) {
        CategoriesFragment fragment = new CategoriesFragment();
        Bundle args = new Bundle();
        args.putString("json", json);
        args.putString("aid", aid);
        args.putString("order", order);
        args.putString("category", category);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the swipe indicator's spinning state; every caller passes false to stop it once a list
     * response or error arrives.
     */
    private void onRefreshCompleted(boolean isCompleted) {
        mSwipeRefreshLayout.setRefreshing(isCompleted);
    }




    /**
     * Loads the first page and replaces the whole list with it. The request runs on a new thread
     * and its callbacks on the main thread, so the list and adapter are only touched there. A 200
     * response whose status field equals the success string refills categoriesList; any other
     * status shows the server's message; a non-200 code or an error shows a connection or server
     * dialog, and a socket timeout offers a retry through showDialogAgain.
     */
    public void FeedData(String platform, String device_id, String token , String aid , String order , String category , String type , String limit_start , String no_record , String show_option)
    {
        ApiInterface apiInterface2 = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        responseObservable = apiInterface2.getProductList(platform,device_id,token,aid,order,category,type,limit_start,no_record,show_option)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        // Each list request replaces the stored subscription, so onDestroy only unsubscribes the
        // most recent one.
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                // Only the load-more listener calls mLoading.show; the list callbacks dismiss it
                // on their ending paths.
                mLoading.dismiss();
                onRefreshCompleted(false);
                // Only a SocketTimeoutException offers a retry; other errors are classed by a
                // connectivity check into a no-internet dialog or a server-error dialog.
                if (e instanceof SocketTimeoutException) {
                    showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                }
                else
                {
                    if (!MyApplication.isInternetAvailable(getActivity()))
                    {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                    }
                    else
                    {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                onRefreshCompleted(false);
                if(response.code() == 200)
                {
                    Gson gson = new Gson();
                    // The API body is an untyped Object, so Gson turns it back into a JSON tree to
                    // read the status field and then maps the same tree onto Product;
                    // getAsJsonObject throws if the body is not a JSON object.
                    JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    String status = jsonObject.get(getString(R.string.check_status)).getAsString();
                    if(status.equals(getString(R.string.check_success)))
                    {
                        Product product = gson.fromJson(jsonObject,Product.class);
                        // Clearing first makes this a full reload: a refresh after three pages
                        // (120 rows) leaves only the 40 rows of the first page.
                        categoriesList.clear();
                        categoriesList.addAll(product.getResult());
                        mDataAdapter.notifyDataSetChanged();
                        // setLoaded follows each finished list load, here and on the FeedDataLoad
                        // paths, after the adapter has been told of the new rows.
                        mDataAdapter.setLoaded();
                    }
                    else
                    {
                        ErrorRequest errorRequest = gson.fromJson(jsonObject,ErrorRequest.class);
                        // language is compared with "th" exactly, so only that locale shows
                        // msg_th; every other language gets msg.
                        if(language.equals("th"))
                        {
                            ProgressDialogBase.showDialog(getActivity(),errorRequest.getMsg_th(),getString(R.string.app_ok));
                        }
                        else
                        {
                            ProgressDialogBase.showDialog(getActivity(),errorRequest.getMsg(),getString(R.string.app_ok));
                        }
                    }
                }
                else
                {
                    mLoading.dismiss();
                    if (!MyApplication.isInternetAvailable(getActivity()))
                    {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                    }
                    else
                    {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        });
    }


    /**
     * Fetches the next page and appends it after the rows already shown. It is reached through
     * initial, which sets limit_start to the row count after removing the placeholder. On every
     * path of a 200 response the spinner is dismissed and setLoaded is called; an empty page or a
     * non-success status appends nothing and shows no dialog.
     */
    public void FeedDataLoad(String platform, String device_id, String token , String aid , String order , String category , String type , String limit_start , String no_record , String show_option)
    {
        ApiInterface apiInterface2 = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        responseObservable = apiInterface2.getProductList(platform,device_id,token,aid,order,category,type,limit_start,no_record,show_option)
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
                if (e instanceof SocketTimeoutException) {
                    // A timeout retries through showDialogAgain, which calls FeedData from row 0,
                    // so the list is rebuilt with the first 40 rows instead of continuing the page
                    // that failed; setLoaded is left to that reload.
                    showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                }
                else
                {
                    // For other errors the load ends here; the row count is unchanged, so the next
                    // initial computes the same offset and asks for the same page again.
                    mDataAdapter.setLoaded();
                    if (!MyApplication.isInternetAvailable(getActivity()))
                    {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                    }
                    else
                    {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                onRefreshCompleted(false);
                if(response.code() == 200)
                {
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    String status = jsonObject.get(getString(R.string.check_status)).getAsString();
                    if(status.equals(getString(R.string.check_success)))
                    {
                        Product product = gson.fromJson(jsonObject,Product.class);
                        // Only a non-empty page is appended and notified; when the server has no
                        // more rows, for example at offset 120 of 120, the list and adapter are
                        // left untouched.
                        if(product.getResult().size() > 0)
                        {
                            categoriesList.addAll(product.getResult());
                            mDataAdapter.notifyDataSetChanged();
                        }
                        mLoading.dismiss();
                        mDataAdapter.setLoaded();
                    }
                    else
                    {
                        mLoading.dismiss();
                        mDataAdapter.setLoaded();
                    }
                }
                else
                {
                    if (!MyApplication.isInternetAvailable(getActivity()))
                    {
                        mLoading.dismiss();
                        mDataAdapter.setLoaded();
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                    }
                    else
                    {
                        mLoading.dismiss();
                        mDataAdapter.setLoaded();
                        Log.e("Test" ," Load More Response Error "+ String.valueOf(response.code()));
                        if (!MyApplication.isInternetAvailable(getActivity()))
                        {
                            showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                        }
                        else
                        {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                        }

                    }
                }
            }
        });
    }






    /**
     * Opens the detail screen for one item. The detail request and the shelf-license check each
     * run on a new thread, and zip waits for both and pairs them in a Detailjson, so
     * DetailActivity starts only once both have answered; an error in either goes to onError. The
     * shared progress dialog from ProgressDialogBase is shown first and hidden on the result or
     * the error.
     */
    public void FeedDetail(String platform, String device_id, String token , String type , String parent_aid)
    {
        ProgressDialogBase.showProgressDialog(getActivity());
        ApiInterface apiInterface = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        responseDetail = apiInterface.getDetail(platform,device_id,token,type,parent_aid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        responseCheckMyshelf = apiInterface.getCheckMyShelfLicense(platform,device_id,token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        // zip emits one pair per pair of inputs; each request gives one response, so the observer
        // receives a single Detailjson.
        detailSubscription = Observable.zip(responseDetail, responseCheckMyshelf, new Func2<Response<Object>, Response<Object>,Detailjson>() {
            @Override
            public Detailjson call(Response<Object> responseDetail, Response<Object> responseCheckMyshelf) {
                return new Detailjson(responseDetail,responseCheckMyshelf);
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
                        // A timeout offers a retry through showDialogAgainDetail, which repeats
                        // this call with typeDetail and Parent_aidDetail saved by
                        // onViewButtonClick.
                        if (e instanceof SocketTimeoutException) {
                            showDialogAgainDetail(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                        }
                        else
                        {
                            if (!MyApplication.isInternetAvailable(getActivity()))
                            {
                                ProgressDialogBase.showDialog(getActivity(), getActivity().getString(R.string.app_internet_your),getActivity().getString(R.string.app_ok));
                            }
                            else
                            {
                                ProgressDialogBase.showDialog(getActivity(), getActivity().getString(R.string.app_internet_server), getActivity().getString(R.string.app_ok));
                            }
                        }
                    }

                    @Override
                    public void onNext(Detailjson detail) {
                        ProgressDialogBase.hideProgressDialog();
                        // Both codes must be 200; otherwise the same connection or server dialog
                        // as for errors is shown and no screen opens.
                        if(detail.responseDetail.code() == 200 && detail.responseCheckMyshelf.code() == 200)
                        {
                            Gson gson = new Gson();
                            // The detail body goes to DetailActivity as a JSON string without its
                            // status being read here, while the shelf-license result is checked
                            // below.
                            JsonElement jsonObjectDetail = gson.toJsonTree(detail.responseDetail.body()).getAsJsonObject();
                            JsonObject jsonObjectCheckMyShelf = gson.toJsonTree(detail.responseCheckMyshelf.body()).getAsJsonObject();
                            Intent intent = new Intent(getActivity(), DetailActivity.class);
                            intent.putExtra("Detail",jsonObjectDetail.toString());
                            intent.putExtra("type",type);
                            intent.putExtra("parent_aid",parent_aid);
                            // Position is 0 whichever row was tapped.
                            intent.putExtra("Position",0);

                            String status = jsonObjectCheckMyShelf.get(getString(R.string.check_status)).getAsString();
                            if(status.equals(getString(R.string.check_success)))
                            {
                                intent.putExtra("CheckMyshelf",jsonObjectCheckMyShelf.toString());
                            }
                            else
                            {
                                // A non-success license check is sent as an empty string, so
                                // DetailActivity receives the CheckMyshelf extra either way.
                                intent.putExtra("CheckMyshelf","");
                            }

                            getActivity().startActivity(intent);


                        }
                        else
                        {
                            if (!MyApplication.isInternetAvailable(getActivity()))
                            {
                                ProgressDialogBase.showDialog(getActivity(), getActivity().getString(R.string.app_internet_your),getActivity().getString(R.string.app_ok));
                            }
                            else
                            {
                                ProgressDialogBase.showDialog(getActivity(), getActivity().getString(R.string.app_internet_server), getActivity().getString(R.string.app_ok));
                            }
                        }
                    }
                });
    }


    /**
     * Becomes "1" at the first load-more and is never reset; onCreateView checks it so the
     * passed-in JSON is shown only until a page has been requested by load-more.
     */
    String status_loadmore = "0";

    /**
     * Shows the JSON passed to newInstance without a network call. Observable.just is given no
     * scheduler here, so it runs synchronously on the calling thread during onCreateView. An empty
     * string or a non-success status leaves the list as it is; a success replaces categoriesList
     * just as FeedData does.
     */
    public void doSomething()
    {
        Observable.just(mJson)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoading.dismiss();
                        if (e instanceof SocketTimeoutException) {
                            showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                        }
                        else
                        {
                            if (!MyApplication.isInternetAvailable(getActivity()))
                            {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                            }
                            else
                            {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                            }
                        }
                    }

                    @Override
                    public void onNext(String jsonString) {
                        if(!jsonString.equals("")) {
                            Gson gson = new Gson();
                            // JsonParser.parse returns a JsonElement; the cast needs the string to
                            // hold a JSON object at the top level.
                            JsonObject jsonObject = (JsonObject) new JsonParser().parse(jsonString);
                            String status = jsonObject.get(getString(R.string.check_status)).getAsString();
                            if (status.equals(getString(R.string.check_success))) {
                                Product product = gson.fromJson(jsonObject, Product.class);
                                categoriesList.clear();
                                categoriesList.addAll(product.getResult());
                                mDataAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }




    /**
     * Reads the token and language before super.onCreate and the arguments after it; every
     * argument read assumes newInstance or setArguments supplied a Bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        MySharedPreferences mySharedPreferences = MySharedPreferences.getInstance(getContext(), "my_user_prefs");
        Token = mySharedPreferences.getString("token","");
        language = LocaleHelper.getLanguage(getActivity());
        super.onCreate(savedInstanceState);
        mJson = getArguments().getString("json");
        mAid = getArguments().getString("aid");
        mOrder = getArguments().getString("order");
        mCategory = getArguments().getString("category");
        mType = getArguments().getString("type");
    }



    /**
     * Loading spinner shown only by the load-more listener and dismissed in the list callbacks.
     */
    private ProgressDialog mLoading;

    /**
     * Runs from the delayed runnable after onLoadMore and expects the list to end with the null
     * placeholder, since it removes the last element without checking. Example: 40 rows plus the
     * placeholder give 41; after removal 40 remain, notifyItemRemoved(40) points at the removed
     * slot, and the request asks for 40 rows from offset 40.
     */
    public void initial()
    {
        Log.e("haint","Load More 2");
        // Drop the null placeholder row added when load-more started
        categoriesList.remove(categoriesList.size() - 1);
        mDataAdapter.notifyItemRemoved(categoriesList.size());

        mLimit_start = Integer.toString(categoriesList.size());
        mNo_record = Integer.toString(40);
        Log.e("mLimit_start",mLimit_start);
        Log.e("mNo_record",mNo_record);
         // Sections with aid 1, 2 or 8 use "none_ebook"; for others mShow_option keeps the value
         // last set by a refresh or retry, and is null if neither has run.
         if(mAid.equals("1") || mAid.equals("2") || mAid.equals("8"))
         {
             mShow_option = "none_ebook";
         }
        FeedDataLoad("android", MyApplication.findDeviceID(getActivity()),Token,mAid,mOrder,mCategory,mType,mLimit_start,mNo_record,mShow_option);
    }





    /**
     * Holds the most recent retry dialog; each showDialogAgain or showDialogAgainDetail call
     * replaces it.
     */
    public MaterialDialog mDialog;

    /**
     * Non-cancelable dialog whose button reloads the first 40 rows through FeedData, choosing
     * "none_ebook" for aid 1, 2 or 8 and "ebook" otherwise, the same choice as a pull to refresh.
     * It is shown for a timeout in either list request and in doSomething.
     */
    public void showDialogAgain(String message , String textPosivive)
    {
        mDialog = new MaterialDialog.Builder(getActivity())
                .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .content(message)
                .cancelable(false)
                .positiveText(textPosivive)
                .theme(Theme.LIGHT)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if(mAid.equals("1") || mAid.equals("2") || mAid.equals("8"))
                        {
                            mShow_option = "none_ebook";
                            FeedData("android", MyApplication.findDeviceID(getActivity()), Token, mAid, mOrder, mCategory, mType,"0","40",mShow_option);
                        }
                        else
                        {
                            mShow_option = "ebook";
                            FeedData("android", MyApplication.findDeviceID(getActivity()), Token, mAid, mOrder, mCategory, mType,"0","40",mShow_option);
                        }
                    }
                })
                .build();
        mDialog.show();
    }


    /**
     * Non-cancelable retry for a detail timeout; the button repeats FeedDetail for the item saved
     * in typeDetail and Parent_aidDetail.
     */
    public void showDialogAgainDetail(String message , String textPosivive)
    {
        mDialog = new MaterialDialog.Builder(getActivity())
                .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .content(message)
                .cancelable(false)
                .positiveText(textPosivive)
                .theme(Theme.LIGHT)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        FeedDetail("android", MyApplication.findDeviceID(getActivity()), Token,typeDetail,Parent_aidDetail);
                    }
                })
                .build();
        mDialog.show();
    }




    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment, and initial runs on that thread.
     */
    Handler handler = new Handler();
    /**
     * The pending load-more task; null until the first load-more, and posted again by onResume to
     * restart a cancelled page.
     */
    Runnable runnable;
    private boolean isLoadMore = false ;

    /**
     * Builds the list screen. The adapter receives categoriesList itself plus mOrder and mAid, so
     * later list edits show after a notify call without handing the adapter new data.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_categories,container,false);
        recyclerView = (AutofitRecyclerView) view.findViewById(R.id.recycler);

        MarginDecoration marginDecoration = new MarginDecoration(getActivity());
        recyclerView.addItemDecoration(marginDecoration);

        recyclerView.setHasFixedSize(true);
        mDataAdapter = new CategoriesAdapter(getActivity(), categoriesList,mOrder,mAid);

        recyclerView.setAdapter(mDataAdapter);
        mDataAdapter.setOnItemClickListener(CategoriesFragment.this);


        // Non-cancelable, so the spinner stays up until one of the list callbacks dismisses it.
        mLoading = new ProgressDialog(getActivity(),R.style.MyAlertDialogStyle);
        mLoading.setCancelable(false);
        mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoading.setMessage(getString(R.string.app_please));

        // The cast assumes AutofitRecyclerView has set a LinearLayoutManager or a subclass by this
        // point; the adapter's scrollFunction is handed this manager on every scroll.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mDataAdapter.scrollFunction(linearLayoutManager);
            }
        });


        // Called by the adapter when it asks for more rows; lists under 20 rows never request
        // another page, so a 15-row first list stays at 15.
        mDataAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(categoriesList.size() >= 20)
                {
                    status_loadmore = "1";
                    Log.e("haint","Load More");
                    mLoading.show();
                    // The null element is the placeholder row that initial removes before
                    // computing the offset; onPause, onStop and onResume detect a pending page by
                    // it.
                    categoriesList.add(null);
                    mDataAdapter.notifyItemInserted(categoriesList.size() - 1);

                    runnable = new Runnable() {
                        @Override
                        public void run()
                        {
                            initial();
                        }
                    };
                    // The next page is fetched only after a 5000 ms delay. onPause, onStop and
                    // onDestroy remove this runnable, so leaving the screen in that window cancels
                    // the fetch; the null row added above stays in the list, and onResume posts
                    // the runnable again.
                    handler.postDelayed(runnable, 5000);
                }
            }
        });


        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        // The same color passed three times gives a single-color refresh spinner.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorBlack_800, R.color.colorBlack_800,R.color.colorBlack_800);
        // Pull to refresh reloads rows from offset 0, 40 at a time, with the show option chosen by
        // aid, as the retry dialog does.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                if(mAid.equals("1") || mAid.equals("2") || mAid.equals("8"))
                {
                    mShow_option = "none_ebook";
                    FeedData("android", MyApplication.findDeviceID(getActivity()), Token, mAid, mOrder, mCategory, mType,"0","40",mShow_option);
                }
                else
                {
                    mShow_option = "ebook";
                    FeedData("android", MyApplication.findDeviceID(getActivity()), Token, mAid, mOrder, mCategory, mType,"0","40",mShow_option);
                }


            }
        });


        // After a load-more this is skipped, so a rebuilt view keeps the rows already in
        // categoriesList instead of resetting to the passed-in JSON.
        if(status_loadmore.equals("0"))
        {
            doSomething();
        }

        return view;
    }



    /**
     * Unsubscribes both requests; the pending runnable is removed and setLoaded called only when a
     * list request has been made.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (detailSubscription != null) detailSubscription.unsubscribe();
        if (subscription != null)
        {
            subscription.unsubscribe();
            handler.removeCallbacks(runnable);
            mDataAdapter.setLoaded();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // A page still waiting behind the placeholder row keeps the adapter loading, as onResume
        // fetches it.
        if (categoriesList.isEmpty() || categoriesList.get(categoriesList.size() - 1) != null)
        {
            mDataAdapter.setLoaded();
        }
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Restarts a page request that onPause or onStop cancelled.
        if (!categoriesList.isEmpty() && categoriesList.get(categoriesList.size() - 1) == null)
        {
            handler.postDelayed(runnable, 5000);
        }
    }

    /**
     * Adds nothing to the default start behaviour.
     */
    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // A page still waiting behind the placeholder row keeps the adapter loading, as onResume
        // fetches it.
        if (categoriesList.isEmpty() || categoriesList.get(categoriesList.size() - 1) != null)
        {
            mDataAdapter.setLoaded();
        }
        handler.removeCallbacks(runnable);
    }




    /**
     * Adapter callback for an item's button; type and parent aid are saved first so
     * showDialogAgainDetail can retry the same item after a timeout.
     */
    @Override
    public void onViewButtonClick(int position, List<Product.ResultBean> mResultBean)
    {
       typeDetail = mResultBean.get(position).getType();
       Parent_aidDetail = mResultBean.get(position).getParent_aid();
       FeedDetail("android", MyApplication.findDeviceID(getActivity()), Token, mResultBean.get(position).getType(),mResultBean.get(position).getParent_aid());
    }
}
