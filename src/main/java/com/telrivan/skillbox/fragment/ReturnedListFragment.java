/*
 * Shows one tab of a member's returned items as a grid list that loads from the server, filters by
 * kind, and refreshes on swipe, on retry or after a cancel. The "check" argument picks one of four
 * loaders. Each loader runs its request off the main thread, then on the main thread clears
 * reserveList, refills it with matching entries on success and tells HistoryAdapter, which holds
 * the same list. The adapter's button callbacks either cancel a reservation, which reloads the tab
 * on success, or fetch details and a shelf check together and open DetailActivity. onCreate must
 * run before onCreateView, which builds the adapter before the first load; onDestroy drops every
 * pending request.
 */
package com.telrivan.skillbox.fragment;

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

/**
 * Registered as the adapter's click listener in onCreateView, so the button methods below receive
 * the tapped position together with the list the adapter passes in.
 */
public class ReturnedListFragment extends Fragment implements HistoryAdapter.OnItemClickListener {

    private AutofitRecyclerView recyclerView;
    /**
     * Backing list shared by reference with mDataAdapter. Loaders change this same instance in
     * place and then call notifyDataSetChanged, so it is cleared and refilled, never reassigned; a
     * new list here would leave the adapter showing the old one.
     */
    private List<History.ResultBean> reserveList = new ArrayList<>();
    private HistoryAdapter mDataAdapter;
    /**
     * Holds every request started by the loaders, by FeedCancel and by FeedDetail. onDestroy
     * unsubscribes them all.
     */
    private CompositeSubscription subscription = new CompositeSubscription();
    /**
     * Each call to a loader or to FeedCancel overwrites responseObservable, so it refers only to
     * the latest request. Earlier ones keep running, because their subscriptions live in
     * subscription. responseDetail and responseCheckMyshelf are the two requests that FeedDetail
     * zips together.
     */
    private Observable<Response<Object>> responseObservable, responseDetail, responseCheckMyshelf;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Token is read from shared preferences and sent with every request. mCheck picks the loader
     * and filter this tab uses.
     */
    String Token, mJson, language, mType, mOrder, mCategory, mAid, mCheck, mShow_option, mNode_id;

    /**
     * Factory that stores the three values under the keys onCreate reads back. check must be
     * exactly Book, Magazine, eBook or eMagazine for any list to load, because the dispatch in
     * this class has no branch for other values.
     */
    public static ReturnedListFragment newInstance(String json, String check, String node_id) {
        ReturnedListFragment fragment = new ReturnedListFragment();
        Bundle args = new Bundle();
        args.putString("json", json);
        args.putString("check", check);
        args.putString("node_id", node_id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * true shows the swipe spinner and false hides it. Every loader callback passes false, so the
     * spinner stops once a request answers or fails.
     */
    private void onRefreshCompleted(boolean check) {
        mSwipeRefreshLayout.setRefreshing(check);
    }

    /**
     * Loader for the eMagazine tab. It calls getHistory and keeps only entries whose status is
     * return and whose type is magazine. For example, of the entries (return, magazine), (return,
     * book) and (borrow, magazine), only the first is shown.
     */
    public void FeedBorrow_ReturnData(final String database_api, String membercode, String Token) {
        final ApiInterface apiService = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        // subscribeOn moves the network call onto a new thread. observeOn delivers the callbacks
        // back on the main thread, where views, reserveList and the adapter may be touched.
        responseObservable = apiService.getHistory(database_api, membercode, Token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                onRefreshCompleted(false);
                // A timeout gets a dialog whose button repeats this tab's load. Any other error
                // only gets an OK dialog, worded by whether the device has a connection at all.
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
            public void onNext(Response<Object> appInfoResponse) {
                onRefreshCompleted(false);
                // Only HTTP 200 is parsed. Any other code leaves the current list as it was and
                // shows the same connection-based message as onError.
                if (appInfoResponse.code() == 200) {
                    Gson gson = new Gson();
                    // The body arrives as a plain Object, so it is turned into a JSON tree first.
                    // That lets the status field be read before the whole object is mapped onto
                    // History.
                    JsonElement json = gson.toJsonTree(appInfoResponse.body());
                    JsonObject jsonObject = json.getAsJsonObject();
                    // Both the status field name and the success value come from string resources,
                    // so changing either changes what counts as success for every request in this
                    // class.
                    if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        History appinfo = gson.fromJson(jsonObject, History.class);
                        // Cleared in place before refilling, so a reload replaces the entries
                        // instead of appending to them, and the adapter, which holds this same
                        // list, sees the new contents.
                        reserveList.clear();
                        for (int i = 0; i < appinfo.getResult().size(); i++) {
                            if (appinfo.getResult().get(i).getStatus().equals("return") && appinfo.getResult().get(i).getType().equals("magazine")) {
                                reserveList.add(appinfo.getResult().get(i));
                            }
                        }
                        mDataAdapter.notifyDataSetChanged();
                    } else {
                        // A non-success status is shown as no items, so the tab shows an empty
                        // list instead of stale entries.
                        reserveList.clear();
                        mDataAdapter.notifyDataSetChanged();
                    }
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
     * Cancels one reservation, identified by the item's type and copy_aid, then reloads the
     * current tab on success. Unlike the loaders, a timeout here gets no retry dialog, only the OK
     * dialog.
     */
    public void FeedCancel(final String platform, String membercode, String token, String type, String copy_aid) {
        final ApiInterface apiService = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        responseObservable = apiService.getCancelReserveBook(platform, membercode, token, type, copy_aid)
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
            public void onNext(Response<Object> appInfoResponse) {
                onRefreshCompleted(false);
                // A 200 reply with a failed status is shown with the server's own message. Any
                // other HTTP code gets the generic connection message.
                if (appInfoResponse.code() == 200) {
                    Gson gson = new Gson();
                    JsonElement json = gson.toJsonTree(appInfoResponse.body());
                    JsonObject jsonObject = json.getAsJsonObject();
                    if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        // A successful cancel reloads the list of this tab's own kind, as a
                        // refresh does.
                        if (mCheck.equals("Book")) {
                            FeedDataBook("android", MyApplication.findDeviceID(getActivity()), Token, "1");
                        } else if (mCheck.equals("Magazine")) {
                            FeedDataMagazine("android", MyApplication.findDeviceID(getActivity()), Token, "2");
                        } else if (mCheck.equals("eBook")) {
                            FeedDataEbook("android", MyApplication.findDeviceID(getActivity()), Token, "3");
                        } else if (mCheck.equals("eMagazine")) {
                            FeedBorrow_ReturnData("android", MyApplication.findDeviceID(getActivity()), Token);
                        }
                    } else {
                        // On a failed status the body is read as ErrorRequest, and its msg is
                        // shown unchanged in the dialog.
                        ErrorRequest appinfo = gson.fromJson(jsonObject, ErrorRequest.class);
                        ProgressDialogBase.showDialog(getActivity(), appinfo.getMsg(), getString(R.string.app_ok));
                    }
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
     * Loader for the Book tab. It calls getBorrow_Return and keeps entries whose returning date is
     * non-empty and whose type is book. Status is not checked, unlike in the eBook and eMagazine
     * loaders.
     */
    public void FeedDataBook(final String platform, String membercode, String token, String categoryCode) {
        final ApiInterface apiService = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        responseObservable = (apiService.getBorrow_Return(platform, membercode, token))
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
            public void onNext(Response<Object> appInfoResponse) {
                onRefreshCompleted(false);
                if (appInfoResponse.code() == 200) {
                    Gson gson = new Gson();
                    JsonElement json = gson.toJsonTree(appInfoResponse.body());
                    JsonObject jsonObject = json.getAsJsonObject();
                    if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        History appinfo = gson.fromJson(jsonObject, History.class);
                        reserveList.clear();
                        for (int i = 0; i < appinfo.getResult().size(); i++) {
                            // An entry counts as returned here when it carries a returning date. A
                            // book with an empty date is dropped, and one with any date is kept,
                            // whatever its status.
                            if (!appinfo.getResult().get(i).getReturning_date().isEmpty() && appinfo.getResult().get(i).getType().equals("book")) {
                                reserveList.add(appinfo.getResult().get(i));
                            }
                        }
                        mDataAdapter.notifyDataSetChanged();
                    } else {
                        reserveList.clear();
                        mDataAdapter.notifyDataSetChanged();
                    }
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
     * Loader for the eBook tab, and the only loader that turns the spinner on itself. Because of
     * that, the initial load, a retry and the reload after a cancel show progress on this tab as
     * well. It keeps entries whose status is return and whose type is book.
     */
    public void FeedDataEbook(final String platform, String membercode, String token, String categoryCode) {
        onRefreshCompleted(true);
        final ApiInterface apiService = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        responseObservable = (apiService.getHistory(platform, membercode, token))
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
            public void onNext(Response<Object> appInfoResponse) {
                onRefreshCompleted(false);
                Gson gson = new Gson();
                if (appInfoResponse.code() == 200) {
                    JsonElement json = gson.toJsonTree(appInfoResponse.body());
                    JsonObject jsonObject = json.getAsJsonObject();
                    if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        History appinfo = gson.fromJson(jsonObject, History.class);
                        reserveList.clear();
                        for (int i = 0; i < appinfo.getResult().size(); i++) {
                            // Same source and status rule as the eMagazine loader; only the kept
                            // type differs, book here.
                            if (appinfo.getResult().get(i).getStatus().equals("return") && appinfo.getResult().get(i).getType().equals("book")) {
                                reserveList.add(appinfo.getResult().get(i));
                            }
                        }
                        mDataAdapter.notifyDataSetChanged();
                    } else {
                        reserveList.clear();
                        mDataAdapter.notifyDataSetChanged();
                    }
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
     * Loader for the Magazine tab. It uses the same request and date rule as FeedDataBook but
     * keeps type magazine. With the entries (magazine, dated), (magazine, undated) and (book,
     * dated), only the first stays.
     */
    public void FeedDataMagazine(final String platform, String membercode, String token, String categoryCode) {
        final ApiInterface apiService = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        responseObservable = (apiService.getBorrow_Return(platform, membercode, token))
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
            public void onNext(Response<Object> appInfoResponse) {
                onRefreshCompleted(false);
                if (appInfoResponse.code() == 200) {
                    Gson gson = new Gson();
                    JsonElement json = gson.toJsonTree(appInfoResponse.body());
                    JsonObject jsonObject = json.getAsJsonObject();
                    if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        History appinfo = gson.fromJson(jsonObject, History.class);
                        reserveList.clear();
                        for (int i = 0; i < appinfo.getResult().size(); i++) {
                            // The date test runs first, so an undated entry is dropped before its
                            // type is compared.
                            if (!appinfo.getResult().get(i).getReturning_date().isEmpty() && appinfo.getResult().get(i).getType().equals("magazine")) {
                                reserveList.add(appinfo.getResult().get(i));
                            }
                        }
                        mDataAdapter.notifyDataSetChanged();
                    } else {
                        reserveList.clear();
                        mDataAdapter.notifyDataSetChanged();
                    }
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
     * Reads the saved token and the arguments before any view exists, so mCheck and Token are set
     * when onCreateView starts the first load. getArguments must not be null here, so the fragment
     * has to be created through newInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MySharedPreferences preferences = MySharedPreferences.getInstance(getContext(), "my_user_prefs");
        // A missing preference yields an empty token, which is still sent with each request.
        Token = preferences.getString("token", "");
        language = LocaleHelper.getLanguage(getActivity());
        mJson = getArguments().getString("json");
        mCheck = getArguments().getString("check");
        mNode_id = getArguments().getString("node_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.fragment_bookstatus, container, false);
        recyclerView = (AutofitRecyclerView) view.findViewById(R.id.recycler);
        recyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        recyclerView.setHasFixedSize(true);
        // The adapter must exist before the first load below, since every loader's callback calls
        // notifyDataSetChanged on it.
        mDataAdapter = new HistoryAdapter(getActivity(), reserveList);
        recyclerView.setAdapter(mDataAdapter);
        mDataAdapter.setOnItemClickListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorBlack_800, R.color.colorBlack_800, R.color.colorBlack_800);
        // A swipe reruns the same loader as the initial load. The gesture itself shows the
        // spinner, and each loader's callback hides it again.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (mCheck.equals("Book")) {
                            FeedDataBook("android", MyApplication.findDeviceID(getActivity()), Token, "1");
                        } else if (mCheck.equals("Magazine")) {
                            FeedDataMagazine("android", MyApplication.findDeviceID(getActivity()), Token, "2");
                        } else if (mCheck.equals("eBook")) {
                            FeedDataEbook("android", MyApplication.findDeviceID(getActivity()), Token, "3");
                        } else if (mCheck.equals("eMagazine")) {
                            FeedBorrow_ReturnData("android", MyApplication.findDeviceID(getActivity()), Token);
                        }
                    }
                });
        // This is the initial load. It uses the same mapping as the refresh listener, the retry
        // dialog and the reload after a cancel, so all four must be kept in step.
        if (mCheck.equals("Book")) {
            FeedDataBook("android", MyApplication.findDeviceID(getActivity()), Token, "1");
        } else if (mCheck.equals("Magazine")) {
            FeedDataMagazine("android", MyApplication.findDeviceID(getActivity()), Token, "2");
        } else if (mCheck.equals("eBook")) {
            FeedDataEbook("android", MyApplication.findDeviceID(getActivity()), Token, "3");
        } else if (mCheck.equals("eMagazine")) {
            FeedBorrow_ReturnData("android", MyApplication.findDeviceID(getActivity()), Token);
        }
        return view;
    }

    /**
     * Cancels only when the button's label equals the cancel-reserve string, so the same button
     * can show other labels without sending a request. position indexes the list passed in, which
     * shadows the field of the same name.
     */
    public void onOkButtonClick(int position, List<History.ResultBean> reserveList, Button mBtn_ok) {

        if (mBtn_ok.getText().toString().equals(getString(R.string.btn_cancel_reserve))) {
            FeedCancel("android", MyApplication.findDeviceID(getActivity()), Token, reserveList.get(position).getType(), reserveList.get(position).getCopy_aid());
        }
    }

    /**
     * Cancels without checking any label; the item's type and copy_aid go straight to FeedCancel.
     */
    public void onCancelButtonClick(int position, List<History.ResultBean> reserveList) {
        FeedCancel("android", MyApplication.findDeviceID(getActivity()), Token, reserveList.get(position).getType(), reserveList.get(position).getCopy_aid());
    }

    @Override
    public void onViewButtonClick(int position, List<History.ResultBean> reserveList) {
        // Details are looked up by parent_aid, while a cancel sends copy_aid.
        FeedDetail("android", MyApplication.findDeviceID(getActivity()), Token, reserveList.get(position).getType(), reserveList.get(position).getParent_aid());
    }

    /**
     * Fetches an item's details and the member's shelf check in parallel, and opens DetailActivity
     * only when both have answered. A blocking progress dialog is shown first and hidden in both
     * onNext and onError, so the dialog is removed whichever way the pair of requests ends.
     */
    public void FeedDetail(final String platform, String membercode, String token, final String mType, final String mId) {
        ProgressDialogBase.showProgressDialog(getActivity());
        final ApiInterface apiService = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        responseDetail = (apiService.getDetail(platform, membercode, token, mType, mId))
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        responseCheckMyshelf = (apiService.getCheckMyShelfLicense(platform, membercode, token))
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        // zip waits for one response from each request and pairs them into a Detailjson. If either
        // request fails, onError runs and no pair is made.
        Observable<Detailjson> zipObservable = Observable.zip(responseDetail, responseCheckMyshelf, new Func2<Response<Object>, Response<Object>, Detailjson>() {
            @Override
            public Detailjson call(Response<Object> responseDetail, Response<Object> responseCheckMyshelf) {
                return new Detailjson(responseDetail, responseCheckMyshelf);
            }
        });
        // The zipped result is delivered on the main thread, where the Intent is built and the
        // activity is started.
        subscription.add(zipObservable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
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
                    public void onNext(Detailjson detailjson) {
                        ProgressDialogBase.hideProgressDialog();
                        // Both responses must be 200. If either is not, the detail screen is not
                        // opened and the connection-based message is shown instead.
                        if (detailjson.responseDetail.code() == 200 && detailjson.responseCheckMyshelf.code() == 200) {
                            Gson gson = new Gson();
                            JsonElement json = gson.toJsonTree(detailjson.responseDetail.body());
                            JsonObject jsonObject = json.getAsJsonObject();
                            JsonElement json2 = gson.toJsonTree(detailjson.responseCheckMyshelf.body());
                            JsonObject jsonObject2 = json2.getAsJsonObject();
                            Intent intent = new Intent(getActivity(), DetailActivity.class);
                            // The details are passed as the JSON text of the response body,
                            // together with the type and id used to fetch them.
                            intent.putExtra("Detail", jsonObject.toString());
                            intent.putExtra("type", mType);
                            intent.putExtra("parent_aid", mId);
                            intent.putExtra("Position", 0);
                            // The shelf check is forwarded only when its status is success;
                            // otherwise an empty string is sent, so DetailActivity receives the
                            // extra either way.
                            intent.putExtra("CheckMyshelf", jsonObject2.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success)) ? jsonObject2.toString() : "");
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
     * Retry dialog shown after a timeout. It is stored in ProgressDialogBase.mDialog, replacing
     * the reference held there, and it cannot be cancelled by back or by touching outside it. The
     * user has to press the button, which reruns the loader chosen by mCheck, the same mapping the
     * initial load uses.
     */
    public void showDialogAgain(@NonNull String detail_content, String positive) {
        ProgressDialogBase.mDialog = new MaterialDialog.Builder(getActivity())
                .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .content(detail_content)
                .cancelable(false)
                .positiveText(positive)
                .theme(Theme.LIGHT)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (mCheck.equals("Book")) {
                            FeedDataBook("android", MyApplication.findDeviceID(getActivity()), Token, "1");
                        } else if (mCheck.equals("Magazine")) {
                            FeedDataMagazine("android", MyApplication.findDeviceID(getActivity()), Token, "2");
                        } else if (mCheck.equals("eBook")) {
                            FeedDataEbook("android", MyApplication.findDeviceID(getActivity()), Token, "3");
                        } else if (mCheck.equals("eMagazine")) {
                            FeedBorrow_ReturnData("android", MyApplication.findDeviceID(getActivity()), Token);
                        }
                    }
                }).build();
        ProgressDialogBase.mDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops callbacks from the held requests after the fragment is destroyed.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
