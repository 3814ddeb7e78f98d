package com.telrivan.skillbox.activity;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.gson.Gson;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.epubtest.MyApplication;

import retrofit2.Response;
import rx.Observable;
import rx.Subscription;

/**
 * The base of the app's screens: the request in flight, its progress dialog and the message
 * dialogs.
 */
public class BaseActivity extends AppCompatActivity {
    public Activity activity;
    public Gson gson;
    public Observable<Response<Object>> responseObservable;
    public Subscription subscription;
    public MaterialDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        gson = new Gson();
    }

    public void showProgressDialog() {
        ProgressDialogBase.showProgressDialog(this);
    }

    public void hideProgressDialog() {
        ProgressDialogBase.hideProgressDialog();
    }

    public void showDialog(String content, String positiveText) {
        mDialog = new MaterialDialog.Builder(activity)
                .typeface(MyApplication.font(this), MyApplication.font(this))
                .content(content)
                .positiveText(positiveText)
                .theme(Theme.LIGHT)
                .build();
        mDialog.show();
    }

    /** A failed login's message, under the unable-to-login title. */
    public void showDialogLogin(String content, String positiveText) {
        mDialog = new MaterialDialog.Builder(activity)
                .typeface(MyApplication.font(this), MyApplication.font(this))
                .title(R.string.txt_unable_to_login)
                .content(content)
                .positiveText(positiveText)
                .theme(Theme.LIGHT)
                .build();
        mDialog.show();
    }

    /** The app cannot go on without the update: the button closes the screen. */
    public void showUpdateDialog(String content, String positiveText) {
        mDialog = new MaterialDialog.Builder(activity)
                .typeface(MyApplication.font(this), MyApplication.font(this))
                .content(content)
                .cancelable(false)
                .positiveText(positiveText)
                .theme(Theme.LIGHT)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                })
                .build();
        mDialog.show();
    }

    /** Makes the layout's toolbar the action bar, with this title and a back arrow. */
    public void setupToolbar(CharSequence title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView txtTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
        txtTitle.setText(title);
        txtTitle.setTypeface(MyApplication.font(activity));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.colorGrey), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    public void openCustomTabs(String url) {
        new CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(url));
    }
}
