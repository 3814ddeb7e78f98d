package com.telrivan.skillbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.json.ErrorRequest;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.google.gson.JsonObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Meant to be opened by LoginActivity.showDialogPassword (statusUsername or statusPassword 3), which
 * nothing calls: it is reached from its own intent. "Request" mails a code to the email, "change"
 * sends email, code and the new password. After a successful change, and on Back, the login
 * screen opens again.
 */
public class CheckPassword extends BaseActivity {

    EditText edtEmail, edtCode, edtPassword, edtPasswordAgain;
    String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_check_password);
        language = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs").getString("language", "");

        setupToolbar("Change Password");

        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtCode = (EditText) findViewById(R.id.edtCode);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        edtPasswordAgain = (EditText) findViewById(R.id.edtPasswordAgain);

        Button btnRequest = (Button) findViewById(R.id.btnRequest);
        btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edtEmail.getText().toString().equals("")) {
                    Toast.makeText(activity, R.string.error_invalid_email, Toast.LENGTH_SHORT).show();
                } else {
                    FeedRequestCode("android", MyApplication.findDeviceID(activity), edtEmail.getText().toString());
                }
            }
        });

        Button btnChange = (Button) findViewById(R.id.btnChange);
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same checks, in the same order, as the reset dialog of the login screen.
                if (edtEmail.getText().toString().equals("")) {
                    Toast.makeText(activity, R.string.error_invalid_email, Toast.LENGTH_SHORT).show();
                } else if (edtCode.getText().toString().equals("")) {
                    Toast.makeText(activity, R.string.error_code, Toast.LENGTH_SHORT).show();
                } else if (edtPassword.length() < 5) {
                    Toast.makeText(activity, R.string.error_invalid_password, Toast.LENGTH_SHORT).show();
                } else if (!edtPassword.getText().toString().equals(edtPasswordAgain.getText().toString())) {
                    Toast.makeText(activity, R.string.error_notmatch_password, Toast.LENGTH_SHORT).show();
                } else {
                    FeedChangePassword("android", MyApplication.findDeviceID(activity), edtPassword.getText().toString(), edtEmail.getText().toString(), edtCode.getText().toString());
                }
            }
        });
    }

    /**
     * Asks the server to send a code to the email.
     */
    public void FeedRequestCode(String platform, String device, String email) {
        showProgressDialog();
        responseObservable = ApiClient.getClient(this).create(ApiInterface.class).getForgot(platform, device, email).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                showConnectionError();
            }

            @Override
            public void onNext(Response<Object> value) {
                hideProgressDialog();
                if (value.code() == 200) {
                    JsonObject json = gson.toJsonTree(value.body()).getAsJsonObject();
                    if (json.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        showDialog(json.get(language.equals("th") ? "msg_th" : "msg").getAsString(), getString(R.string.app_ok));
                    } else {
                        showError(gson.fromJson(json, ErrorRequest.class));
                    }
                } else {
                    showConnectionError();
                }
            }
        });
    }

    /**
     * On success the user is told so and the button leads back to the login screen.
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
                showConnectionError();
            }

            @Override
            public void onNext(Response<Object> value) {
                hideProgressDialog();
                if (value.code() == 200) {
                    JsonObject json = gson.toJsonTree(value.body()).getAsJsonObject();
                    if (json.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        mDialog = new MaterialDialog.Builder(activity)
                                .typeface(MyApplication.font(activity), MyApplication.font(activity))
                                .content("You have successfully changed your password. Please use your new login password.")
                                .cancelable(false)
                                .positiveText(R.string.app_ok)
                                .theme(Theme.LIGHT)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        onBackPressed();
                                    }
                                })
                                .build();
                        mDialog.show();
                    } else {
                        showError(gson.fromJson(json, ErrorRequest.class));
                    }
                } else {
                    showConnectionError();
                }
            }
        });
    }

    private void showError(ErrorRequest error) {
        showDialog(language.equals("th") ? error.getMsg_th() : error.getMsg(), getString(R.string.app_ok));
    }

    private void showConnectionError() {
        if (MyApplication.isInternetAvailable(getApplication())) {
            showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
        } else {
            showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(activity, LoginActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
