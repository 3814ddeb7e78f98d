/*
 * Drives the sign-in screen. It applies the saved language, checks the email and password input,
 * and sends login, forgot-password, change-password and two-step social login requests through
 * ApiClient. Each request is an RxJava observable that runs on a new thread and reports back on
 * the main thread. Request callbacks read a JSON status field, then either store the returned user
 * data in two preference stores and open MainActivity as a fresh task, or show a message. The
 * language field set in onCreate decides whether Thai or default server messages are shown, and
 * the inherited mDialog field is overwritten by several of the dialog methods.
 */
package com.telrivan.skillbox.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.skillbox.ForceUpdateChecker;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.json.ErrorRequest;
import com.telrivan.skillbox.json.Login;
import com.telrivan.skillbox.json.LoginRequest;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.facebook.login.LoginManager;
import com.google.gson.JsonObject;

import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements ForceUpdateChecker.OnUpdateNeededListener so an update check can hand this screen a
 * store URL through onUpdateNeeded.
 */
public class LoginActivity extends BaseActivity implements ForceUpdateChecker.OnUpdateNeededListener {
    /*
     * Debug Tag
     */
    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Read only in showDialogPassword, where either one equal to 3 sends the user to
     * CheckPassword.
     */
    int statusUsername = 0, statusPassword = 0;
    MySharedPreferences prefs;
    /**
     * Saved language code read in onCreate; "th" makes the request callbacks show the msg_th
     * texts, and anything else shows the msg texts.
     */
    String language;
    Configuration config;
    EditText edtEmail, edtPassword;
    /**
     * Holds the latest login failure message, picked by language in FeedLoginData just before it
     * is shown.
     */
    String textError = "";

    /**
     * Logs a Base64 digest of each signing certificate of the named package under the tag KeyHash.
     * If the package is not found or the digest algorithm is missing, the exception is swallowed
     * and nothing more is logged.
     */
    private void debugHashKey() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.telrivan.skillbox", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ignored) {
        }
    }

    /**
     * ACTION_VIEW lets the system pick whatever app handles the URL, and NEW_TASK starts it as its
     * own task. startActivity throws ActivityNotFoundException if no app can open the URI.
     */
    private void redirectStore(String updateUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Typeface.createFromAsset(getApplication().getAssets(), getString(R.string.app_font));

        /*
         * Share Preferences Final
         */
        prefs = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs");

        // The same my_user_prefs store receives the user fields after login. A missing key yields
        // the empty string, which takes the default branch below.
        language = prefs.getString("language", "");
        config = new Configuration();
        // Only "th" selects Thai, and any other stored value, such as "EN", selects English.
        // Example: on first launch "" is read, the locale is set to EN and "EN" is saved, so the
        // next launch takes the English branch here.
        if (!language.equals("") && !language.equals(null)) {
            if (language.equals("th")) {
                config.locale = new Locale("th");
            } else {
                config.locale = Locale.ENGLISH;
            }

        } else {
            config.locale = new Locale("EN");
            prefs.putString("language", "EN");
            prefs.commit();
        }
        // getString calls made after this point, including those in request callbacks, resolve in
        // the chosen language. The layout was inflated at setContentView, before this call.
        getResources().updateConfiguration(config, null);

        TextView btnForgot = (TextView) findViewById(R.id.btnForgot);
        btnForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustomPasswordView();
            }
        });

        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtPassword = (EditText) findViewById(R.id.edtPass);

        Button btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptiness is tested on trimmed text, but the format check and the request use
                // the raw text. So an email typed with surrounding spaces fails isValidEmail and
                // shows the invalid-email toast.
                if (edtEmail.getText().toString().trim().equals("") || edtPassword.getText().toString().trim().equals("")) {
                    Toast.makeText(LoginActivity.this, R.string.error_input, Toast.LENGTH_SHORT).show();
                } else if (isValidEmail(edtEmail.getText().toString())) {
                    // Sends a fixed platform tag, a device id from MyApplication and the field
                    // values as typed.
                    FeedLoginData("android", MyApplication.findDeviceID(activity), edtEmail.getText().toString(), edtPassword.getText().toString());
                } else {
                    Toast.makeText(LoginActivity.this, R.string.error_invalid_email, Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button btnSkip = (Button) findViewById(R.id.btnSkip);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(activity, MainActivity.class);
                // Clearing the task means Back from MainActivity does not return here. Position 0
                // goes along as an extra, and finish closes this screen as well.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("Position", 0);
                startActivity(i);
                finish();
            }
        });

        debugHashKey();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onUpdateNeeded(final String updateUrl) {
        // The dialog is built non-cancelable, so only its buttons close it. Update opens updateUrl
        // through redirectStore, and "No, thanks" ends this activity with finish.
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
                        redirectStore(updateUrl);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {

                    }
                }).cancelable(false)
                .build()
                .show();
    }

    /*
     * Share Email
     */
    public void shareEmail(String type) {
        // Builds a send intent with a fixed subject, an empty body and one recipient, then lets
        // the user choose an app. type is the MIME type that filters which apps appear.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Forgot password email.");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        intent.setType(type);
        startActivity(Intent.createChooser(intent, "Forgot Password "));
    }

    /**
     * Builds a two-stage reset dialog from dialog_password. Request asks for a code through
     * FeedForgot, and Change sends the new password with that email and code through
     * FeedChangePassword. The listeners capture the fields as finals and read their current text
     * at click time.
     */
    public void showCustomPasswordView() {
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(R.layout.dialog_password, true)
                .backgroundColorRes(R.color.colorWhite)
                .build();

        final EditText emailTxt = (EditText) dialog.getCustomView().findViewById(R.id.emailTxt);
        final EditText codeTxt = (EditText) dialog.getCustomView().findViewById(R.id.codeTxt);
        final EditText pwdTxt = (EditText) dialog.getCustomView().findViewById(R.id.pwdTxt);
        final EditText pwdAgainTxt = (EditText) dialog.getCustomView().findViewById(R.id.pwdAgainTxt);
        Button request = (Button) dialog.getCustomView().findViewById(R.id.btn_request);
        Button change = (Button) dialog.getCustomView().findViewById(R.id.btn_change);
        TextView txt_exit = (TextView) dialog.getCustomView().findViewById(R.id.txtExit);

        txt_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No local check happens here, so an empty or malformed email goes to the server
                // and FeedForgot shows its reply.
                FeedForgot("android", MyApplication.findDeviceID(activity), emailTxt.getText().toString(), dialog);
            }
        });

        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure: email empty, code empty,
                // password length, then match. Example: "abcd" has length 4 < 5 and is rejected
                // even when both entries match, while "abcde" typed twice passes. The email is
                // only tested for being empty, not for format.
                if (emailTxt.getText().toString().equals("")) {
                    Toast.makeText(activity, R.string.error_invalid_email, Toast.LENGTH_SHORT).show();
                } else if (codeTxt.getText().toString().equals("")) {
                    Toast.makeText(activity, R.string.error_code, Toast.LENGTH_SHORT).show();
                } else if (pwdTxt.length() < 5) {
                    Toast.makeText(activity, R.string.error_invalid_password, Toast.LENGTH_SHORT).show();
                } else if (pwdTxt.getText().toString().equals(pwdAgainTxt.getText().toString())) {
                    // The reset dialog is not passed on, so it stays open whatever the result.
                    FeedChangePassword("android", MyApplication.findDeviceID(activity), pwdTxt.getText().toString(), emailTxt.getText().toString(), codeTxt.getText().toString());
                } else {
                    Toast.makeText(activity, R.string.error_notmatch_password, Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }

    /**
     * Asks the server to send a reset code for email. On success it shows the server message in
     * the saved language and dismisses the reset dialog. On a failure status the dialog stays
     * open, so the user can correct the email and try again.
     */
    public void FeedForgot(String platform, String device, String email, final MaterialDialog dialog) {
        showProgressDialog();

        // Replaces the shared responseObservable and subscription fields. The call runs on a new
        // thread, and callbacks arrive on the main thread, where the dialogs they show must be
        // created.
        responseObservable = ApiClient.getClient(this).create(ApiInterface.class).getForgot(platform, device, email).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();

                // Transport errors and non-200 codes both choose their text by connectivity: with
                // a connection the server message is shown, without one the message about the
                // user's own network.
                if (MyApplication.isInternetAvailable(getApplication())) {
                    showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                } else {
                    showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> value) {
                hideProgressDialog();

                // Only HTTP 200 bodies are parsed. The field named by R.string.check_status is
                // then compared with R.string.check_success to separate success from a failure the
                // server reports.
                if (value.code() == 200) {
                    //Convert to JsonObject
                    Object request = value.body();
                    JsonObject json = gson.toJsonTree(request).getAsJsonObject();
                    if (json.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        if (language.equals("th")) {
                            showDialog(json.get("msg_th").getAsString(), getString(R.string.app_ok));
                        } else {
                            showDialog(json.get("msg").getAsString(), getString(R.string.app_ok));
                        }
                        dialog.dismiss();
                    } else {
                        // Failure bodies map to ErrorRequest, which carries the message in both
                        // languages.
                        ErrorRequest resultError = gson.fromJson(json, ErrorRequest.class);
                        if (language.equals("th")) {
                            showDialog(resultError.getMsg_th(), getString(R.string.app_ok));
                        } else {
                            showDialog(resultError.getMsg(), getString(R.string.app_ok));
                        }
                    }
                } else {
                    if (MyApplication.isInternetAvailable(getApplication())) {
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    } else {
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    }
                }
            }
        });
    }

    /**
     * Sends the new password with the email and reset code. Unlike FeedForgot, the success text is
     * a fixed English sentence and failures show only getMsg, whatever language is saved.
     */
    public void FeedChangePassword(String platform, String device, String password, String email, String code) {
        showProgressDialog();

        responseObservable = ApiClient.getClient(this).create(ApiInterface.class).getChangePassword(platform, device, password, email, code).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();

                if (MyApplication.isInternetAvailable(getApplication())) {
                    showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                } else {
                    showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> value) {
                hideProgressDialog();

                if (value.code() == 200) {
                    //Convert to JsonObject
                    Object request = value.body();
                    JsonObject json = gson.toJsonTree(request).getAsJsonObject();
                    if (json.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        showDialog("You have successfully changed your password. Please use your new login password.", getString(R.string.app_ok));
                    } else {
                        ErrorRequest resultError = gson.fromJson(json, ErrorRequest.class);
                        showDialog(resultError.getMsg(), getString(R.string.app_ok));
                    }
                } else {
                    if (MyApplication.isInternetAvailable(getApplication())) {
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    } else {
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    }
                }
            }
        });
    }

    /**
     * Email and password login. email is final because the success callback stores it as the user
     * typed it.
     */
    public void FeedLoginData(String platform, String device, final String email, final String password) {
        showProgressDialog();

        responseObservable = ApiClient.getClient(this).create(ApiInterface.class).getLogin(platform, device, email, password).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();

                // A timeout offers a retry dialog. Any other error gets showDialogLogin with a
                // message chosen by connectivity.
                if (e instanceof SocketTimeoutException) {
                    showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                } else {
                    if (MyApplication.isInternetAvailable(getApplication())) {
                        showDialogLogin(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    } else {
                        showDialogLogin(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    }
                }
            }

            @Override
            public void onNext(Response<Object> value) {
                hideProgressDialog();

                if (value.code() == 200) {
                    //Convert to JsonObject
                    Object request = value.body();
                    JsonObject json = gson.toJsonTree(request).getAsJsonObject();
                    if (json.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        // Only a success whose result is a JSON object stores data and leaves this
                        // screen. Any other success only hides the progress dialog.
                        if (json.has("result") && json.get("result").isJsonObject()) {
                            Login resultLogin = gson.fromJson(json, Login.class);

                            // Session ids and profile fields go to the MyApplication preference
                            // store. apply writes them to disk asynchronously.
                            MyApplication.prefs(activity).edit()
                                    .putString("aid", resultLogin.getResult().getAid())
                                    .putString("user_section_aid", resultLogin.getResult().getUser_section_aid())
                                    .putString("user_role_aid", resultLogin.getResult().getUser_role_aid())
                                    .putString("department_name", resultLogin.getResult().getDepartment_name())
                                    .putString("avatar_thumb", resultLogin.getResult().getAvatar_thumb())
                                    .putString("is_first_login", resultLogin.getResult().getIs_first_login())
                                    .apply();

                            // This local shadows the prefs field but opens the same named store.
                            // department_name is written to both stores, so code reading either
                            // one finds it.
                            MySharedPreferences prefs = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs");

                            prefs.putString("username", resultLogin.getResult().getUsername());
                            prefs.putString("first_name", resultLogin.getResult().getFirst_name());
                            prefs.putString("last_name", resultLogin.getResult().getLast_name());
                            prefs.putString("department_name", resultLogin.getResult().getDepartment_name());
                            prefs.putString("token", resultLogin.getResult().getToken());

                            prefs.putString("email", email);
                            prefs.commit();

                            Intent i = new Intent(activity, MainActivity.class);
                            // As with Skip, the login screen is removed from the back stack before
                            // MainActivity opens.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.putExtra("Position", 0);
                            startActivity(i);
                            finish();

                        }
                    } else {
                        // Picks the Thai or default server message by the saved language and logs
                        // that language.
                        if (language.equals("th")) {
                            Log.d("Locate : ", language);
                            textError = json.get("msg_th").getAsString();
                        } else {
                            Log.d("Locate : ", language);
                            textError = json.get("msg").getAsString();
                        }

                        // This failure dialog carries the unable-to-login title and shows
                        // textError. Because it is not cancelable, only its OK button closes it.
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(LoginActivity.this);
                        builder.typeface(MyApplication.font(activity), MyApplication.font(activity));
                        builder.title(R.string.txt_unable_to_login);
                        builder.cancelable(false);
                        builder.content(textError);
                        builder.positiveText(R.string.app_ok);
                        builder.theme(Theme.LIGHT);
                        builder.show();
                    }
                } else {
                    if (MyApplication.isInternetAvailable(getApplication())) {
                        showDialogLogin(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    } else {
                        showDialogLogin(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    }
                }
            }
        });
    }

    /**
     * Second step of social login, called by FeedRequestSocialData with the token that step
     * returned. It shows no progress dialog itself, so the one opened by FeedRequestSocialData
     * stays visible until these callbacks hide it.
     */
    public void FeedLoginSocialData(String platform, String device, final String email, final String image, final String id, final String first_name, final String last_name, final String gender, String access_token, final String strLoginType) {
        // Empty strings fill four of the request's parameters; strLoginType, the profile fields
        // and access_token fill the rest.
        responseObservable = ApiClient.getClient(this).create(ApiInterface.class).getLoginSocial(platform, device, strLoginType, email, access_token, id, "", first_name, last_name, gender, image, "", "", "").subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();

                showDiage(activity, getString(R.string.app_internet), getString(R.string.app_cancel));
            }

            @Override
            public void onNext(Response<Object> value) {
                hideProgressDialog();

                if (value.code() == 200) {
                    //Convert to JsonObject
                    Object request = value.body();
                    JsonObject json = gson.toJsonTree(request).getAsJsonObject();
                    if (json.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {

                        Login resultLogin = gson.fromJson(json, Login.class);

                        // Names, gender and email come from the social profile passed in, while
                        // token, aid and avatar come from the server. The same values are then
                        // written to my_user_prefs as well.
                        MyApplication.prefs(activity).edit()
                                .putString("token", resultLogin.getResult().getToken())
                                .putString("aid", resultLogin.getResult().getAid())
                                .putString("avatar", resultLogin.getResult().getAvatar())
                                .putString("first_name", first_name)
                                .putString("last_name", last_name)
                                .putString("gender", gender)
                                .putString("is_first_login", resultLogin.getResult().getIs_first_login())
                                .putString("email", email)
                                .apply();

                        MySharedPreferences prefs = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs");
                        prefs.putString("token", resultLogin.getResult().getToken());
                        prefs.putString("aid", resultLogin.getResult().getAid());
                        prefs.putString("avatar", resultLogin.getResult().getAvatar());
                        prefs.putString("first_name", first_name);
                        prefs.putString("last_name", last_name);
                        prefs.putString("gender", gender);
                        prefs.putString("email", email);
                        // Any type other than "facebook" is stored as a Google id, and the image
                        // URL is kept only for Facebook.
                        if (strLoginType.equals("facebook")) {
                            prefs.putString("id_facebook", id);
                            prefs.putString("url_facebook", image);
                        } else {
                            prefs.putString("id_google", id);
                        }
                        prefs.commit();

                        Intent i = new Intent(activity, MainActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("Position", 0);
                        startActivity(i);
                        finish();
                    } else {
                        ErrorRequest resultError = gson.fromJson(json, ErrorRequest.class);
                        showDiage(activity, resultError.getMsg(), getString(R.string.app_cancel));
                        // A rejected status also logs out of the Facebook LoginManager session,
                        // whatever strLoginType is.
                        LoginManager.getInstance().logOut();
                    }
                } else {
                    showDiage(activity, getString(R.string.app_internet), getString(R.string.app_cancel));
                }
            }
        });
    }

    /**
     * First step of social login. It posts the email, and on success passes the returned token as
     * access_token, with the profile fields, to FeedLoginSocialData.
     */
    public void FeedRequestSocialData(String platform, String device, final String email, final String image, final String id, final String first_name, final String last_name, final String gender, final String strLoginType) {
        showProgressDialog();

        responseObservable = ApiClient.getClient(this).create(ApiInterface.class).getRequestSocialLogin(platform, device, email).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();

                showDiage(activity, getString(R.string.app_internet), getString(R.string.app_cancel));
            }

            @Override
            public void onNext(Response<Object> value) {
                // The progress dialog is hidden here only on the failure paths. On success it
                // stays up through the chained FeedLoginSocialData request, which hides it.
                if (value.code() == 200) {
                    //Convert to JsonObject
                    Object request = value.body();
                    JsonObject json = gson.toJsonTree(request).getAsJsonObject();
                    if (json.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {

                        LoginRequest resultRequest = gson.fromJson(json, LoginRequest.class);
                        FeedLoginSocialData("android", MyApplication.findDeviceID(activity), email, image, id, first_name, last_name, gender, resultRequest.getResult().getToken(), strLoginType);
                    } else {
                        hideProgressDialog();

                        ErrorRequest resultError = gson.fromJson(json, ErrorRequest.class);
                        showDiage(activity, resultError.getMsg(), getString(R.string.app_cancel));
                    }
                } else {
                    hideProgressDialog();

                    showDiage(activity, getString(R.string.app_internet), getString(R.string.app_cancel));
                }
            }

        });

    }

    public boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /*
     * Show Dialog Each Service
     */
    public void showDialogPassword(String showtext, String button) {
        // The dialog is built only when mDialog is null. If mDialog already holds any dialog,
        // including one from showDiage or showDialogAgain, that dialog is shown again and showtext
        // and button are ignored.
        if (mDialog == null) {
            mDialog = new MaterialDialog.Builder(activity).typeface(MyApplication.font(activity), MyApplication.font(activity))
                    .content(showtext)
                    .cancelable(false)
                    .positiveText(button)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Either status equal to 3 opens CheckPassword and ends this screen.
                            // Any other values leave the OK click without a further action.
                            if (statusUsername == 3) {
                                Intent intent = new Intent(activity, CheckPassword.class);
                                startActivity(intent);
                                finish();
                            } else if (statusPassword == 3) {
                                Intent intent = new Intent(activity, CheckPassword.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    })
                    .build();
        }
        mDialog.show();
    }

    /**
     * Always builds a new dialog into mDialog, replacing the earlier one. It has a single button
     * with no callback and no cancelable setting. act supplies the builder's context, while the
     * font is taken from this activity.
     */
    public void showDiage(Activity act, String showtext, String button) {
        mDialog = new MaterialDialog.Builder(act)
                .typeface(MyApplication.font(this), MyApplication.font(this))
                .theme(Theme.LIGHT)
                .positiveText(button)
                .content(showtext)
                .build();
        mDialog.show();
    }

    /**
     * Retry dialog for login timeouts; each call replaces mDialog. OK resends FeedLoginData with
     * whatever the email and password fields hold at that moment, skipping the empty and format
     * checks that the login button applies.
     */
    public void showDialogAgain(final String showtext, final String button) {
        mDialog = new MaterialDialog.Builder(activity).typeface(MyApplication.font(activity), MyApplication.font(activity))
                .title(getString(R.string.txt_unable_to_login))
                .content(showtext)
                .cancelable(false)
                .positiveText(button)
                .theme(Theme.LIGHT)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        FeedLoginData("android", MyApplication.findDeviceID(activity), (edtEmail.getText().toString()), (edtPassword.getText().toString()));
                    }
                })
                .build();
        mDialog.show();
    }
}
