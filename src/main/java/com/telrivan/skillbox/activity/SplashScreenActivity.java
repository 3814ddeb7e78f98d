/*
 * Runs the launch screen. After a delay that carries over pause and resume, it checks storage
 * write permission, then fetches a server configuration script and caches its fields in shared
 * preferences. If the server reports status "1" with an empty message, or the fetch fails while a
 * cached web-service path exists, checkStart compares the installed version with the required one
 * and then either opens the login or main screen or asks the user to update. The stored language
 * is applied to resources on creation and again before leaving. A local broadcast receiver is
 * registered in onResume and unregistered in onPause.
 */
package com.telrivan.skillbox.activity;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.ServicePush.NotifyService;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.json.Script;
import com.telrivan.skillbox.push.NotificationUtils;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashScreenActivity extends BaseActivity {
    /**
     * Milliseconds still to wait before the launch runnable fires. It starts at 2000, holds a
     * timestamp between onResume and onPause, and is turned back into the remaining wait in
     * onPause.
     */
    long time = 2000;
    long delay_time;
    /**
     * Set once the runnable starts FeedData, so later resumes do not post the runnable again and
     * fetch twice.
     */
    boolean dataRequested;
    Handler handler;
    Runnable runnable;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage permission
     * answer.
     */
    final private int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 124;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private MySharedPreferences prefs;
    private String Token, language;
    private Configuration config;

    /**
     * Only creates two notification channels, one at default importance and one at high
     * importance. No runtime permission is requested here.
     */
    private void askNotificationPermission() {
        // Notification channels are created on API level >= 32 (S_V2)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
            NotificationChannel channel = new NotificationChannel("channel_id", "basic notification chanel", NotificationManager.IMPORTANCE_DEFAULT );
            NotificationChannel prChannel = new NotificationChannel("pr_channel_id", "priority notification channel", NotificationManager.IMPORTANCE_HIGH );
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager  notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
            notificationManager.createNotificationChannel(prChannel);

        }
    }

    private void displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(
                "ah_firebase", 0);
        String regId = pref.getString("regId", null);
        TextUtils.isEmpty(regId);
    }

    /**
     * Opens the given URL with ACTION_VIEW in a new task. If no installed app can handle the URI,
     * startActivity throws ActivityNotFoundException.
     */
    private void redirectStore(String updateUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Fetches the configuration script and decides what happens next. It either proceeds to
     * checkStart, shows the server message, or shows a retry dialog whose positive button calls
     * FeedData again. It uses the observable, subscription and progress dialog inherited from the
     * base activity.
     */
    @SuppressWarnings("unused")
    public void FeedData() {
        showProgressDialog();
        // The request runs on a new background thread, and its callbacks are delivered on the main
        // thread so they can touch dialogs and start activities.
        responseObservable = ApiClient.getClient().create(ApiInterface.class)
                .getScript()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());

        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                // On a transport failure the app can still start if an earlier run cached a
                // web-service root path. Otherwise the user gets a retry dialog.
                if (!MyApplication.prefs(activity).getString("webservice_root_path", "").equals("")) {
                    checkStart();
                } else {
                    Log.e("SplashScreenActivity = ", e.toString());
                    showDialogAgain(getString(R.string.app_internet_server), getString(R.string.app_again));
                }
            }

            @Override
            public void onNext(Response<Object> response) {
        hideProgressDialog();
                // Only HTTP 200 is parsed. Any other code leads to a retry dialog whose text
                // depends on whether the device has connectivity.
                if (response.code() == 200) {
                    JsonElement jelement = gson.toJsonTree(response.body());
                    JsonObject jobject = jelement.getAsJsonObject();
                    // The untyped body is turned into a JSON tree and then bound to Script. Each
                    // of its fields is then written to preferences as a separate apply.
                    Script mScript = gson.fromJson(jobject, Script.class);
                    /** Save Webservice path in SharedPreferences. */
                    MyApplication.prefs(activity).edit().putString("webservice_root_path", mScript.getWEBSERVICE_ROOT_PATH()).apply();
                    MyApplication.prefs(activity).edit().putString("forgot_password_path", mScript.getFORGOT_PASSWORD_PATH()).apply();
                    MyApplication.prefs(activity).edit().putString("root_http_url_path", mScript.getROOT_HTTP_URL_PATH()).apply();
                    MyApplication.prefs(activity).edit().putString("root_url", mScript.getROOT_URL()).apply();
                    MyApplication.prefs(activity).edit().putString("skyepub_licebse_code", mScript.getSKYEPUB_LICEBSE_CODE()).apply();
                    MyApplication.prefs(activity).edit().putString("server_msg", mScript.getSERVER_MSG()).apply();
                    MyApplication.prefs(activity).edit().putString("server_status", mScript.getSERVER_STATUS()).apply();
                    MyApplication.prefs(activity).edit().putString("version_android", mScript.getVERSION_ANDROID()).apply();
                    MyApplication.prefs(activity).edit().putString("updateUrl", "https://play.google.com/store/apps/details?id=com.telrivan.skillbox").apply();
                    MyApplication.prefs(activity).edit().putString("email",mScript.getEMAIL()).apply();
                    MyApplication.prefs(activity).edit().putString("api_key", mScript.getAPI_KEY()).apply();
                    MyApplication.prefs(activity).edit().putString("api_key_translate", mScript.getAPI_KEY_TRANSLATE()).apply();
                    MyApplication.prefs(activity).edit().putString("forgot_external_url", mScript.getFORGOT_EXTERNAL_URL()).apply();
                    // Startup proceeds only when the status is "1" and the message is empty. For
                    // example, status "1" with message "Maintenance" shows that message instead,
                    // and status "0" always shows the message.
                    if (mScript.getSERVER_STATUS().equals("1") && mScript.getSERVER_MSG().equals("")) {
                        checkStart();
                    } else {
                        if (mScript.getSERVER_STATUS().equals("1")) {
                            mScript.getSERVER_MSG().equals("");
                        }
                        // This dialog has only a positive button with no callback, so the flow
                        // stops here and checkStart is never reached.
                        showDialog(mScript.getSERVER_MSG(), getString(R.string.app_close), mScript.getSERVER_STATUS());
                    }
                } else {
                    if (!MyApplication.isInternetAvailable(getApplication())) {
                        showDialogAgain(getString(R.string.app_internet_your), getString(R.string.app_again));
                    } else {
                        showDialogAgain(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        });

    }

    /** Feed Log. */
    @SuppressWarnings("unused")
    public void FeedLog(String device_type, String device_id, String device_token) {
        showProgressDialog();
        // Reports the device type, device id and stored token to the server. checkStart calls this
        // and then immediately starts the next activity and finishes. A failure only hides the
        // progress dialog.
        responseObservable = ApiClient.getClient(this).create(ApiInterface.class)
                .getLog(device_type, device_id, device_token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
            }

            @Override
            public void onNext(Response<Object> response) {
                hideProgressDialog();
                if (response.code() == 200) {
                    JsonElement jelement = gson.toJsonTree(response.body());
                    JsonObject jobject = jelement.getAsJsonObject();
                } else {
                    if (!MyApplication.isInternetAvailable(getApplication())) {
                        showDialogAgain(getString(R.string.app_internet_your), getString(R.string.app_again));
                    } else {
                        showDialogAgain(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        });

    }

    /**
     * Routes the user once the configuration is accepted. It is called from the FeedData callbacks
     * after the configuration fetch succeeds or fails, and is not driven by the launch timer
     * directly.
     */
    @SuppressWarnings("deprecation")
    public  void checkStart(){
        final String UPDATE_URL = MyApplication.prefs(activity).getString("updateUrl", "");
        // Versions compare numerically, dot-separated part by part. A missing stored version
        // counts as 0, so any device version passes.
        int versionOrder = compareVersions(MyApplication.getVersion(this), MyApplication.prefs(activity).getString("version_android", ""));

        // Zero or positive means the installed version is at least the required one. For example,
        // installed "1.2.10" against required "1.2.9" gives 1, so startup continues.
        if (versionOrder >= 0) {
            Intent i = null;
            config = new Configuration();
            config.locale = new Locale(language);
            prefs.putString("language", language);
            prefs.commit();
            getResources().updateConfiguration(config, null);
            // An empty token means no saved session, so the user goes to login. Otherwise the user
            // goes to the main screen.
            if (Token.equals("")) {
                i = new Intent(getApplication(), LoginActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                // Position 1 is passed when the device is offline and 0 when it is online, so
                // MainActivity can choose its starting page.
                FeedLog("android", MyApplication.findDeviceID(activity), Token);
                if (!MyApplication.isInternetAvailable(this)) {
                    i = new Intent(getApplication(), MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.putExtra("Position", 1);
                } else {
                    i = new Intent(getApplication(), MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.putExtra("Position", 0);
                }
            }
            // The clear-task flags together with finish keep the splash screen out of the back
            // stack.
            startActivity(i);
            finish();
        } else if (versionOrder < 0) {
            // The dialog cannot be cancelled, so the user must either pick Update, which opens the
            // store link, or No, thanks, which closes the activity.
            new MaterialDialog.Builder(this)
                    .title("New version available")
                    .typeface(MyApplication.font(this), MyApplication.font(this))
                    .theme(Theme.LIGHT)
                    .content("Please, update app to new version to continue reposting.")
                    .positiveText("Update")
                    .negativeText("No, thanks")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Uses the URL cached by FeedData, which is empty if no script has
                            // ever been saved. In that case the user gets a message instead of a
                            // store redirect.
                            if (UPDATE_URL != null && !UPDATE_URL.isEmpty() && !UPDATE_URL.equals(null)) {
                                redirectStore(UPDATE_URL);
                                finish();
                            } else {
                                showUpdateDialog("Sorry. Don't have url link for update.", getString(R.string.app_ok));
                            }

                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    finish();
                }
            })
                    .cancelable(false)
                    .build()
                    .show();
        }
    }

    /** Convert byte[] To int. */
    public int convertByteToInt(byte[] b) {
        int value = 0;
        for (int i = 0; i < b.length; i++) {
            value = value << 8 | b[i];
        }
        return value;
    }

    /** Compares dotted version strings part by part as numbers. */
    private int compareVersions(String a, String b) {
        // Splits both strings on dots and walks up to the longer part count. It returns 1, -1 or 0
        // at the first part that differs numerically.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Non-digits are stripped and a missing or empty part counts as 0. So "2.0" equals
            // "2", "1.3-beta" compares as "1.3", and an empty stored version compares as 0. A part
            // with more digits than a long can hold makes parseLong throw NumberFormatException.
            String p = i < x.length ? x[i].replaceAll("\\D", "") : "";
            String q = i < y.length ? y[i].replaceAll("\\D", "") : "";
            long d = (p.isEmpty() ? 0 : Long.parseLong(p)) - (q.isEmpty() ? 0 : Long.parseLong(q));
            // A difference is reduced to its sign, so callers see only the order and never the
            // size of the gap.
            if (d != 0) return d > 0 ? 1 : -1;
        }
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestFeature must run before setContentView, otherwise the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splashscreen);
        // Token and language are read once here into fields that checkStart later uses.
        prefs = MySharedPreferences.getInstance(getBaseContext(),"my_user_prefs");
        Token = prefs.getString("token","");
        language = prefs.getString("language","");
        config = new Configuration();
        // An empty stored language becomes "EN" and is saved. "th" selects Thai. Any other value
        // is forced to English and rewritten as "EN".
        if (language.equals("")|| language.equals(null)) {
            config.locale = new Locale("EN");
            prefs.putString("language","EN");
            prefs.commit();
            getResources().updateConfiguration(config, null);
        }else{
            if (language.equals("th")) {
                config.locale = new Locale("th");
                getResources().updateConfiguration(config, null);
                prefs.putString("language","th");
            } else {
                config.locale = Locale.ENGLISH;
                getResources().updateConfiguration(config, null);
                prefs.putString("language","EN");
            }
            prefs.commit();
        }
        // Channels and the notify service are set up before any network work begins.
        askNotificationPermission();
        startService(new Intent(this, NotifyService.class));
        // On "registrationComplete" it subscribes to the "global" messaging topic. The
        // "pushNotification" action is received but not acted on.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // push registration completed
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                    displayFirebaseRegId();

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                }
            }
        };
        displayFirebaseRegId();
        handler = new Handler();
        runnable = new Runnable() {
            public void run() {

                        // Without write-storage permission it only requests the permission. The
                        // system dialog pauses the activity, and the next onResume posts this
                        // runnable again so the check repeats.
                        if (ContextCompat.checkSelfPermission(getApplication(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {


                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(SplashScreenActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                ActivityCompat.requestPermissions(SplashScreenActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
                            } else {

                                ActivityCompat.requestPermissions(SplashScreenActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
                            }

                        } else {
                            // The flag is set before FeedData so that a pause and resume during
                            // the fetch does not post a second request.
                            dataRequested = true;
                            FeedData();

                        }
            }
        };

    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling the pending runnable keeps it from firing while the screen is hidden.
        handler.removeCallbacks(runnable);
        // time holds the timestamp of the last resume, so this stores the wait still left. For
        // example, with a 2000 ms delay and a pause 500 ms after resume, 1500 remains. If the
        // delay has already passed, the value is negative, and postDelayed then runs the runnable
        // at once on the next resume.
        time = delay_time - (System.currentTimeMillis() - time);
        // Pairs with the two registrations in onResume, so each resume registers the receiver only
        // while it is unregistered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // nothing to do here
                }
                else {
                    // open the app settings so the user can grant the permission
                    Intent intent = new Intent();
                    // Opens this app's system settings page so the user can grant the permission
                    // by hand. On return, onResume posts the runnable, which checks again.
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getApplication().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);

                }
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The remaining wait that onPause computed, or 2000 on the first resume, becomes the delay
        // for this round.
        delay_time = time;
        if (!dataRequested) {
            handler.postDelayed(runnable, (delay_time));
        }
        // Records when this resume happened so that onPause can work out the elapsed time.
        time = System.currentTimeMillis();

        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));


        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("receiver", "Got message: " + intent.getStringExtra("message"));
            }
        };

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());

    }

    /**
     * Builds a plain message dialog with one positive button. The status argument is accepted but
     * not read here.
     */
    public void showDialog(String content, String positiveText,final String status) {
        mDialog = new MaterialDialog.Builder(activity)
                .typeface(MyApplication.font(this),MyApplication.font(this))
                .content(content)
                .positiveText(positiveText)
                .theme(Theme.LIGHT)
                .build();
        mDialog.show();
    }
    public void showDialogAgain(String content, String positiveText) {
        // Retry dialog that cannot be cancelled. Its positive button calls FeedData again, which
        // replaces the inherited observable and subscription.
        mDialog = new MaterialDialog.Builder(activity)
                .typeface(MyApplication.font(activity),MyApplication.font(activity))
                .content(content)
                .cancelable(false)
                .positiveText(positiveText)
                .theme(Theme.LIGHT)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        FeedData();
                    }
                })
                .build();
        mDialog.show();



    }
}
