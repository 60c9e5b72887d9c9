// Stand-in for BottomBar's tab listener (com.roughike:bottom-bar, not served).
package com.roughike.bottombar;

public interface OnTabSelectListener {
    /** Called with the id of the newly selected tab. */
    void onTabSelected(int tabId);
}
