/*
 * Lists reservation or borrow/return items and sends the user's button actions back to the server.
 * onCreate reads the stored token, the UI language and the two arguments. onCreateView binds
 * reserveList to the adapter and fills it, either from the passed JSON or through
 * FeedBorrow_ReturnData. Adapter callbacks route to FeedCancel, which posts a cancel request, or
 * to FeedDetail, which waits for two replies and then opens DetailActivity. Every request runs off
 * the main thread and reports back on it, and each one is added to the shared subscription.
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
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Shows either the reservation list or the borrow/return list, chosen by the "check" argument. In
 * "reserve" mode this fragment never fetches the list itself: it shows the reservation list reply
 * passed as the "json" argument ("" for none), and neither pull-to-refresh nor retry does anything.
 */
public class ReserveAndBorrowReturnFragment extends Fragment implements ReserveAndBorrowReturnAdapter.OnItemClickListener {
    private AutofitRecyclerView recyclerView;
    /**
     * The adapter is built with this same list object, and every update in this class changes it
     * in place with clear and addAll and then notifies the adapter.
     */
    private List<ReserveAndBorrowReturn.ResultBean> reserveList = new ArrayList<>();
    private ReserveAndBorrowReturnAdapter mDataAdapter;
    /**
     * Reassigned by each FeedBorrow_ReturnData and FeedCancel call, so it only holds the most
     * recent request; cancelling relies on the subscription set, not on this field.
     */
    private Observable<Response<Object>> responseObservable;
    /**
     * Holds every request the Feed methods start, so onDestroy unsubscribes them all.
     */
    private CompositeSubscription subscription = new CompositeSubscription();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Token comes from shared preferences ("" when none is stored), language from LocaleHelper,
     * and mJson and mCheck from the fragment arguments; the other names here are not assigned in
     * this class.
     */
    String mJson, mCheck, mCategory, mType, mOrder, mShow_option, Token, mAid, language;
    /**
     * Rebuilt on every FeedDetail call and combined with responseCheckMyshelf there.
     */
    private Observable<Response<Object>> responseDetail;
    private Observable<Response<Object>> responseCheckMyshelf;

    /**
     * Any check value other than "reserve" selects borrow/return mode. In reserve mode json must
     * be non-null, because onCreateView calls isEmpty on it.
     */
    public static ReserveAndBorrowReturnFragment newInstance(String json, String check) {
        ReserveAndBorrowReturnFragment fragment = new ReserveAndBorrowReturnFragment();
        Bundle args = new Bundle();
        args.putString("json", json);
        args.putString("check", check);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The token is sent exactly as stored; with no stored token the requests carry "".
        Token = MySharedPreferences.getInstance(getContext(), "my_user_prefs").getString("token", "");
        language = LocaleHelper.getLanguage(getActivity());
        // getArguments is dereferenced directly, so the fragment must be created through
        // newInstance or given the same two keys.
        mJson = getArguments().getString("json");
        mCheck = getArguments().getString("check");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bookstatus, container, false);

        recyclerView = (AutofitRecyclerView) v.findViewById(R.id.recycler);
        recyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        recyclerView.setHasFixedSize(true);

        // The adapter also receives mCheck, so it can draw its rows and buttons for the current
        // mode.
        mDataAdapter = new ReserveAndBorrowReturnAdapter(getActivity(), reserveList, mCheck);
        recyclerView.setAdapter(mDataAdapter);
        mDataAdapter.setOnItemClickListener(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorBlack_800,
                R.color.colorBlack_800,
                R.color.colorBlack_800);
        // Pull-to-refresh reloads the borrow/return list; each reply or error sets the spinner
        // back to off through onRefreshCompleted.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!mCheck.equals("reserve")) {
                    FeedBorrow_ReturnData("android", MyApplication.findDeviceID(getActivity()), Token);
                }
            }
        });

        // The list is filled before the view is returned. A network load fills it later and calls
        // notifyDataSetChanged; the reserve JSON is parsed right here.
        if (!mCheck.equals("reserve")) {
            FeedBorrow_ReturnData("android", MyApplication.findDeviceID(getActivity()), Token);
        } else if (!mJson.isEmpty()) {
            // Only the result items of the parsed reply are kept; an empty json string leaves the
            // list empty.
            reserveList.addAll(new Gson().fromJson(mJson, ReserveAndBorrowReturn.class).getResult());
        }

        return v;
    }

    /**
     * Every caller passes false, which stops the pull-to-refresh spinner.
     */
    private void onRefreshCompleted(boolean bool) {
        mSwipeRefreshLayout.setRefreshing(bool);
    }

    /**
     * Fetches the borrow/return list for this device and token. On HTTP 200 with a success status
     * it replaces reserveList; on any other status it empties the list. Otherwise it shows an
     * error dialog.
     */
    public void FeedBorrow_ReturnData(String platform, String device_id, String token) {
        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class)
                .getBorrow_Return(platform, device_id, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription.add(responseObservable.subscribe(new rx.Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The spinner is turned off before any dialog is shown, so a failed refresh does
                // not keep spinning.
                onRefreshCompleted(false);

                // Only a socket timeout gets the retry dialog. Other errors show a plain dialog
                // that says whether the device is offline or the server failed.
                if (e instanceof SocketTimeoutException) {
                    showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                } else if (!MyApplication.isInternetAvailable(getActivity())) {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your),
                            getString(R.string.app_ok));
                } else {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server),
                            getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> errorBodyResponse) {
                onRefreshCompleted(false);

                // The body arrives as a generic Object, so Gson turns it back into a JSON tree to
                // read the status field, whose key comes from a string resource.
                if (errorBodyResponse.code() == 200) {
                    Gson gson = new Gson();
                    JsonElement jsonElement = gson.toJsonTree(errorBodyResponse.body());
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    String check_status = jsonObject.get(getString(R.string.check_status)).getAsString();

                    // A success status replaces the whole list. Any other status clears it, so the
                    // adapter shows no rows instead of stale ones.
                    if (check_status.equals(getString(R.string.check_success))) {
                        ReserveAndBorrowReturn returnResponse = gson.fromJson(jsonObject, ReserveAndBorrowReturn.class);

                        reserveList.clear();
                        reserveList.addAll(returnResponse.getResult());
                    } else {
                        reserveList.clear();
                    }

                    // Runs after either branch, so the view always matches the list.
                    mDataAdapter.notifyDataSetChanged();
                } else {

                    // A non-200 reply gets the same offline-or-server choice as onError, but with
                    // no retry button.
                    if (!MyApplication.isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your),
                                getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server),
                                getString(R.string.app_ok));
                    }
                }
            }
        }));

    }

    /**
     * Asks the server to cancel the reservation of one copy, identified by type and copy_aid. On
     * success nothing here changes reserveList or shows a dialog; only failures produce visible
     * output.
     */
    public void FeedCancel(String platform, String device_id, String token, String type, String copy_aid) {
        responseObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class)
                .getCancelReserveBook(platform, device_id, token, type, copy_aid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription.add(responseObservable.subscribe(new rx.Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // This request never starts the spinner, so this only makes sure it is off.
                onRefreshCompleted(false);

                if (!MyApplication.isInternetAvailable(getActivity())) {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your),
                            getString(R.string.app_ok));
                } else {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server),
                            getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> errorBodyResponse) {
                onRefreshCompleted(false);

                if (errorBodyResponse.code() == 200) {
                    Gson gson = new Gson();
                    JsonElement jsonElement = gson.toJsonTree(errorBodyResponse.body());
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    // Same status lookup as the list request. Here the status is only checked for
                    // failure, and the server's message is read through ErrorRequest.
                    String check_status = jsonObject.get(getString(R.string.check_status)).getAsString();

                    if (!check_status.equals(getString(R.string.check_success))) {
                        ErrorRequest returnResponse = gson.fromJson(jsonObject, ErrorRequest.class);

                        // Both languages show the server message as is
                        if (language.equals("th")) {
                            ProgressDialogBase.showDialog(getActivity(), returnResponse.getMsg(), getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(getActivity(), returnResponse.getMsg(), getString(R.string.app_ok));
                        }
                    }
                } else {

                    if (!MyApplication.isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your),
                                getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server),
                                getString(R.string.app_ok));
                    }
                }
            }
        }));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops pending callbacks that would otherwise call getActivity and
        // getString after the fragment is destroyed.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Opens the details of the tapped item, looked up by position in the list the adapter passes
     * back, using its type and parent_aid.
     */
    @Override
    public void onViewButtonClick(int position, List<ReserveAndBorrowReturn.ResultBean> resultBeanList) {
        FeedDetail("android", MyApplication.findDeviceID(getActivity()), Token,
                resultBeanList.get(position).getType(), resultBeanList.get(position).getParent_aid());
    }

    /**
     * Shows a progress dialog, then starts the detail request and the shelf-license request. The
     * progress dialog is hidden in both onNext and onError, so it never stays on screen after the
     * pair finishes.
     */
    public void FeedDetail(String platform, String device_id, String token, String type, String aid) {
        ProgressDialogBase.showProgressDialog(getActivity());

        ApiInterface apiService = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        responseDetail = apiService.getDetail(platform, device_id, token, type, aid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        responseCheckMyshelf = apiService.getCheckMyShelfLicense(platform, device_id, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        // zip emits once, after both requests reply, and pairs the two responses into one
        // Detailjson. If either request fails, onError runs and no activity is opened.
        subscription.add(Observable.zip(responseDetail, responseCheckMyshelf, new Func2<Response<Object>, Response<Object>, Detailjson>() {
            @Override
            public Detailjson call(Response<Object> errorBodyResponse, Response<Object> errorBodyResponse1) {

                return new Detailjson(errorBodyResponse, errorBodyResponse1);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<Detailjson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The progress dialog is hidden before the error dialog appears, so the
                        // two are never on screen together.
                        ProgressDialogBase.hideProgressDialog();
                        if (!MyApplication.isInternetAvailable(getActivity())) {
                            ProgressDialogBase.showDialog(getActivity(), getActivity().getString(R.string.app_internet_your),
                                    getActivity().getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(getActivity(), getActivity().getString(R.string.app_internet_server),
                                    getActivity().getString(R.string.app_ok));
                        }
                    }

                    @Override
                    public void onNext(Detailjson detailjson) {
                        ProgressDialogBase.hideProgressDialog();
                        // Both replies must be HTTP 200. If, for example, the detail reply is 200
                        // and the shelf reply is 500, the offline-or-server dialog is shown
                        // instead.
                        if (detailjson.responseDetail.code() == 200 && detailjson.responseCheckMyshelf.code() == 200) {
                            Gson gson = new Gson();
                            JsonElement jsonElement = gson.toJsonTree(detailjson.responseDetail.body());
                            JsonObject jsonObject = jsonElement.getAsJsonObject();
                            JsonElement mCheckMyshelf = gson.toJsonTree(detailjson.responseCheckMyshelf.body());
                            JsonObject mCheckMyshelfJsonObject = mCheckMyshelf.getAsJsonObject();

                            Intent intent = new Intent(getActivity(), DetailActivity.class);
                            // DetailActivity receives the detail reply as a JSON string, along
                            // with the type and parent_aid that were requested and a fixed
                            // Position of 0.
                            intent.putExtra("Detail", jsonObject.toString());
                            intent.putExtra("type", type);
                            intent.putExtra("parent_aid", aid);
                            intent.putExtra("Position", 0);
                            // The shelf-license JSON is passed on only when its status is success;
                            // otherwise CheckMyshelf is "", which DetailActivity receives in place
                            // of the JSON.
                            if (mCheckMyshelfJsonObject.get(getString(R.string.check_status)).getAsString()
                                    .equals(getString(R.string.check_success))) {
                                intent.putExtra("CheckMyshelf", mCheckMyshelfJsonObject.toString());
                            } else {
                                intent.putExtra("CheckMyshelf", "");
                            }
                            getActivity().startActivity(intent);

                        } else {

                            if (!MyApplication.isInternetAvailable(getActivity())) {
                                ProgressDialogBase.showDialog(getActivity(), getActivity().getString(R.string.app_internet_your),
                                        getActivity().getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(getActivity(), getActivity().getString(R.string.app_internet_server),
                                        getActivity().getString(R.string.app_ok));
                            }
                        }
                    }
                }));
    }

    /**
     * Cancelling uses the item's copy_aid, not the parent_aid that the view button uses;
     * date_expired is not used here.
     */
    @Override
    public void onCancelButtonClick(int position, List<ReserveAndBorrowReturn.ResultBean> resultBeanList, String date_expired) {
        FeedCancel("android", MyApplication.findDeviceID(getActivity()), Token,
                resultBeanList.get(position).getType(), resultBeanList.get(position).getCopy_aid());
    }

    @Override
    public void onOkButtonClick(int position, List<ReserveAndBorrowReturn.ResultBean> resultBeanList, Button btn, String date_expired) {
        // The request is sent only when the button's displayed text is exactly "Cancel reserve";
        // with any other text the click does nothing.
        if (btn.getText().toString().equals("Cancel reserve")) {
            FeedCancel("android", MyApplication.findDeviceID(getActivity()), Token,
                    resultBeanList.get(position).getType(), resultBeanList.get(position).getCopy_aid());
        }
    }

    /**
     * Builds a dialog that cannot be dismissed by tapping outside it. It is stored in
     * ProgressDialogBase.mDialog and shown at once, and its single button retries the list
     * request.
     */
    public void showDialogAgain(String error, String btn_ok_title) {
        ProgressDialogBase.mDialog = new MaterialDialog.Builder(getActivity())
                .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .content(error)
                .cancelable(false)
                .positiveText(btn_ok_title)
                .theme(Theme.LIGHT)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // In reserve mode the button only closes the dialog, since this fragment
                        // has no list request to retry there.
                        if (!mCheck.equals("reserve")) {
                            FeedBorrow_ReturnData("android", MyApplication.findDeviceID(getActivity()), Token);
                        }
                    }
                }).build();
        ProgressDialogBase.mDialog.show();
    }
}
