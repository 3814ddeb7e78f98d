/*
 * Shows one of four filtered lists of the user's loan history, picked by the "check" argument, and
 * opens a detail screen when an entry's view button is tapped. newInstance stores the arguments,
 * onCreate reads them with the saved token and language, and onCreateView builds the grid and
 * starts the Feed method that matches mCheck. The same dispatch runs on pull-to-refresh and from
 * the retry button of the timeout dialog. Every Feed method refills reserveList in place on the
 * main thread and notifies mDataAdapter, which shares that list. All requests join one
 * CompositeSubscription that onDestroy unsubscribes.
 */
package com.telrivan.skillbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.telrivan.skillbox.adapter.HistoryAdapter;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.helper.LocaleHelper;
import com.telrivan.skillbox.json.Detailjson;
import com.telrivan.skillbox.json.ErrorRequest;
import com.telrivan.skillbox.json.History;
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

import static com.telrivan.skillbox.epubtest.MyApplication.font;
import static com.telrivan.skillbox.epubtest.MyApplication.isInternetAvailable;

/**
 * Implements HistoryAdapter.OnItemClickListener and registers itself with the adapter in
 * onCreateView, so the adapter's view-button taps arrive in onViewButtonClick.
 */
public class BorrowingListFragment extends Fragment implements HistoryAdapter.OnItemClickListener {

    private HistoryAdapter mDataAdapter;
    private AutofitRecyclerView recyclerView;
    /**
     * The adapter is built with this exact list object, so the Feed methods must clear and refill
     * it rather than assign a new list; a new list would leave the adapter drawing the old rows.
     */
    private List<History.ResultBean> reserveList = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds the "check" argument; only "Book", "Magazine", "eBook" and "eMagazine" start a
     * request, any other value leaves the list empty, and a null value makes the equals calls
     * throw NullPointerException.
     */
    String mCheck;
    String mAid;
    /**
     * Session token read from the "my_user_prefs" preferences; it is an empty string when none is
     * stored, and it is sent unchanged with every request.
     */
    String Token;
    String mCategory;
    String mJson;
    String mNode_id;
    /**
     * Parent_aidDetail and typeDetail are written by onViewButtonClick from the tapped entry just
     * before FeedDetail runs.
     */
    String Parent_aidDetail;
    String typeDetail;
    String mShow_option;
    String mType;
    String mOrder;
    String language;

    /**
     * Each Feed call overwrites responseObservable, so the field only holds the latest request;
     * earlier requests stay alive and cancellable through subscription alone.
     */
    private Observable<Response<Object>> responseObservable,responseDetail,responseCheckMyshelf;
    /**
     * In RxJava 1 a CompositeSubscription that has been unsubscribed unsubscribes anything added
     * later right away, so requests started after onDestroy never deliver callbacks.
     */
    private CompositeSubscription subscription = new CompositeSubscription();

    public BorrowingListFragment() {
    }

    /**
     * The values go into the fragment's arguments Bundle so the framework can rebuild the fragment
     * with them after recreation; onCreate reads them back under the same three keys.
     */
    public static BorrowingListFragment newInstance(String mJson, String mCheck, String node_id) {
        BorrowingListFragment fragment = new BorrowingListFragment();
        Bundle args = new Bundle();
        args.putString("json",mJson);
        args.putString("check",mCheck);
        args.putString("node_id",node_id);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an attached context, which onCreate has; the preferences name must match the
        // one used wherever the token is saved, or Token falls back to an empty string.
        MySharedPreferences mMySharedPreferences = MySharedPreferences.getInstance(getContext(), "my_user_prefs");
        Token = mMySharedPreferences.getString("token", "");
        language = LocaleHelper.getLanguage(getActivity());
        // getArguments() is only non-null when the fragment came from newInstance; the public
        // empty constructor alone would make these three reads throw.
        mJson = getArguments().getString("json");
        mCheck = getArguments().getString("check");
        mNode_id = getArguments().getString("node_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_bookstatus, container, false);

        recyclerView = rootView.findViewById(R.id.recycler);
        recyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        // The adapter is given reserveList and this fragment as listener before any data arrive,
        // so the first notifyDataSetChanged only has to redraw.
        recyclerView.setHasFixedSize(true);
        mDataAdapter = new HistoryAdapter(getActivity(), reserveList);
        recyclerView.setAdapter(mDataAdapter);
        mDataAdapter.setOnItemClickListener(this);

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorBlack_800, R.color.colorBlack_800, R.color.colorBlack_800);
        // Pull-to-refresh runs the same mCheck dispatch as the first load below and the retry
        // dialog, so all three must be changed together when a mode is added.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(mCheck.equals("Book")){
                    FeedDataBook("android", MyApplication.findDeviceID(getActivity()), Token);
                }
                else if(mCheck.equals("Magazine")){
                    FeedDataMagazine("android", MyApplication.findDeviceID(getActivity()),Token);
                }
                else if(mCheck.equals("eBook")){
                    FeedDataEbook("android",MyApplication.findDeviceID(getActivity()),Token);
                }
                else if(mCheck.equals("eMagazine")){
                    FeedBorrow_ReturnData("android", MyApplication.findDeviceID(getActivity()), Token);
                }
            }
        });

        // The request is asynchronous, so the view is returned with an empty list and the rows
        // appear when onNext refills reserveList.
        if(mCheck.equals("Book")){
            FeedDataBook("android", MyApplication.findDeviceID(getActivity()), Token);
        }
        else if(mCheck.equals("Magazine")){
            FeedDataMagazine("android", MyApplication.findDeviceID(getActivity()),Token);
        }
        else if(mCheck.equals("eBook")){
            FeedDataEbook("android", MyApplication.findDeviceID(getActivity()),Token);
        }
        else if(mCheck.equals("eMagazine")){
            FeedBorrow_ReturnData("android", MyApplication.findDeviceID(getActivity()), Token);
        }


        return rootView;
    }


    /**
     * Every Feed callback passes false here to stop the spinner; only FeedDataEbook passes true at
     * the start, the other modes rely on the spinner the layout shows while the user pulls.
     */
    private void onRefreshCompleted(boolean isRefreshing) {
        mSwipeRefreshLayout.setRefreshing(isRefreshing);
    }


    /**
     * Loads the borrow/return list and keeps only entries whose returning date is empty and whose
     * type is "book". For example, a book with no return date is kept, while a book with a return
     * date or a magazine entry is dropped.
     */
    public void FeedDataBook(String os, String uuid, String token) {
        // subscribeOn runs the network call on a new thread, and observeOn brings the callbacks
        // back to the main thread, which they need because they touch the adapter and show
        // dialogs.
        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class)
                .getBorrow_Return(os, uuid, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                onRefreshCompleted(false);
                // A timeout gets the retry dialog, which reruns the load; any other error gets a
                // single-button dialog whose text depends on whether the device is online.
                if (e instanceof SocketTimeoutException) {
                    showDialogAgain(getString(R.string.app_internet_timeout),getString(R.string.app_try_again));
                } else{
                    if (!isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your),getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server),getString(R.string.app_ok));
                    }
                }
            }

            @Override
            public void onNext(Response<Object> result) {
                onRefreshCompleted(false);
                if (result.code() == 200) {
                    Gson gson = new Gson();
                    // The body is typed as Object, so Gson turns it back into a JSON tree to read
                    // the status field and then maps the same tree onto History.
                    JsonObject jsonObject = gson.toJsonTree(result.body()).getAsJsonObject();
                    // The field name and the success value both come from string resources, so
                    // they must match the server's response keys.
                    String checkStatus = jsonObject.get(getString(R.string.check_status)).getAsString();
                    if (checkStatus.equals(getString(R.string.check_success))) {
                        History mData = gson.fromJson(jsonObject, History.class);
                        // Clearing first keeps repeated refreshes from stacking duplicate rows.
                        reserveList.clear();
                        for (int i = 0; i < mData.getResult().size(); i++) {
                            if (mData.getResult().get(i).getReturning_date().isEmpty() && mData.getResult().get(i).getType().equals("book")) { //book ยืม Book ปกติ
                                reserveList.add(mData.getResult().get(i));
                            }
                        }
                        mDataAdapter.notifyDataSetChanged();
                    } else {
                        // A non-success status empties the grid instead of leaving rows from an
                        // earlier load on screen.
                        reserveList.clear();
                        mDataAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A non-200 HTTP code reports a connection problem rather than a server
                    // message, choosing the text by the device's current connectivity.
                    if (!isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your),getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server),getString(R.string.app_ok));
                    }
                }
            }
        }));
    }

    /**
     * Uses the same borrow/return endpoint as FeedDataBook but keeps unreturned entries whose type
     * is "magazine".
     */
    public void FeedDataMagazine(String os, String uuid, String token) {
        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class)
                .getBorrow_Return(os, uuid, token)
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
                    showDialogAgain(getString(R.string.app_internet_timeout),getString(R.string.app_try_again));

                } else{
                    if (!isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your),getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server),getString(R.string.app_ok));
                    }
                }
            }

            @Override
            public void onNext(Response<Object> result) {
                onRefreshCompleted(false);
                if (result.code() == 200) {
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.toJsonTree(result.body()).getAsJsonObject();
                    String checkStatus = jsonObject.get(getString(R.string.check_status)).getAsString();
                    if (checkStatus.equals(getString(R.string.check_success))) {
                        History mData = gson.fromJson(jsonObject, History.class);
                        reserveList.clear();
                        for (int i = 0; i < mData.getResult().size(); i++) {
                            if (mData.getResult().get(i).getReturning_date().isEmpty() && mData.getResult().get(i).getType().equals("magazine")) {
                                reserveList.add(mData.getResult().get(i));
                            }
                        }
                        mDataAdapter.notifyDataSetChanged();
                    } else {
                        reserveList.clear();
                        mDataAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (!isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your),getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server),getString(R.string.app_ok));
                    }
                }
            }
        }));
    }

    /**
     * Uses the history endpoint instead and keeps entries whose status is "on shelf" and whose
     * type is "book"; it sets the spinner on itself, so the first load shows progress too.
     */
    public void FeedDataEbook(String os, String uuid, String token) {
        onRefreshCompleted(true);
        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class)
                .getHistory(os, uuid, token)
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
                    showDialogAgain(getString(R.string.app_internet_timeout),getString(R.string.app_try_again));
                } else{
                    if (!isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your),getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server),getString(R.string.app_ok));
                    }
                }
            }

            @Override
            public void onNext(Response<Object> result) {
                onRefreshCompleted(false);

                Gson gson = new Gson();
                if (result.code() == 200) {
                    JsonObject jsonObject = gson.toJsonTree(result.body()).getAsJsonObject();
                    String checkStatus = jsonObject.get(getString(R.string.check_status)).getAsString();
                    if (checkStatus.equals(getString(R.string.check_success))) {
                        History mData = gson.fromJson(jsonObject, History.class);
                        reserveList.clear();
                        for (int i = 0; i < mData.getResult().size(); i++) {
                            // Filters on status rather than on the return date, unlike the two
                            // borrow/return modes above.
                            if (mData.getResult().get(i).getStatus().equals("on shelf") && mData.getResult().get(i).getType().equals("book")) {
                                reserveList.add(mData.getResult().get(i));
                            }
                        }
                        mDataAdapter.notifyDataSetChanged();
                    } else {
                        reserveList.clear();
                        mDataAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (!isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your),getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server),getString(R.string.app_ok));
                    }
                }
            }
        }));
    }

    /**
     * Serves the "eMagazine" mode: history endpoint, entries whose status is "on shelf" and whose
     * type is "magazine".
     */
    public void FeedBorrow_ReturnData(String os, String uuid, String token) {
        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class)
                .getHistory(os, uuid, token)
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
                    showDialogAgain(getString(R.string.app_internet_timeout),getString(R.string.app_try_again));
                } else{
                    if (!isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your),getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server),getString(R.string.app_ok));
                    }
                }
            }

            @Override
            public void onNext(Response<Object> result) {
                onRefreshCompleted(false);

                if (result.code() == 200) {
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.toJsonTree(result.body()).getAsJsonObject();
                    String checkStatus = jsonObject.get(getString(R.string.check_status)).getAsString();
                    if (checkStatus.equals(getString(R.string.check_success))) {
                        History mData = gson.fromJson(jsonObject, History.class);
                        reserveList.clear();
                        for (int i = 0; i < mData.getResult().size(); i++) {
                            if (mData.getResult().get(i).getStatus().equals("on shelf") && mData.getResult().get(i).getType().equals("magazine")) {
                                reserveList.add(mData.getResult().get(i));
                            }
                        }
                        mDataAdapter.notifyDataSetChanged();
                    } else {
                        reserveList.clear();
                        mDataAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (!isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your),getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server),getString(R.string.app_ok));
                    }
                }
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each Feed method adds its request to subscription, so every request still running is
        // cancelled here. Unsubscribing keeps their callbacks from calling getString or getActivity
        // once the fragment is gone.
        if (subscription != null) subscription.unsubscribe();
    }

    /**
     * Reads from the list the adapter passes in, which hides the field of the same name; the type
     * and parent_aid of the tapped entry select which detail FeedDetail loads.
     */
    @Override
    public void onViewButtonClick(int position, List<History.ResultBean> reserveList) {
        typeDetail = reserveList.get(position).getType();
        Parent_aidDetail = reserveList.get(position).getParent_aid();
        FeedDetail("android", MyApplication.findDeviceID(getActivity()), Token, reserveList.get(position).getType(), reserveList.get(position).getParent_aid());
    }

    /**
     * Shows a progress dialog, then sends the detail request and the shelf-license request at the
     * same time; whichever way the pair ends, the dialog is hidden in onNext or onError.
     */
    public void FeedDetail(String os, String uuid, String token, String type, String aid) {
        ProgressDialogBase.showProgressDialog(getActivity());
        ApiInterface apiService = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        responseDetail = apiService.getDetail(os, uuid, token, type, aid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        responseCheckMyshelf = apiService.getCheckMyShelfLicense( os,  uuid,  token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        // zip waits until both requests have produced a response and pairs them into one
        // Detailjson; if either request fails, onError runs once and no pair is built.
        subscription.add(Observable.zip(responseDetail, responseCheckMyshelf, new Func2<Response<Object>, Response<Object>, Detailjson>() {
            @Override
            public Detailjson call(Response<Object> responsedetail, Response<Object> responseCheckMyshelf) {
                return new Detailjson(responsedetail, responseCheckMyshelf);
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
                        if (!isInternetAvailable(getActivity())) {
                            ProgressDialogBase.showDialog(getActivity(), getActivity().getString(R.string.app_internet_your),getActivity().getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(getActivity(), getActivity().getString(R.string.app_internet_server),getActivity().getString(R.string.app_ok));
                        }
                    }

                    @Override
                    public void onNext(Detailjson result) {
                        ProgressDialogBase.hideProgressDialog();
                        // Both responses must be 200 before the detail screen opens; if either is
                        // not, the user gets the connectivity-based message instead.
                        if (result.responseDetail.code() == 200 && result.responseCheckMyshelf.code() == 200) {
                            Gson gson = new Gson();
                            // The whole detail body is passed on as a JSON string, together with
                            // the type and aid used for the request and a fixed position of 0.
                            JsonElement jsonElement = gson.toJsonTree(result.responseDetail.body()).getAsJsonObject();
                            JsonObject jsonObjectCheckmyshelf = gson.toJsonTree(result.responseCheckMyshelf.body()).getAsJsonObject();
                            Intent intent = new Intent(getActivity(), DetailActivity.class);
                            intent.putExtra("Detail", jsonElement.toString());
                            intent.putExtra("type", type);
                            intent.putExtra("parent_aid", aid);
                            intent.putExtra("Position", 0);
                            String checkStatus = jsonObjectCheckmyshelf.get(getString(R.string.check_status)).getAsString();
                             // When the shelf-license status is not success, an empty string is
                             // sent, so DetailActivity always finds a "CheckMyshelf" extra.
                             if (checkStatus.equals(getString(R.string.check_success))) {
                                intent.putExtra("CheckMyshelf", jsonObjectCheckmyshelf.toString());
                            }else{
                                 intent.putExtra("CheckMyshelf","");
                             }
                            getActivity().startActivity(intent);
                        } else {
                            if (!isInternetAvailable(getActivity())) {
                                ProgressDialogBase.showDialog(getActivity(), getActivity().getString(R.string.app_internet_your),getActivity().getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(getActivity(), getActivity().getString(R.string.app_internet_server),getActivity().getString(R.string.app_ok));
                            }
                        }
                    }
                }));
    }

    /**
     * Sends a reservation cancel for node_id and name; on a success status it reloads through
     * FeedDataBook, whatever mCheck is.
     */
    public void FeedCancel(String os, String uuid, String token, String node_id, String name) {
        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class)
                .getCancelReserveBook(os, uuid, token, node_id, name)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                onRefreshCompleted(false);
                if (!isInternetAvailable(getActivity())) {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your),getString(R.string.app_ok));
                } else {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server),getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> result) {
               onRefreshCompleted(false);

                if (result.code() == 200) {
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.toJsonTree(result.body()).getAsJsonObject();
                    String checkStatus = jsonObject.get(getString(R.string.check_status)).getAsString();
                    if (checkStatus.equals(getString(R.string.check_success))) {
                        FeedDataBook("android", MyApplication.findDeviceID(getActivity()), Token);
                    }else{
                        // On a non-success status the body is mapped to ErrorRequest and the
                        // server's own message text is shown.
                        ErrorRequest mData = gson.fromJson(jsonObject, ErrorRequest.class);
                        if(language.equals("th")){
                            ProgressDialogBase.showDialog(getActivity(), mData.getMsg(), getString(R.string.app_ok));
                        }else{
                            ProgressDialogBase.showDialog(getActivity(), mData.getMsg(), getString(R.string.app_ok));
                        }
                    }
                } else {
                    if (!isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your),getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server),getString(R.string.app_ok));
                    }
                }
            }
        }));
    }

    /**
     * Builds a dialog that cannot be dismissed by back or outside touch, so the user has to press
     * the retry button; it replaces whatever dialog ProgressDialogBase.mDialog held before.
     */
    public  void showDialogAgain(String message,String TextPositive) {
        ProgressDialogBase.mDialog = new MaterialDialog.Builder(getActivity())
                .typeface(font(getActivity()), font(getActivity()))
                .content(message)
                .cancelable(false)
                .positiveText(TextPositive)
                .theme(Theme.LIGHT)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialogInterface, @NonNull DialogAction which) {
                            // Retry reruns the load for the current mode; if it times out again,
                            // onError opens a new dialog the same way.
                            if(mCheck.equals("Book")){
                                FeedDataBook("android", MyApplication.findDeviceID(getActivity()), Token);
                            }
                            else if(mCheck.equals("Magazine")){
                                FeedDataMagazine("android", MyApplication.findDeviceID(getActivity()),Token);
                            }
                            else if(mCheck.equals("eBook")){
                                FeedDataEbook("android",MyApplication.findDeviceID(getActivity()),Token);
                            }
                            else if(mCheck.equals("eMagazine")){
                                FeedBorrow_ReturnData("android", MyApplication.findDeviceID(getActivity()), Token);
                            }
                    }
                })
                .build();
        ProgressDialogBase.mDialog.show();
    }


}
