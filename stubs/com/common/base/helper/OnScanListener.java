// Stand-in for the app maker's base library (not published): the scan callback of its
// MatisseHelper.
package com.common.base.helper;

public interface OnScanListener {
    void onScan(int count);
}
