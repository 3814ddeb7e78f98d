package com.artifex.mupdflib;

import android.os.Environment;

/**
 * Static helpers of the reader for the files of downloaded books.
 */
public class Helper {

    /** Folder that holds every downloaded book, one subfolder per book. */
    public static String getBookDirectoryAll() {
        return Environment.getExternalStorageDirectory().getPath() + "/.shelf/books";
    }

    /** The path without the extension of its file name, e.g. "a/b/page-1.pdf" gives "a/b/page-1". */
    public static String removeExtention(String path) {
        int dot = path.lastIndexOf('.');
        if (dot > path.lastIndexOf('/')) {
            return path.substring(0, dot);
        }
        return path;
    }
}
