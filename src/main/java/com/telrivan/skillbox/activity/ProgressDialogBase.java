/*
 * Holds its dialogs in static fields, so one progress dialog is shared across the whole process
 * and any caller can hide what another showed.
 */
package com.telrivan.skillbox.activity;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.epubtest.MyApplication;

/**
 * The progress and message dialogs that fragments and adapters share. mDialog is the shared
 * retry dialog slot that screens fill themselves.
 */
public class ProgressDialogBase {
    public static MaterialDialog mDialog;
    private static MaterialDialog progressDialog;

    public static void showProgressDialog(Context context) {
        // Hiding first means a second show replaces the earlier spinner instead of leaving it on
        // screen.
        hideProgressDialog();
        // Not cancelable, so back or an outside tap cannot close it; only hideProgressDialog does.
        progressDialog = new MaterialDialog.Builder(context)
                .typeface(MyApplication.font(context), MyApplication.font(context))
                .content(R.string.app_loading)
                .progress(true, 0)
                .cancelable(false)
                .theme(Theme.LIGHT)
                .build();
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when not showing, so calling hide twice is harmless.
        progressDialog = null;
    }

    public static void showDialog(Context context, String message, String button) {
        // Message dialogs are not tracked; each call shows a new one alongside any already open.
        new MaterialDialog.Builder(context)
                .typeface(MyApplication.font(context), MyApplication.font(context))
                .content(message)
                .positiveText(button)
                .theme(Theme.LIGHT)
                .show();
    }
}
