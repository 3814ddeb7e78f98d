package com.telrivan.skillbox.click;

import android.view.View;

import java.util.ArrayList;

/**
 * Told when a preview page is tapped: the tapped view, its position and the whole list of cover
 * file paths shown.
 */
public interface ClickListenerPreview {
    void itemClicked(View view, int position, ArrayList<String> covers);
}
