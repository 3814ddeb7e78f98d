/*
 * Entry screen for a link URI: it routes to another screen and then closes. onCreate reads
 * news_aid, type and id from the URI's query. A type of "news" opens NewsDetailActivity at once,
 * any other usable type starts FeedDetail, and a missing, empty or "null" type restarts
 * MainActivity in a new task. FeedDetail zips a detail request with a shelf licence check; when
 * both return 200 it opens DetailActivity with their JSON. Failures show dialogs through the
 * static ProgressDialogBase, and only a timeout offers a retry, which depends on type and
 * parent_aid being restored first. onDestroy closes the spinner and ends any request still
 * pending.
 */
package com.telrivan.skillbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.json.Detailjson;
import com.telrivan.skillbox.json.NewsDetail;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.SocketTimeoutException;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class SchemeActivity extends Activity {

    public MaterialDialog mDialog;
    public MaterialDialog mProgressDialog;
    public Observable<Response<Object>> responseObservable;
    /**
     * Holds whichever request was started most recently, so onDestroy can unsubscribe it.
     */
    public Subscription subscription;
    private Observable<Response<Object>> responseDetail;
    private Observable<Response<Object>> responseCheckMyshelf;
    /**
     * type and parent_aid hold the link's values only until FeedDetail is started; the timeout
     * path writes them back for the retry button.
     */
    String type;
    String news_aid;
    String parent_aid;
    String product_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // Each path closes this activity once it has opened the next screen. The detail path
        // waits for the answer, so that a failure's dialog has this activity's window to show in.
        news_aid = uri.getQueryParameter("news_aid");
        type = uri.getQueryParameter("type");
        // The URI's id parameter becomes the media aid that is later sent and forwarded as
        // parent_aid.
        parent_aid = uri.getQueryParameter("id");

        // The literal text "null" counts as no type, just like a missing or empty parameter.
        if ((type != null) && (!type.isEmpty()) && (!type.equals("null"))) {
            if (type.equals("news")) {
                setupLinktoNewsDetail();
            } else {
                FeedDetail("android", MyApplication.findDeviceID(getApplication()), "", type, parent_aid);
                // These are cleared right after the request starts, because FeedDetail has already
                // taken their values as parameters. onError restores them only for a timeout.
                type = "";
                parent_aid = "";
            }
        } else {
            // With no usable type the app restarts at MainActivity in a fresh task, which replaces
            // whatever task was there before.
            Intent intent = new Intent(getApplication(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getApplication().startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The spinner is held statically by ProgressDialogBase rather than by this activity, so it
        // is closed here when the screen goes away.
        ProgressDialogBase.hideProgressDialog();
        // The detail's answer, still awaited, would show its dialog on this closed activity.
        if (subscription != null) subscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * Opens the news screen with only news_aid, without making any request, then finishes and
     * clears news_aid.
     */
    public void setupLinktoNewsDetail() {
        Intent intent = new Intent(this, NewsDetailActivity.class);
        intent.putExtra("news_aid", news_aid);
        startActivity(intent);
        this.finish();
        news_aid = "";
    }

    /**
     * language is sent exactly as given; onCreate and the retry both pass an empty string. The two
     * requests run in parallel, and zip emits one Detailjson once both have answered; if either
     * fails, the whole call goes to onError.
     */
    public void FeedDetail(String platform, String deviceId, String language, String content_type, String mediaaid) {
        ProgressDialogBase.showProgressDialog(this);
        ApiInterface apiService = ApiClient.getClient(this).create(ApiInterface.class);
        responseDetail = apiService.getDetail(platform, deviceId, language, content_type, mediaaid).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        responseCheckMyshelf = apiService.getCheckMyShelfLicense(platform, deviceId, language).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        subscription = Observable.zip(responseDetail, responseCheckMyshelf, new Func2<Response<Object>, Response<Object>, Detailjson>() {
            @Override
            public Detailjson call(Response<Object> Detail, Response<Object> CheckMyShelf) {
                return new Detailjson(Detail, CheckMyShelf);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Detailjson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogBase.hideProgressDialog();
                if (e instanceof SocketTimeoutException) {
                    // content_type and mediaaid are written back into the fields that onCreate
                    // cleared, so the retry button resends the same link's request.
                    type = content_type;
                    parent_aid = mediaaid;
                    showDialogAgainDetail(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                } else {
                    // Errors other than a timeout show only an OK dialog; the activity stays open
                    // and no retry is offered.
                    if (!MyApplication.isInternetAvailable(getApplication())) {
                        ProgressDialogBase.showDialog(SchemeActivity.this, getApplication().getString(R.string.app_internet_your), getApplication().getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(SchemeActivity.this, getApplication().getString(R.string.app_internet_server), getApplication().getString(R.string.app_ok));
                    }
                }
            }

            @Override
            public void onNext(Detailjson detailjson) {
                ProgressDialogBase.hideProgressDialog();
                Gson gson = new Gson();
                // Only the HTTP codes gate this branch; the detail JSON is forwarded whatever
                // status it carries.
                if (detailjson.responseDetail.code() == 200 && detailjson.responseCheckMyshelf.code() == 200) {
                    JsonElement Detail_obj = gson.toJsonTree(detailjson.responseDetail.body()).getAsJsonObject();
                    JsonObject CheckMyshelf_obj = gson.toJsonTree(detailjson.responseCheckMyshelf.body()).getAsJsonObject();
                    Intent intent = new Intent(getApplication(), DetailActivity.class);
                    intent.putExtra("Detail", Detail_obj.toString());
                    intent.putExtra("type", content_type);
                    intent.putExtra("parent_aid", mediaaid);
                    // A link opened this way always passes Position 0.
                    intent.putExtra("Position", 0);

                    // A failed shelf status does not stop the detail screen from opening;
                    // DetailActivity just receives an empty CheckMyshelf string.
                    if (CheckMyshelf_obj.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        intent.putExtra("CheckMyshelf", CheckMyshelf_obj.toString());
                    } else {
                        intent.putExtra("CheckMyshelf", "");
                    }
                    // Needed because this starts from the application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getApplication().startActivity(intent);
                    finish();
                } else {
                    // A non-200 code leaves this activity open behind the dialog, and no retry is
                    // offered.
                    if (!MyApplication.isInternetAvailable(getApplication())) {
                        ProgressDialogBase.showDialog(SchemeActivity.this, getApplication().getString(R.string.app_internet_your), getApplication().getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(SchemeActivity.this, getApplication().getString(R.string.app_internet_server), getApplication().getString(R.string.app_ok));
                    }
                }
            }
        });
    }

    /**
     * Fetches one news item and opens NewsDetailActivity with its fields copied into extras.
     * Unlike FeedDetail it shows no spinner, and the request sends only platform, language and
     * news_aid.
     */
    public void FeedNewsDetail(String platform, String amember, String language, String news_aid) {
        ApiInterface apiService = ApiClient.getClient(this).create(ApiInterface.class);
        responseObservable = apiService.getNewsDetail(platform, language, news_aid).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (!MyApplication.isInternetAvailable(getApplication())) {
                    ProgressDialogBase.showDialog(SchemeActivity.this, getString(R.string.app_internet_your), getString(R.string.app_ok));
                } else {
                    ProgressDialogBase.showDialog(SchemeActivity.this, getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    JsonObject j_obj = gson.toJsonTree(response.body()).getAsJsonObject();
                    // Needs both a 200 code and a success status. With a 200 code but any other
                    // status, nothing happens: no dialog appears and no new screen opens.
                    if (j_obj.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        NewsDetail newsDetail = gson.fromJson(j_obj, NewsDetail.class);
                        Intent intent = new Intent(getApplication(), NewsDetailActivity.class);
                        intent.putExtra("first_name", newsDetail.getResult().getFirst_name_th());
                        intent.putExtra("last_name", newsDetail.getResult().getLast_name_th());
                        intent.putExtra("title", newsDetail.getResult().getTitle());
                        intent.putExtra("publish_date_txt", newsDetail.getResult().getPublish_date_txt());
                        intent.putExtra("description", newsDetail.getResult().getDescription());
                        intent.putExtra("avatar_mini_path", newsDetail.getResult().getAvatar_mini_path());
                        // The three has_* flags come from the top level of the response, not from
                        // the result object that supplies the other fields.
                        intent.putExtra("has_wowed", j_obj.get("has_wowed").getAsString());
                        intent.putExtra("has_cheered", j_obj.get("has_cheered").getAsString());
                        intent.putExtra("has_thanked", j_obj.get("has_thanked").getAsString());
                        intent.putExtra("news_aid", newsDetail.getResult().getAid());
                        intent.putExtra("image_cover", newsDetail.getResult().getCover_image_actual());
                        intent.putExtra("total_wow", newsDetail.getResult().getTotal_wow());
                        intent.putExtra("total_cheer", newsDetail.getResult().getTotal_cheer());
                        intent.putExtra("total_thanks", newsDetail.getResult().getTotal_thanks());
                        intent.putExtra("total_comment", newsDetail.getResult().getTotal_comment());
                        intent.putExtra("ref_link", newsDetail.getResult().getRef_link());
                        intent.putExtra("total_view", newsDetail.getResult().getTotal_view());
                        // These flags clear the current task, so NewsDetailActivity starts a new
                        // stack even though startActivity is called on this activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    if (!MyApplication.isInternetAvailable(getApplication())) {
                        ProgressDialogBase.showDialog(SchemeActivity.this, getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(SchemeActivity.this, getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        });
    }

    /**
     * The dialog is built on this activity and stored in ProgressDialogBase.mDialog. Its button
     * reruns FeedDetail with the current values of type and parent_aid.
     */
    public void showDialogAgainDetail(String _dataText, String _buttonText) {
        // The dialog is not cancelable, so back presses and outside taps are ignored and the retry
        // button is the only way to dismiss it.
        ProgressDialogBase.mDialog = new MaterialDialog.Builder(this)
                .typeface(MyApplication.font(getApplication()), MyApplication.font(getApplication()))
                .content(_dataText)
                .cancelable(false)
                .positiveText(_buttonText)
                .theme(Theme.LIGHT)
                .widgetColorRes(R.color.colorBlack_800)
                .progressIndeterminateStyle(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        FeedDetail("android", MyApplication.findDeviceID(getApplication()), "", type, parent_aid);
                    }
                })
                .build();
        ProgressDialogBase.mDialog.show();
    }
}
