package com.artifex.mupdflib;

import android.content.Context;

import java.io.File;

/**
 * Locations in the app's private cache, such as "covers" for rendered preview pages and "file"
 * for books made readable before opening.
 */
public class StorageUtils {

    /** The folder cache/subPath (subPath may hold several levels), created when missing. */
    public static File getCacheSubDirectory(Context context, String subPath) {
        File directory = new File(context.getCacheDir(), subPath);
        directory.mkdirs();
        return directory;
    }
}
