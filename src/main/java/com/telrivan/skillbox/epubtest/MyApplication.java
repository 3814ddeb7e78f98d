package com.telrivan.skillbox.epubtest;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.liulishuo.filedownloader.FileDownloader;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.helper.MyDbHelper;

import java.io.File;

/**
 * The application: sets up the downloader and holds the helpers that screens share.
 */
public class MyApplication extends Application {
    /**
     * Base URL of the script server that serves SkillBox.json. It can be set with the system
     * property skillbox.script_url and points at this machine by default.
     */
    public static String SCRIPT_URL = System.getProperty("skillbox.script_url", "http://127.0.0.1:8089/");

    private static Typeface font;

    @Override
    public void onCreate() {
        super.onCreate();
        FileDownloader.setup(this);
    }

    public static String findDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The app's typeface, from the asset that R.string.app_font names. */
    public static Typeface font(Context context) {
        if (font == null) {
            font = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.app_font));
        }
        return font;
    }

    public static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The installed versionName. */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Opens the local shelf database once, so that it is created before a screen reads it. */
    public static void checkDatabase(Context context) {
        new MyDbHelper(context).getWritableDatabase().close();
    }

    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }
}
