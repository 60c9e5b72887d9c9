// Stand-in for the app maker's base library (not published): its list-row click listener
// (OnItemClickListener / ItemClickListener).
package com.common.base.adapter;

public interface OnItemClickListener<T> {
    /** A tap on the row at this adapter position, which shows item. */
    void onItemClick(int position, T item);
}
