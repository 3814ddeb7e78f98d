/*
 * Pairs a book title with the Uri of its audio file. Both fields can be changed through setters,
 * and neither the constructor nor the setters check their values.
 */
package com.telrivan.skillbox.servicesaudio;

import android.net.Uri;

/**
 * Связка книги со ссылкой на нее
 */
public class AudioBook {
    private String title;
    /**
     * Stored as given; nothing checks that the Uri points to a readable file.
     */
    private Uri file_path;

    public AudioBook(final String title, final Uri file_path) {
        this.title = title;
        this.file_path = file_path;
    }

    public Uri getFile_path() {
        return file_path;
    }

    public String getTitle() {
        return title;
    }

    public void setFile_path(final Uri file_path) {
        this.file_path = file_path;
    }

    public void setTitle(final String title) {
        this.title = title;
    }
}
