package com.artifex.mupdflib;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reading of book files for the reader.
 */
public class FileUtils {

    /** The absolute path of a book file. */
    public static String getFilePath(Context context, File file) {
        return file.getAbsolutePath();
    }

    /** The whole content of the file at path. */
    public static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        return data;
    }
}
