// Stand-in for the BottomBar library (com.roughike.bottombar), written from this app's callers.
package com.roughike.bottombar;

import androidx.annotation.IdRes;

/**
 * Told when a different tab of a {@link BottomBar} becomes the selected one, and once when it is
 * set, for the tab selected at that moment.
 */
public interface OnTabSelectListener {
    void onTabSelected(@IdRes int tabId);
}
