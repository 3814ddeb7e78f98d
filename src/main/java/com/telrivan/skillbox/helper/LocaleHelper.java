package com.telrivan.skillbox.helper;

import android.content.Context;

import com.telrivan.skillbox.MySharedPreferences;

/**
 * The language that the splash and the menu store in my_user_prefs ("EN" or "th").
 */
public class LocaleHelper {

    public static String getLanguage(Context context) {
        return MySharedPreferences.getInstance(context, "my_user_prefs").getString("language", "");
    }
}
