// Stand-in for the BottomBar library (com.roughike.bottombar), written from this app's callers.
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of tabs. Every child view declared inside it in the layout is one tab, identified by its
 * android:id. Tapping a tab selects it (the selected child has {@link View#isSelected()} true) and
 * tells the select listener; tapping the selected tab again tells the reselect listener.
 */
public class BottomBar extends LinearLayout {

    private int currentPosition;
    private OnTabSelectListener onTabSelectListener;
    private OnTabReselectListener onTabReselectListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
        }
        updateSelection();
    }

    /**
     * Makes the tab at this position the selected one without telling any listener.
     */
    public void setDefaultTabPosition(int position) {
        currentPosition = position;
        updateSelection();
    }

    /**
     * Sets the select listener and tells it at once about the tab selected now.
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        listener.onTabSelected(getChildAt(currentPosition).getId());
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        onTabReselectListener = listener;
    }

    private void selectTab(int position) {
        int tabId = getChildAt(position).getId();
        if (position == currentPosition) {
            if (onTabReselectListener != null) {
                onTabReselectListener.onTabReSelected(tabId);
            }
            return;
        }
        currentPosition = position;
        updateSelection();
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(tabId);
        }
    }

    private void updateSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == currentPosition);
        }
    }
}
