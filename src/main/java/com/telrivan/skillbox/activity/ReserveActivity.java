/*
 * Shows the user's reservation list and lets them confirm, cancel or open a reserved item, sending
 * each action to the server as a Retrofit call wrapped in an RxJava observable. onCreate reads the
 * saved token, builds the toolbar and list, then calls FeedData, which fetches the list and
 * refills reserveList before notifying the adapter that was given that same list. Button taps in
 * each row come back through the OnItemClickListener methods, which call FeedAdd, FeedCancel or
 * FeedDetail, and a successful add or cancel calls FeedData again so the rows show the new state.
 * All requests run on a new thread, deliver results on the main thread so callbacks may touch
 * views and dialogs, and are collected in one CompositeSubscription that onDestroy ends.
 */
package com.telrivan.skillbox.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.adapter.ReserveAdapter;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.json.Detailjson;
import com.telrivan.skillbox.json.ErrorRequest;
import com.telrivan.skillbox.json.Reserve;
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
 * Registered as the adapter's click listener in setupView, so the adapter hands back a row
 * position and its list, and this class picks which request to send.
 */
public class ReserveActivity extends BaseActivity implements ReserveAdapter.OnItemClickListener {

    /**
     * The same object is handed to ReserveAdapter in setupView, and FeedData only refills it with
     * clear and addAll before notifyDataSetChanged, never assigning a new list to this field.
     */
    private List<Reserve.ResultBean> reserveList = new ArrayList<>();

    private ReserveAdapter historyAdapter;
    private RecyclerView recycler_view;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Every request's subscription is added here so onDestroy can end them all in one call; in
     * RxJava a CompositeSubscription that is already unsubscribed also unsubscribes anything added
     * to it later at once.
     */
    private CompositeSubscription subscription = new CompositeSubscription();
    /**
     * Set only in FeedDetail, where this and responseCheckMyshelf are zipped into one result.
     */
    private Observable<Response<Object>> responseDetail;
    private Observable<Response<Object>> responseCheckMyshelf;
    /**
     * Read once in onCreate, empty when no token is saved, and passed unchanged to every request
     * the screen sends.
     */
    String Token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_history);
        // Must be read before bindView and FeedData, since both the refresh listener and the first
        // load send it.
        Token = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs").getString("token", "");
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        TextView mTitle = toolbar.findViewById(R.id.txtTitle);
        mTitle.setText("Reservation List");
        this.setSupportActionBar(toolbar);

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Tints the back arrow grey and uses it as the up indicator; pressing it is handled in
        // onOptionsItemSelected.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        drawable.setColorFilter(getResources().getColor(R.color.colorGrey), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        // Order matters: setupView uses recycler_view found by bindView, and FeedData's callbacks
        // use swipeRefreshLayout and historyAdapter set up by these two calls.
        bindView();
        setupView();
        FeedData("android", MyApplication.findDeviceID(activity), Token);
    }

    private void bindView() {
        swipeRefreshLayout = this.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorBlack_800, R.color.colorBlack_800, R.color.colorBlack_800);
        // Pull-to-refresh sends the same list request as the first load.
        swipeRefreshLayout.setOnRefreshListener(() -> FeedData("android", MyApplication.findDeviceID(activity), Token));
        recycler_view = this.findViewById(R.id.recycler_view);
        // Tells RecyclerView its own size does not change with the adapter's contents, so content
        // updates do not trigger a new layout of the view itself.
        recycler_view.setHasFixedSize(true);
    }

    /**
     * Shows or hides the refresh spinner; FeedData turns it on before its request and off again in
     * both onNext and onError.
     */
    private void onRefreshCompleted(boolean isRefresh) {
        swipeRefreshLayout.setRefreshing(isRefresh);
    }

    private void setupView() {
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new ReserveAdapter(this, reserveList);
        historyAdapter.setOnItemClickListener(this);
        recycler_view.setAdapter(historyAdapter);
    }


    /**
     * Confirms a reservation with the row's type, copy id, confirm code and product type. A
     * progress dialog is shown until onNext or onError hides it. A 200 response whose status
     * equals the success string reloads the list and shows a confirmation; a 200 with any other
     * status is parsed as ErrorRequest and its msg shown; any other HTTP code or a thrown error
     * shows a message chosen by connectivity.
     */
    public void FeedAdd(String platform, String deviceID, String token, String type, String copy_aid, String confirmCode, String product_type_aid) {
        showProgressDialog();
        // Overwrites the responseObservable field; an earlier request keeps running because its
        // subscription lives in the composite, not in this field.
        responseObservable = ApiClient
                .getClient(ReserveActivity.this)
                .create(ApiInterface.class)
                .getconfirmReserve(platform, deviceID, token, type, copy_aid, confirmCode, product_type_aid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                // No network gives the app_internet_your message, otherwise app_internet_server is
                // shown.
                if (!MyApplication.isInternetAvailable(getApplication())) {
                    showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                } else {
                    showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                hideProgressDialog();
                if (response.code() == 200) {
                    // The body arrives as a plain Object, so Gson turns it back into a JSON tree
                    // to read the status field named by the check_status string resource.
                    JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (!jsonObject.get(getString(R.string.check_status)).getAsString()
                            .equals(getString(R.string.check_success))) {
                        ErrorRequest error = gson.fromJson(jsonObject, ErrorRequest.class);
                        showDialog(error.getMsg(), getString(R.string.app_ok));
                        return;
                    } else {
                        // The reload starts before the dialog, but accepting that dialog finishes
                        // this activity through showDialog's positive button.
                        FeedData("android", MyApplication.findDeviceID(activity), Token);
                        showDialog(getString(R.string.app_shelf_reserve), getString(R.string.app_ok));
                    }

                } else {
                    if (!MyApplication.isInternetAvailable(getApplication())) {
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        }));
    }

    /**
     * Cancels a reservation by type and copy id, with the same response handling as FeedAdd,
     * except that success only reloads the list and shows no dialog.
     */
    public void FeedCancel(String platform, String deviceID, String token, String type, String copy_aid) {
        showProgressDialog();
        responseObservable = ApiClient
                .getClient(ReserveActivity.this)
                .create(ApiInterface.class)
                .getCancelReserve(platform, deviceID, token, type, copy_aid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                if (!MyApplication.isInternetAvailable(getApplication())) {
                    showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                } else {
                    showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                hideProgressDialog();
                if (response.code() == 200) {
                    JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (jsonObject.get(getString(R.string.check_status)).getAsString()
                            .equals(getString(R.string.check_success))) {
                        FeedData("android", MyApplication.findDeviceID(activity), Token);
                    } else {
                        ErrorRequest error = gson.fromJson(jsonObject, ErrorRequest.class);
                        showDialog(error.getMsg(), getString(R.string.app_ok));
                    }

                } else {
                    if (!MyApplication.isInternetAvailable(getApplication())) {
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        }));
    }

    /**
     * Loads the reservation list with the spinner showing. A success status replaces the rows with
     * the result; any other status shows the server's msg and empties the list, so no old rows
     * stay on screen. notifyDataSetChanged runs in both status cases, while a non-200 code leaves
     * the list and adapter untouched.
     */
    public void FeedData(String platform, String deviceID, String token) {
        onRefreshCompleted(true);
        responseObservable = ApiClient
                .getClient(ReserveActivity.this)
                .create(ApiInterface.class)
                .getReserveListCheck(platform, deviceID, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                onRefreshCompleted(false);
                // Only this request treats a timeout specially: showDialogAgain offers a retry
                // that calls FeedData again instead of the closing dialog.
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
            public void onNext(Response<Object> response) {
                onRefreshCompleted(false);
                if (response.code() == 200) {
                    JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (jsonObject.get(getString(R.string.check_status)).getAsString()
                            .equals(getString(R.string.check_success))) {
                        // Only a success status is parsed as Reserve, and its result list becomes
                        // the new contents of reserveList.
                        Reserve historybox = gson.fromJson(jsonObject, Reserve.class);
                        reserveList.clear();
                        reserveList.addAll(historybox.getResult());
                    } else {
                        ErrorRequest error = gson.fromJson(jsonObject, ErrorRequest.class);
                        showDialog(error.getMsg(), getString(R.string.app_ok));
                        reserveList.clear();
                    }
                    historyAdapter.notifyDataSetChanged();

                } else {
                    if (!MyApplication.isInternetAvailable(getApplication())) {
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));

                    } else {
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        }));
    }

    /**
     * Opens the detail screen for a row. The item detail request and the shelf license check are
     * zipped, so onNext runs once with both responses after each has emitted, and if either
     * request errors, onError runs instead. Progress and messages here go through the
     * ProgressDialogBase helpers with activity rather than this class's showProgressDialog.
     */
    public void FeedDetail(String platform, String deviceID, String token, String type, String id) {
        ProgressDialogBase.showProgressDialog(activity);
        ApiInterface apiInterface = ApiClient.getClient(activity).create(ApiInterface.class);
        responseDetail = apiInterface.getDetail(platform, deviceID, token, type, id)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        responseCheckMyshelf = apiInterface.getCheckMyShelfLicense(platform, deviceID, token)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        // The Func2 just pairs the two responses in a Detailjson; all checks happen in onNext.
        subscription.add(Observable.zip(responseDetail, responseCheckMyshelf, new Func2<Response<Object>,
                        Response<Object>, Detailjson>() {
                    @Override
                    public Detailjson call(final Response<Object> response1, final Response<Object> response2) {
                        return new Detailjson(response1, response2);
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
                        if (!MyApplication.isInternetAvailable(activity)) {
                            ProgressDialogBase.showDialog(activity, activity.getString(R.string.app_internet_your), activity.getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(activity, activity.getString(R.string.app_internet_server), activity.getString(R.string.app_ok));
                        }
                    }

                    @Override
                    public void onNext(Detailjson data) {
                        ProgressDialogBase.hideProgressDialog();
                        // Both codes must be 200; if only one is, the connectivity-based message
                        // is shown and no screen opens.
                        if (data.responseDetail.code() == 200 && data.responseCheckMyshelf.code() == 200) {
                            Gson gson = new Gson();
                            JsonElement jsonDetail = gson.toJsonTree(data.responseDetail.body()).getAsJsonObject();
                            JsonObject jsonCheckLisence = gson.toJsonTree(data.responseCheckMyshelf.body()).getAsJsonObject();
                            Intent intent = new Intent(activity, DetailActivity.class);
                            intent.putExtra("Detail", jsonDetail.toString());
                            intent.putExtra("type", type);
                            intent.putExtra("parent_aid", id);
                            // Always 0 here, since the detail is for the row's parent item and not
                            // a position in this list.
                            intent.putExtra("Position", 0);
                            // Carries the license JSON only when its status equals the success
                            // string; otherwise an empty string is sent, so DetailActivity
                            // receives a string extra in both cases.
                            intent.putExtra("CheckMyshelf", jsonCheckLisence.get(getString(R.string.check_status)).getAsString()
                                    .equals(getString(R.string.check_success)) ? jsonCheckLisence.toString() : "");
                            activity.startActivity(intent);
                        } else {
                            if (!MyApplication.isInternetAvailable(activity)) {
                                ProgressDialogBase.showDialog(activity, activity.getString(R.string.app_internet_your), activity.getString(R.string.app_ok));

                            } else {
                                ProgressDialogBase.showDialog(activity, activity.getString(R.string.app_internet_server), activity.getString(R.string.app_ok));
                            }
                        }
                    }
                }));
    }

    @Override
    public void onCancelButtonClick(int position, List<Reserve.ResultBean> historyBox) {
        // The row's separate cancel button always cancels, whatever the other button shows.
        FeedCancel("android", MyApplication.findDeviceID(activity), Token, historyBox.get(position).getType(), historyBox.get(position).getCopy_aid());
    }

    /**
     * One button both confirms and cancels, decided by its current label: a label equal to
     * btn_cancel_reserve sends FeedCancel, any other label sends FeedAdd with the row's confirm
     * code and product type.
     */
    @Override
    public void onOkButtonClick(int position, List<Reserve.ResultBean> historyBox, Button okBut) {
        if (okBut.getText().toString().equals(getString(R.string.btn_cancel_reserve))) {
            FeedCancel("android", MyApplication.findDeviceID(activity), Token, historyBox.get(position).getType(), historyBox.get(position).getCopy_aid());
        } else {
            FeedAdd("android", MyApplication.findDeviceID(activity), Token, historyBox.get(position).getType(), historyBox.get(position).getCopy_aid(), historyBox.get(position).getConfirm_code(), historyBox.get(position).getProduct_type_aid());
        }
    }

    @Override
    public void onViewButtonClick(int position, List<Reserve.ResultBean> historyBox) {
        // The detail is fetched by the row's parent_aid, not by its copy_aid.
        FeedDetail("android", MyApplication.findDeviceID(activity), Token, historyBox.get(position).getType(), historyBox.get(position).getParent_aid());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callbacks touch the list and show dialogs, so no request may answer a finished screen.
        subscription.unsubscribe();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; other items go to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Pressing the positive button finishes the activity, so every message shown through this
     * method, the reservation confirmation included, closes the reservation screen once accepted.
     * The negative cancel button has no callback set here.
     */
    @Override
    public void showDialog(String body, String button) {
        mDialog = new MaterialDialog.Builder(activity)
                .typeface(MyApplication.font(this), MyApplication.font(this))
                .title(R.string.app_name)
                .content(body)
                .positiveText(button)
                .theme(Theme.LIGHT)
                .positiveText(R.string.app_ok)
                .negativeText(R.string.app_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                })
                .build();
        mDialog.show();
    }

    /**
     * Used only for the list timeout: cancelable(false) keeps back presses and outside taps from
     * dismissing it, and its single button reruns FeedData.
     */
    public void showDialogAgain(String body, String button) {
        mDialog = new MaterialDialog.Builder(activity)
                .typeface(MyApplication.font(activity), MyApplication.font(activity))
                .title(R.string.app_name)
                .content(body)
                .cancelable(false)
                .positiveText(button)
                .theme(Theme.LIGHT)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        FeedData("android", MyApplication.findDeviceID(activity), Token);
                    }
                })
                .build();
        mDialog.show();
    }


}
