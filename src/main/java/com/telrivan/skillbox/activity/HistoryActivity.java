/*
 * Shows the signed-in user's history list from the server and opens the detail screen for a tapped
 * entry. onCreate reads the token, binds the views, attaches the adapter and then loads the list;
 * a pull-to-refresh reloads it. historyList is shared with HistoryAdapter, so each load refills
 * that same list and then notifies the adapter. A tap runs FeedDetail, which fetches the item's
 * detail and a shelf-license check in parallel and starts DetailActivity only when both succeed.
 * Every request is held in one CompositeSubscription that onDestroy cancels, and timeouts offer a
 * retry that repeats the same request.
 */
package com.telrivan.skillbox.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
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
import com.telrivan.skillbox.adapter.HistoryAdapter;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.json.Detailjson;
import com.telrivan.skillbox.json.ErrorRequest;
import com.telrivan.skillbox.json.History;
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
 * HistoryAdapter calls onViewButtonClick on this activity when a row's view button is pressed.
 */
public class HistoryActivity extends BaseActivity implements HistoryAdapter.OnItemClickListener {

    private HistoryAdapter historyAdapter;
    private RecyclerView recycler_view;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The adapter holds this exact list, so it must be changed in place and never reassigned, or
     * the screen would keep showing the old rows.
     */
    private List<History.ResultBean> historyList = new ArrayList<>();
    /**
     * Collects every running request so onDestroy can cancel them all at once.
     */
    private CompositeSubscription subscription = new CompositeSubscription();
    /**
     * Read once in onCreate and reused by every request, including retries.
     */
    String Token;
    /**
     * The type and parent_aid of the last tapped row, kept so the timeout retry dialog can repeat
     * the same detail request.
     */
    String typeDetail;
    String Parent_aidDetail;
    /**
     * Rebuilt on each FeedDetail call and zipped with responseDetail.
     */
    private Observable<Response<Object>> responseCheckMyshelf;
    private Observable<Response<Object>> responseDetail;

    /**
     * Must run before any FeedData call, because FeedData turns the spinner on through
     * swipeRefreshLayout.
     */
    private void bindView() {

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorBlack_800,R.color.colorBlack_800,R.color.colorBlack_800);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the whole list with the same platform, device ID and token that
                // onCreate uses.
                FeedData("android", MyApplication.findDeviceID(activity),Token);

            }
        });

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        // Tells RecyclerView that changes to the items do not change the size of the view itself.
        recycler_view.setHasFixedSize(true);
    }

    private void onRefreshCompleted(final boolean refreshing) {

        swipeRefreshLayout.setRefreshing(refreshing);
    }

    private void setupView() {

        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets a reference to historyList rather than a copy, which is why FeedData
        // refills that list in place.
        historyAdapter = new HistoryAdapter(this,historyList);
        historyAdapter.setOnItemClickListener(this);

        recycler_view.setAdapter(historyAdapter);

    }

    /**
     * Shows the refresh spinner. Both onNext and onError turn it off again, so every finished
     * request clears it. The request runs on a new thread, and results come back on the main
     * thread because they touch views. Each call adds its request to subscription.
     */
    public void FeedData(String Platform,String DeviceID,String Token){
        ApiInterface apiInterface;
        onRefreshCompleted(true);

        apiInterface = ApiClient.getClient(this).create(ApiInterface.class);
        responseObservable = apiInterface.getHistory(Platform,DeviceID,Token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                onRefreshCompleted(false);
                // Only a timeout offers a retry, which calls FeedData again; any other failure
                // shows an OK dialog whose text depends on whether the device has a connection.
                if(e instanceof SocketTimeoutException) {
                    showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                }else {
                    if (!MyApplication.isInternetAvailable(getApplication()))
                        showDialog(getString(R.string.app_internet_your),getString(R.string.app_ok));
                    else
                        showDialog(getString(R.string.app_internet_server),getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> responseJson) {
                onRefreshCompleted(false);
                if (responseJson.code() == 200) {
                    // The body is turned into a JsonObject first so its status field can be read
                    // before choosing History or ErrorRequest as the type to map it to.
                    JsonObject jsonObject = gson.toJsonTree(responseJson.body()).getAsJsonObject();
                    if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        History history = gson.fromJson(jsonObject, History.class);

                        // Clearing before adding replaces the old rows; without the clear, each
                        // refresh would append duplicates.
                        historyList.clear();
                        historyList.addAll(history.getResult());
                        historyAdapter.notifyDataSetChanged();

                    } else {
                        // Any status other than success is mapped as an error, and the server's
                        // own message is shown.
                        ErrorRequest errorRequest = gson.fromJson(jsonObject, ErrorRequest.class);
                        showDialog(errorRequest.getMsg(),getString(R.string.app_ok));
                    }
                } else {
                    // A non-200 HTTP code gets the same connection-based messages as a failed
                    // request.
                    Throwable throwable = new Throwable() ;
                    if (!MyApplication.isInternetAvailable(getApplication()))
                        showDialog(getString(R.string.app_internet_your),getString(R.string.app_ok));
                    else
                        showDialog(getString(R.string.app_internet_server),getString(R.string.app_ok));
                }
            }
        }));

    }

    /**
     * Opens a progress dialog and sends the detail request and the shelf-license check together.
     * zip waits for both answers, so DetailActivity starts only once both have arrived, and a
     * failure of either one goes to onError.
     */
    public void FeedDetail(String Platform,String DeviceID,String Token,String Type,String Parent_aid){
        ApiInterface apiInterface;
        ProgressDialogBase.showProgressDialog(activity);
        apiInterface = ApiClient.getClient(activity).create(ApiInterface.class);
        responseDetail = apiInterface.getDetail(Platform,DeviceID,Token,Type,Parent_aid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        // This check uses only the platform, device and token, not the tapped item.
        responseCheckMyshelf = apiInterface.getCheckMyShelfLicense(Platform,DeviceID,Token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        // Pairs the first answer of each request into one Detailjson, so onNext receives both
        // responses at once.
        subscription.add(Observable.zip(responseDetail, responseCheckMyshelf, new Func2<Response<Object>, Response<Object>,Detailjson>() {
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
                        // The progress dialog has to be closed on both paths, or it would stay on
                        // screen after a failure.
                        hideProgressDialog();
                        if (e instanceof SocketTimeoutException)
                        {
                            // The retry repeats FeedDetail using the stored typeDetail and
                            // Parent_aidDetail.
                            showDialogAgainDetail(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                        }else if (!MyApplication.isInternetAvailable(getApplication()))
                            showDialog(getString(R.string.app_internet_your),getString(R.string.app_ok));
                        else
                            showDialog(getString(R.string.app_internet_server),getString(R.string.app_ok));
                    }

                    @Override
                    public void onNext(Detailjson responseJson) {
                        ProgressDialogBase.hideProgressDialog();
                        // Both HTTP codes must be 200; if either is something else, the else
                        // branch shows a dialog and no screen is opened.
                        if (responseJson.responseDetail.code() == 200 && responseJson.responseCheckMyshelf.code() == 200) {

                            Gson gson = new Gson();
                            JsonElement elementDetail = gson.toJsonTree(responseJson.responseDetail.body()).getAsJsonObject();
                            JsonObject jsonObject = gson.toJsonTree(responseJson.responseCheckMyshelf.body()).getAsJsonObject();



                            Intent intent = new Intent(activity, DetailActivity.class);
                            // The detail body travels to DetailActivity as JSON text in the
                            // extras.
                            intent.putExtra("Detail",elementDetail.toString());
                            intent.putExtra("type",Type);
                            intent.putExtra("parent_aid",Parent_aid);
                            intent.putExtra("Position",0);
                            // When the license check reports success, its full JSON text is passed
                            // on; for any other status, an empty string is passed instead.
                            intent.putExtra("CheckMyshelf", jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))?jsonObject.toString():"");
                            activity.startActivity(intent);

                        } else {

                            Throwable throwable = new Throwable() ;
                            if (!MyApplication.isInternetAvailable(activity))
                                ProgressDialogBase.showDialog(activity,activity.getString(R.string.app_internet_your),activity.getString(R.string.app_ok));
                            else
                                ProgressDialogBase.showDialog(activity,activity.getString(R.string.app_internet_server),activity.getString(R.string.app_ok));
                        }
                    }
                }));
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar title is left empty because the toolbar's own TextView shows the title.
        setTitle("");
        setContentView(R.layout.activity_history);
        MySharedPreferences preferences = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs");
        // The token comes from the "my_user_prefs" store under the key "token".
        Token = preferences.getString("token","");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView txtTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
        txtTitle.setText("History");
        txtTitle.setTypeface(Typeface.createFromAsset(getApplication().getAssets(), getString(R.string.app_font)));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        // SRC_ATOP tints the back arrow's opaque pixels grey.
        upArrow.setColorFilter(getResources().getColor(R.color.colorGrey), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // The order matters: bindView and setupView create the refresh layout and the adapter that
        // the first FeedData call uses.
        bindView();
        setupView();

        FeedData("android", MyApplication.findDeviceID(activity),Token);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callbacks touch views and show dialogs, so no request may answer a finished screen.
        subscription.unsubscribe();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen and returns to the previous one.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onViewButtonClick(int position, List<History.ResultBean> Item) {
        // The row's type and parent_aid are stored before the request, so a timeout retry can send
        // the same request again.
        typeDetail = Item.get(position).getType();
        Parent_aidDetail = Item.get(position).getParent_aid();
        FeedDetail("android",MyApplication.findDeviceID(activity),Token,Item.get(position).getType(),Item.get(position).getParent_aid());
    }

    /**
     * The dialog cannot be cancelled and has only one button, so closing it always starts a new
     * list request.
     */
    public void showDialogAgain(String content, String positiveText) {
        mDialog = new MaterialDialog.Builder(activity).typeface(MyApplication.font(activity), MyApplication.font(activity))
                .content(content)
                .cancelable(false)
                .positiveText(positiveText)
                .theme(Theme.LIGHT)
                .widgetColorRes(R.color.colorBlack_800)
                .progressIndeterminateStyle(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        FeedData("android",MyApplication.findDeviceID(activity),Token);
                    }
                })
                .build();
        mDialog.show();
    }

    /**
     * Works like showDialogAgain, but its button repeats the detail request for the stored row.
     */
    public void showDialogAgainDetail(String content, String positiveText) {
        mDialog = new MaterialDialog.Builder(activity).typeface(MyApplication.font(activity), MyApplication.font(activity))
                .content(content)
                .cancelable(false)
                .positiveText(positiveText)
                .theme(Theme.LIGHT)
                .widgetColorRes(R.color.colorBlack_800)
                .progressIndeterminateStyle(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        FeedDetail("android", MyApplication.findDeviceID(activity),Token,typeDetail,Parent_aidDetail);
                    }
                })
                .build();
        mDialog.show();
    }
}
