/*
 * Shows a user's reserved items for one category ("Book", "Magazine", "eBook" or "eMagazine",
 * taken from the "check" argument) in a swipe-to-refresh grid, and lets the user confirm, cancel
 * or open each item. onCreateView picks one of three list loaders from the category and makes the
 * same choice on every pull-to-refresh. Each loader refills the shared reserveList in place and
 * notifies the adapter. The adapter calls the three click handlers, which send confirm, cancel or
 * detail requests; a successful confirm or cancel calls a list loader again so the grid shows the
 * change. Every request runs through Retrofit and RxJava 1 on a new thread, delivers its result on
 * the main thread, and is added to one CompositeSubscription that onDestroy releases.
 */
package com.telrivan.skillbox.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.activity.DetailActivity;
import com.telrivan.skillbox.activity.ProgressDialogBase;
import com.telrivan.skillbox.adapter.ReserveAndBorrowReturnAdapter;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.helper.LocaleHelper;
import com.telrivan.skillbox.json.Detailjson;
import com.telrivan.skillbox.json.ErrorRequest;
import com.telrivan.skillbox.json.ReserveAndBorrowReturn;
import com.telrivan.skillbox.model.AutofitRecyclerView;
import com.telrivan.skillbox.model.MarginDecoration;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements the adapter's click listener so row buttons call straight into the request methods
 * below.
 */
public class ReservingListFragment extends Fragment implements ReserveAndBorrowReturnAdapter.OnItemClickListener {

    /**
     * The row's Cancel button sends the cancel request at once, with no confirmation dialog. It
     * uses the row's type as the check value and its copy_aid as the item.
     */
    @Override
    public void onCancelButtonClick(final int position, final List<ReserveAndBorrowReturn.ResultBean> resultList, final String extra) {
        // position must be a valid index into resultList; an index out of range throws from
        // List.get before any request is made.
        FeedCancel("android", MyApplication.findDeviceID(getActivity()), Token, resultList.get(position).getType(), resultList.get(position).getCopy_aid());
        }

    /**
     * The OK-side button also serves as a cancel button, and its current label decides the action.
     * Changing the button text or the btn_cancel_reserve string therefore changes which branch
     * runs. Cancels go through a confirmation dialog the user can't dismiss by tapping outside;
     * any other label confirms the reservation at once through FeedAdd.
     */
    @Override
    public void onOkButtonClick(final int adapterPosition, final List<ReserveAndBorrowReturn.ResultBean> mPosts, final Button button, final String type) {

       // A button showing a cancel label cancels the reservation after confirmation; otherwise it confirms it
       if (button.getText().toString().equals("Cancel")||button.getText().toString().equals(getString(R.string.btn_cancel_reserve))||button.getText().toString().equals("ยกเลิกการจอง")){
           // type is lowercased for these checks, so "Book" and "book" both take the physical-item
           // path. Every other type falls to the else branch, which uses FeedCancel.
           if (type.toLowerCase().equals("book")||type.toLowerCase().equals("magazine")){
               // Book passes "1" and magazine passes "2" as the last argument of FeedCancelBook,
               // which hands it to FeedData as the type when it reloads after a successful cancel.
               // Example: type "Magazine" is lowercased to "magazine", which leads to
               // FeedCancelBook(..., "2"), and on success to FeedData(..., mCheck lowercased,
               // "2").
               if (type.toLowerCase().equals("book")){
               new MaterialDialog.Builder(getActivity())
                       .title(R.string.txt_confirm_cancel_reservation)
                       .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                       .theme(Theme.LIGHT)
                       .content(getActivity().getString(R.string.txt_content_cancel_resver))
                       .positiveText(R.string.txt_confirm)
                       .negativeText(R.string.txt_cancel)
                       .onPositive(new MaterialDialog.SingleButtonCallback() {
                           @Override
                           public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                               // The row is read from mPosts when the user presses confirm, not
                               // when the dialog opens, so adapterPosition indexes the list as it
                               // stands at that moment.
                               FeedCancelBook("android", MyApplication.findDeviceID(getActivity()), Token, mPosts.get(adapterPosition).getType(), mPosts.get(adapterPosition).getCopy_aid(), "1");

                           }
                       })
                       .onNegative(new MaterialDialog.SingleButtonCallback() {
                           // The negative button and the cancel listener do nothing, so leaving
                           // the dialog keeps the reservation as it is.
                           @Override
                           public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                           }
                       })
                       .cancelListener(new DialogInterface.OnCancelListener() {
                           @Override
                           public void onCancel(DialogInterface dialog) {

                           }
                       })
                       .cancelable(false)
                       .build()
                       .show();
               }else{
               // Same dialog as the book branch; the only difference is the "2" passed to
               // FeedCancelBook.
               new MaterialDialog.Builder(getActivity())
                       .title(R.string.txt_confirm_cancel_reservation)
                       .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                       .theme(Theme.LIGHT)
                       .content(getActivity().getString(R.string.txt_content_cancel_resver))
                       .positiveText(R.string.txt_confirm)
                       .negativeText(R.string.txt_cancel)
                       .onPositive(new MaterialDialog.SingleButtonCallback() {
                           @Override
                           public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                               FeedCancelBook("android", MyApplication.findDeviceID(getActivity()), Token, mPosts.get(adapterPosition).getType(), mPosts.get(adapterPosition).getCopy_aid(), "2");

                           }
                       })
                       .onNegative(new MaterialDialog.SingleButtonCallback() {
                           @Override
                           public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                           }
                       })
                       .cancelListener(new DialogInterface.OnCancelListener() {
                           @Override
                           public void onCancel(DialogInterface dialog) {

                           }
                       })
                       .cancelable(false)
                       .build()
                       .show();
                   }

           }else {
               // Any type other than book or magazine confirms and then calls FeedCancel, whose
               // success path picks the list to reload from mCheck rather than from this row's
               // type.
               new MaterialDialog.Builder(getActivity())
                       .title(R.string.txt_confirm_cancel_reservation)
                       .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                       .theme(Theme.LIGHT)
                       .content(getActivity().getString(R.string.txt_content_cancel_resver))
                       .positiveText(R.string.txt_confirm)
                       .negativeText(R.string.txt_cancel)
                       .onPositive(new MaterialDialog.SingleButtonCallback() {
                           @Override
                           public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                               FeedCancel("android", MyApplication.findDeviceID(getActivity()), Token, mPosts.get(adapterPosition).getType(), mPosts.get(adapterPosition).getCopy_aid());

                           }
                       })
                       .onNegative(new MaterialDialog.SingleButtonCallback() {
                           @Override
                           public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                           }
                       })
                       .cancelListener(new DialogInterface.OnCancelListener() {
                           @Override
                           public void onCancel(DialogInterface dialog) {

                           }
                       })
                       .cancelable(false)
                       .build()
                       .show();
           }
       }else{
               // The confirm path sends the row's type, copy_aid, confirm_code and
               // product_type_aid. The type string goes through unchanged, and FeedAdd compares it
               // case-sensitively with "eBook" to choose which list to reload.
               FeedAdd("android", MyApplication.findDeviceID(getActivity()), Token, mPosts.get(adapterPosition).getType(), mPosts.get(adapterPosition).getCopy_aid(), mPosts.get(adapterPosition).getConfirm_code(), mPosts.get(adapterPosition).getProduct_type_aid(), type);
       }
    }

    /**
     * The View button opens the detail screen for the row's parent item through FeedDetail, keyed
     * by the row's type and parent_aid.
     */
    @Override
    public void onViewButtonClick(int position, List<ReserveAndBorrowReturn.ResultBean> resultList) {
        FeedDetail("android", MyApplication.findDeviceID(getActivity()), Token, resultList.get(position).getType(), resultList.get(position).getParent_aid());
    }


    /**
     * The single list behind the adapter. The loaders clear and refill it in place instead of
     * replacing it, so the reference given to the adapter in onCreateView stays the one they
     * update.
     */
    private List<ReserveAndBorrowReturn.ResultBean> reserveList = new ArrayList<>();
    /**
     * onCreate sets Token from saved preferences and mCheck from the arguments, before
     * onCreateView reads them. language is compared with "th" in the error handlers.
     */
    String mJson, mCheck,mCategory,mOrder,language,mNode_id,Token,mType,mShow_option,mAid;

    /**
     * Stores the three values in the argument bundle so they survive re-creation of the fragment.
     * check must be exactly "Book", "Magazine", "eBook" or "eMagazine" for any list to load.
     */
    public static ReservingListFragment newInstance(String json, String check,String node_id) {
        ReservingListFragment mFragment = new ReservingListFragment();
        // These keys must match the ones onCreate reads back.
        Bundle mBundle = new Bundle();
        mBundle.putString("json", json);
        mBundle.putString("check", check);
        mBundle.putString("node_id", node_id);
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty token is used when none has been saved, and requests still go out with it.
        Token = MySharedPreferences.getInstance(getContext(), "my_user_prefs").getString("token", "");
        language = LocaleHelper.getLanguage(getActivity());
        // getArguments() returns a bundle only when arguments were set, as newInstance does;
        // without them these reads throw.
        mJson = getArguments().getString("json");
        mCheck = getArguments().getString("check");
        mNode_id = getArguments().getString("node_id");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_bookstatus, container, false);
        recyclerView = (AutofitRecyclerView) view.findViewById(R.id.recycler);
        recyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        // Tells RecyclerView that content changes don't alter its own size, so it can skip a full
        // re-layout on each notifyDataSetChanged.
        recyclerView.setHasFixedSize(true);
        // The adapter receives reserveList itself; later updates reach the grid only through
        // mutating that list and notifying the adapter.
        mDataAdapter = new ReserveAndBorrowReturnAdapter(getActivity(), reserveList,mCheck);
        recyclerView.setAdapter(mDataAdapter);
        // Registers this fragment so row buttons reach onCancelButtonClick, onOkButtonClick and
        // onViewButtonClick.
        mDataAdapter.setOnItemClickListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorBlack_800,
                R.color.colorBlack_800,
                R.color.colorBlack_800);
        // Refresh uses the same category choice as the first load below. mCheck must be non-null.
        // An unknown value sends no request, so nothing calls onRefreshCompleted(false) and the
        // swipe spinner keeps turning.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if(mCheck.equals("Book")){
                            // Book and Magazine use the reserve-and-borrow endpoint with type "1"
                            // or "2". eBook and eMagazine use the reserve-list endpoint with
                            // "book" or "magazine" as the check value.
                            FeedData("android", MyApplication.findDeviceID(getActivity()), Token, mCheck.toLowerCase(),"1");
                        }else if (mCheck.equals("Magazine")){
                            FeedData("android", MyApplication.findDeviceID(getActivity()), Token, mCheck.toLowerCase(),"2");
                        }else if (mCheck.equals("eBook")){
                            FeedDataEbook("android", MyApplication.findDeviceID(getActivity()), Token, "book");
                        }else if (mCheck.equals("eMagazine")){
                            FeedDataeMagazine("android", MyApplication.findDeviceID(getActivity()), Token, "magazine");
                        }
                    }
                }
        );
        // The first load runs each time the view is created, so a fragment that gets a new view
        // fetches its list again.
        if(mCheck.equals("Book")){
            FeedData("android", MyApplication.findDeviceID(getActivity()), Token, mCheck.toLowerCase(),"1");
        }else if (mCheck.equals("Magazine")){
            FeedData("android", MyApplication.findDeviceID(getActivity()), Token, mCheck.toLowerCase(),"2");
        }else if (mCheck.equals("eBook")){
            FeedDataEbook("android", MyApplication.findDeviceID(getActivity()), Token, "book");
        }else if (mCheck.equals("eMagazine")){
            FeedDataeMagazine("android", MyApplication.findDeviceID(getActivity()), Token, "magazine");
        }
        return view;
    }

    /**
     * Collects every request's subscription so onDestroy can release them together. In RxJava 1, a
     * subscription added after the composite has been unsubscribed is itself unsubscribed at once.
     */
    private CompositeSubscription subscription = new CompositeSubscription();
    /**
     * Each request reassigns these fields, so they hold only the latest observables; the live
     * subscriptions are held in the composite.
     */
    private Observable<Response<Object>> responseObservable,responseDetail,responseCheckMyshelf;
    private AutofitRecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ReserveAndBorrowReturnAdapter mDataAdapter;

    /**
     * Only sets the swipe spinner's state. The list loaders call it with false on both success and
     * error.
     */
    private void onRefreshCompleted(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    /**
     * Releases every subscription the feed calls added.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription!=null){
            subscription.unsubscribe();
        }
    }

    /**
     * Loads the physical-item list from the reserve-and-borrow endpoint, with check "book" or
     * "magazine" and type "1" or "2". Unlike FeedDataEbook it doesn't turn the spinner on, so the
     * spinner shows only when the user swiped.
     */
    public void FeedData(String platform, String deviceid, String token, String check, String type) {
        ApiInterface mApi = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        // subscribeOn moves the network call off the main thread; observeOn brings the callbacks
        // back to it, so they may touch views and the adapter.
        responseObservable = mApi.getReserveAndBorrow_Return(platform, deviceid, token, check, type)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The spinner stops on every outcome. A socket timeout offers a retry dialog. Any
                // other error shows a no-connection message when the device is offline and a
                // server message otherwise.
                onRefreshCompleted(false);
                if (e instanceof SocketTimeoutException) {
                    showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                } else {
                    if (!MyApplication.isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }

                }
            }

            @Override
            public void onNext(Response<Object> response) {
                onRefreshCompleted(false);
                // A non-200 reply gets the same offline-or-server message as an error, and the
                // list keeps its previous rows.
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    // The body must have the field named by check_status. When it equals
                    // check_success, the result replaces the list; any other status empties it.
                    // Example: success with three results leaves exactly those three rows; a
                    // failure status leaves zero rows.
                    if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        ReserveAndBorrowReturn mResponse = gson.fromJson(jsonObject, ReserveAndBorrowReturn.class);
                        reserveList.clear();
                        reserveList.addAll(mResponse.getResult());
                    }else{
                        reserveList.clear();
                    }
                    // Runs in both branches, so the grid shows either the new rows or the emptied
                    // list.
                    mDataAdapter.notifyDataSetChanged();

                } else{
                    if (!MyApplication.isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        }));
    }
    /**
     * Same flow as FeedData, but against the reserve-list endpoint, with only a check value and no
     * type. It turns the spinner on first, so calls after a confirm, cancel or retry also show
     * progress.
     */
    public void FeedDataEbook(String platform, String deviceid, String token, String check) {
        onRefreshCompleted(true);
        ApiInterface mApi = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        responseObservable = mApi.getReserveList(platform, deviceid, token, check)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                onRefreshCompleted(false);
                if (e instanceof SocketTimeoutException) {
                    showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                } else {
                    if (!MyApplication.isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }

                }
            }

            @Override
            public void onNext(Response<Object> response) {
                onRefreshCompleted(false);
                Gson gson = new Gson();
                if (response.code() == 200) {
                    JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        ReserveAndBorrowReturn mResponse = gson.fromJson(jsonObject, ReserveAndBorrowReturn.class);
                        reserveList.clear();
                        reserveList.addAll(mResponse.getResult());
                    }else{
                        reserveList.clear();
                    }
                    mDataAdapter.notifyDataSetChanged();

                } else {
                    if (!MyApplication.isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        }));
    }

    /**
     * Same request and handling as FeedDataEbook, except that it doesn't turn the spinner on.
     * Callers use it for eMagazine and as the fallback reload.
     */
    public void FeedDataeMagazine(String platform, String deviceid, String token, String check) {
        ApiInterface mApi = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        responseObservable = mApi.getReserveList(platform, deviceid, token, check)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                onRefreshCompleted(false);
                if (e instanceof SocketTimeoutException) {
                    showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                } else {
                    if (!MyApplication.isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }

                }
            }

            @Override
            public void onNext(Response<Object> response) {
                onRefreshCompleted(false);
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        ReserveAndBorrowReturn mResponse = gson.fromJson(jsonObject, ReserveAndBorrowReturn.class);
                        reserveList.clear();
                        reserveList.addAll(mResponse.getResult());
                    }else{
                        reserveList.clear();
                    }
                    mDataAdapter.notifyDataSetChanged();

                } else {
                    if (!MyApplication.isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        }));
    }

    /**
     * Confirms a reservation using the row's confirm_code and product_type_aid. On success it
     * reloads a list and shows a shelf-reserve message. On a non-success status it shows the
     * server's msg.
     */
    public void FeedAdd(String platform, String deviceid, String token, String check, String copy_aid, String confirm_code,String product_type_aid,final String type) {
        ApiInterface mApi = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        responseObservable = mApi.getconfirmReserve(platform, deviceid, token, check, copy_aid, confirm_code,product_type_aid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // There is no timeout branch here: every error, timeouts included, goes to the
                // offline-or-server message, with no retry.
                onRefreshCompleted(false);
                if (!MyApplication.isInternetAvailable(getActivity())) {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                } else {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                onRefreshCompleted(false);
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        // A type of exactly "eBook" reloads through FeedDataEbook with check "3".
                        // Every other type, physical ones included, reloads through
                        // FeedDataeMagazine with "4".
                        if (type.equals("eBook")){
                            FeedDataEbook("android", MyApplication.findDeviceID(getActivity()), Token, "3");
                        }else{
                            FeedDataeMagazine("android", MyApplication.findDeviceID(getActivity()), Token, "4");
                        }
                        // The message dialog opens while the reload request is still running,
                        // since that request is asynchronous.
                        showDialog(getString(R.string.app_shelf_reserve),getString(R.string.app_ok));
                    } else {
                        // The failure branch parses the body as an ErrorRequest and shows its msg
                        // as the server sent it.
                        ErrorRequest mResponse = gson.fromJson(jsonObject, ErrorRequest.class);
                        if (language.equals("th")) {
                        }
                        ProgressDialogBase.showDialog(getActivity(), mResponse.getMsg(), getString(R.string.app_ok));
                    }

                } else{
                    if (!MyApplication.isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        }));
    }

    /**
     * Cancels through the cancel-reserve endpoint. On success the reload follows mCheck, not the
     * row: "eBook" goes to FeedDataEbook("3") and any other value to FeedDataeMagazine("4"). No
     * message is shown on success.
     */
    public void FeedCancel(String platform, String deviceid, String token, String check, String copy_aid) {
        ApiInterface mApi = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        responseObservable = mApi.getCancelReserve(platform, deviceid, token, check, copy_aid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                onRefreshCompleted(false);
                if (!MyApplication.isInternetAvailable(getActivity())) {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                } else {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                onRefreshCompleted(false);
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        if (mCheck.equals("eBook")){
                            FeedDataEbook("android", MyApplication.findDeviceID(getActivity()), Token, "3");
                        }else{
                            FeedDataeMagazine("android", MyApplication.findDeviceID(getActivity()), Token, "4");
                        }
                    } else {
                        ErrorRequest mResponse = gson.fromJson(jsonObject, ErrorRequest.class);
                        if (language.equals("th")) {
                        }
                        ProgressDialogBase.showDialog(getActivity(), mResponse.getMsg(), getString(R.string.app_ok));
                    }

                } else{
                    if (!MyApplication.isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        }));
    }
    /**
     * Cancels a physical item through getCancelReserveBook. product_main_aid isn't sent to the
     * server. On success it becomes FeedData's type, so the list reloads with the "1" or "2"
     * chosen in onOkButtonClick.
     */
    public void FeedCancelBook(String platform, String deviceid, String token, String check, String copy_aid,final String product_main_aid) {
        ApiInterface mApi = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        responseObservable = mApi.getCancelReserveBook(platform, deviceid, token, check, copy_aid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                onRefreshCompleted(false);
                if (!MyApplication.isInternetAvailable(getActivity())) {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                } else {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }
            @Override
            public void onNext(Response<Object> response) {
                onRefreshCompleted(false);
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        // mCheck, lowercased, is the check value for the reload, so this
                        // fragment's argument decides the reloaded category.
                        FeedData("android", MyApplication.findDeviceID(getActivity()), Token, mCheck.toLowerCase(),product_main_aid);
                    } else {
                        ErrorRequest mResponse = gson.fromJson(jsonObject, ErrorRequest.class);
                        if (language.equals("th")) {
                        }
                        ProgressDialogBase.showDialog(getActivity(), mResponse.getMsg(), getString(R.string.app_ok));
                    }

                } else{
                    if (!MyApplication.isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }

            }
        }));
    }
    /**
     * Opens the detail screen only after two requests have both answered: the item detail for TP
     * and Aid, and the user's shelf-license check. A progress dialog is shown first and hidden on
     * every outcome.
     */
    public void FeedDetail(String platform, String deviceid, String token, String TP, String Aid) {
        ProgressDialogBase.showProgressDialog(getActivity());
        ApiInterface mApi = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        responseDetail = mApi.getDetail(platform, deviceid, token, TP, Aid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        responseCheckMyshelf = mApi.getCheckMyShelfLicense(platform, deviceid, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        // zip waits for one response from each request and pairs them into a Detailjson. An error
        // from either request ends the pair in onError.
        subscription.add(Observable.zip(responseDetail, responseCheckMyshelf, new Func2<Response<Object>, Response<Object>, Detailjson>() {
            @Override
            public Detailjson call(Response<Object> responseDetail, Response<Object> responseCheckMyshelf) {
                return new Detailjson(responseDetail, responseCheckMyshelf);
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Detailjson>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogBase.hideProgressDialog();
                        if (!MyApplication.isInternetAvailable(getActivity())) {
                            ProgressDialogBase.showDialog(getActivity(), getActivity().getString(R.string.app_internet_your), getActivity().getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(getActivity(), getActivity().getString(R.string.app_internet_server), getActivity().getString(R.string.app_ok));
                        }
                    }
                    @Override
                    public void onNext(Detailjson mDetailjson) {
                        // The progress dialog is hidden before the codes are checked, so it closes
                        // whatever the result.
                        ProgressDialogBase.hideProgressDialog();
                        // Both replies must be 200. Otherwise the offline-or-server message is
                        // shown and no screen opens.
                        if (mDetailjson.responseDetail.code() == 200 && mDetailjson.responseCheckMyshelf.code() == 200) {
                            Gson gson = new Gson();
                            JsonElement mElement = gson.toJsonTree(mDetailjson.responseDetail.body()).getAsJsonObject();
                            JsonObject jsnCheckMyshelf = gson.toJsonTree(mDetailjson.responseCheckMyshelf.body()).getAsJsonObject();
                            // DetailActivity receives the detail body as a JSON string, the type,
                            // the parent_aid, and a Position fixed at 0.
                            Intent intent = new Intent(getActivity(), DetailActivity.class);
                            intent.putExtra("Detail", mElement.toString());
                            intent.putExtra("type",TP);
                            intent.putExtra("parent_aid",Aid);
                            intent.putExtra("Position", 0);
                            // The shelf JSON is passed only when its status is check_success;
                            // otherwise CheckMyshelf is an empty string.
                            if (jsnCheckMyshelf.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                                intent.putExtra("CheckMyshelf", jsnCheckMyshelf.toString());
                            } else {
                                intent.putExtra("CheckMyshelf", "");
                            }
                            getActivity().startActivity(intent);
                        } else {
                            if (!MyApplication.isInternetAvailable(getActivity())) {
                                ProgressDialogBase.showDialog(getActivity(), getActivity().getString(R.string.app_internet_your), getActivity().getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(getActivity(), getActivity().getString(R.string.app_internet_server), getActivity().getString(R.string.app_ok));
                            }
                        }

                    }
                }));
    }

    /**
     * Shows a message with OK and Cancel buttons; neither button's callback does any work.
     * positiveText is called twice, and the later app_ok call sets the label shown, so
     * textOkButton doesn't appear on the button.
     */
    public void showDialog(String message, String textOkButton) {
        MaterialDialog builder = new MaterialDialog.Builder(getActivity())
                .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .content(message)
                .positiveText(textOkButton)
                .theme(Theme.LIGHT)
                .positiveText(R.string.app_ok)
                .negativeText(R.string.app_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                })
                .build();
        // Stores the dialog in the shared static ProgressDialogBase.mDialog, replacing whatever
        // dialog that field held.
        ProgressDialogBase.mDialog = builder;
        builder.show();

    }
    /**
     * Retry dialog shown after timeouts. It can't be dismissed without its button, and pressing
     * the button runs the load again for the current category.
     */
    public void showDialogAgain(String message, String textOkButton) {
        MaterialDialog builder = new MaterialDialog.Builder(getActivity())
                .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .content(message)
                .cancelable(false)
                .positiveText(textOkButton)
                .theme(Theme.LIGHT)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // Retry uses the same "1" and "2" types for physical items, but passes "3"
                        // and "4" as the check value for eBook and eMagazine. This matches the
                        // reloads after confirm and cancel, not the "book" and "magazine" used on
                        // first load and refresh.
                        if(mCheck.equals("Book")){
                            FeedData("android", MyApplication.findDeviceID(getActivity()), Token, mCheck.toLowerCase(),"1");
                        }else if (mCheck.equals("Magazine")){
                            FeedData("android", MyApplication.findDeviceID(getActivity()), Token, mCheck.toLowerCase(),"2");
                        }else if (mCheck.equals("eBook")){
                            FeedDataEbook("android", MyApplication.findDeviceID(getActivity()), Token, "3");
                        }else if (mCheck.equals("eMagazine")){
                            FeedDataeMagazine("android", MyApplication.findDeviceID(getActivity()), Token, "4");
                        }
                    }
                })
                .build();
        // Like showDialog, stores this dialog in ProgressDialogBase.mDialog before showing it.
        ProgressDialogBase.mDialog = builder;
        builder.show();

    }
}
