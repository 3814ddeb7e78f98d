/*
 * Serves as the main screen with a bottom bar that switches between the library fragment and the
 * shelf fragment. In onCreate it applies the stored language to the resources, takes the starting
 * tab and shelf type from the launching intent, and registers the tab listener that replaces the
 * content fragment. It also shows a login prompt, an update-required dialog and a two-press exit.
 */
package com.telrivan.skillbox.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.skillbox.ForceUpdateChecker;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.fragment.ElibraryFragment;
import com.telrivan.skillbox.fragment.MyShelfFragment;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Locale;

public class MainActivity extends AppCompatActivity implements ForceUpdateChecker.OnUpdateNeededListener {

    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is set leaves
     * the screen.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * The shelf type the next shelf fragment is created with; it is reset to "book" after each
     * use.
     */
    private String type_shelf;
    /**
     * Holds the dialog that was built last.
     */
    private MaterialDialog dialog;

    Configuration config;
    String language;
    MySharedPreferences prefs;
    private static final String TAG = MainActivity.class.getSimpleName();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that view inflation in this activity goes through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * OK opens LoginActivity with Position 1; Cancel has no callback and only closes the dialog.
     */
    public void dialogLogin(String message) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        dialog = builder.title(R.string.app_name)
                .typeface(MyApplication.font(this), MyApplication.font(this))
                .theme(Theme.LIGHT)
                .content(message)
                .positiveText(R.string.app_ok)
                .negativeText(R.string.app_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent homeIntent = new Intent(getApplication(), LoginActivity.class);
                        // CLEAR_TASK together with NEW_TASK clears the whole task, so pressing
                        // back from the login screen does not return here.
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        homeIntent.putExtra("Position", 1);
                        startActivity(homeIntent);
                    }
                }).build();
        // getDimension already returns pixels, so the sizes are set in COMPLEX_UNIT_PX to avoid
        // scaling them twice.
        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_title));
        dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_dialog_content));
        this.dialog = dialog;
        dialog.show();
    }


    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Press BACK again to exit the app.", Toast.LENGTH_SHORT).show();

        // Example: a press at 0 s shows the toast, a press at 1.5 s exits, but a second press at
        // 2.5 s only shows the toast again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_main);

        Bundle bundle = getIntent().getExtras();

        final BottomBar bottomBar = (BottomBar) findViewById(R.id.bottomBar);
        prefs = MySharedPreferences.getInstance(this.getBaseContext(), "my_user_prefs");

        // The saved language is applied to the resource configuration before any fragment is
        // created, so the fragments use strings in that language.
        language = prefs.getString("language", "");

        config = new Configuration();
        config.locale = new Locale(language);
        prefs.putString("language", language);
        prefs.commit();
        getResources().updateConfiguration(config, null);

        // With no extras, the default tab is kept and type_shelf stays null.
        if (bundle != null) {
            bottomBar.setDefaultTabPosition(bundle.getInt("Position"));

            // type_shelf falls back to "book" when the extra is missing, empty or the literal text
            // "null"; for example, "null" becomes "book".
            type_shelf = (bundle.getString("type_shelf") != null && !bundle.getString("type_shelf").isEmpty() && !bundle.getString("type_shelf").equals("null")) ? bundle.getString("type_shelf") : "book";

        }
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                if (tabId == R.id.tab_home) {
                    // Opening the library tab also resets the shelf type, so a later shelf tab
                    // opens the book shelf.
                    type_shelf = "book";
                    getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, new ElibraryFragment()).commit();
                }
                if (tabId == R.id.tab_shelf) {
                    // The first shelf shown is the launching intent's type_shelf; it is then reset
                    // to "book", so a later tap on this tab opens the book shelf.
                    MyShelfFragment fragment = MyShelfFragment.newInstance(type_shelf);
                    type_shelf = "book";
                    getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, fragment).commit();
                }
            }
        });

        // Tapping the tab that is already selected does nothing and keeps the current fragment.
        bottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(@IdRes int tabId) {
            }
        });
    }


    @Override
    public void onUpdateNeeded(final String updateUrl) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        dialog = builder.title("New version available")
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
                .cancelable(false)
                .build();
        dialog.show();
    }


    private void redirectStore(String updateUrl) {
        // ACTION_VIEW lets the system choose the app that handles the link; NEW_TASK starts it in
        // its own task.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
