package com.telrivan.skillbox.click;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Told when a shelf row is tapped: the tapped view, its adapter position and the adapter's whole
 * list of shelf rows (one column-name to value map per row).
 */
public interface ClickListenerShelf {
    void itemClicked(View view, int position, ArrayList<HashMap<String, String>> shelfList);
}
