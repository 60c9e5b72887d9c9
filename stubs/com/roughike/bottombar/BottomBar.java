// Stand-in for BottomBar (com.roughike:bottom-bar, not served): a plain horizontal bar whose tabs
// are its child views, named by their ids. The first tab starts selected; clicking another tab
// selects it (marked with setSelected) and reports its id to the listener.
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout {
    private OnTabSelectListener listener;
    private View currentTab;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View tab) {
                select(tab);
            }
        });
        child.setSelected(currentTab == null);
        if (currentTab == null) {
            currentTab = child;
        }
    }

    /** Sets the listener; with shouldFireInitially it is told the current tab at once. */
    public void setOnTabSelectListener(OnTabSelectListener listener, boolean shouldFireInitially) {
        this.listener = listener;
        if (shouldFireInitially && listener != null && currentTab != null) {
            listener.onTabSelected(currentTab.getId());
        }
    }

    private void select(View tab) {
        if (tab == currentTab) {
            return;
        }
        currentTab.setSelected(false);
        tab.setSelected(true);
        currentTab = tab;
        if (listener != null) {
            listener.onTabSelected(tab.getId());
        }
    }
}
