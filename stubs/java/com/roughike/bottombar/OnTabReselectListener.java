// Stand-in for the BottomBar library (com.roughike.bottombar), written from this app's callers.
package com.roughike.bottombar;

import androidx.annotation.IdRes;

/**
 * Told when the tab that is already selected in a {@link BottomBar} is tapped again.
 */
public interface OnTabReselectListener {
    void onTabReSelected(@IdRes int tabId);
}
