package com.telrivan.skillbox.click;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Edit-mode counterpart of ClickListenerShelf: the tapped view, its adapter position and the
 * adapter's whole list of shelf rows.
 */
public interface ClickListenerShelfEdit {
    void itemClicked(View view, int position, ArrayList<HashMap<String, String>> shelfList);
}
