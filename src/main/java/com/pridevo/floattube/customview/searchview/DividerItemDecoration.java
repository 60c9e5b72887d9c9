/*
 * Draws the theme's list divider in front of every RecyclerView item except the one at layout
 * position 0. The constructor reads the listDivider attribute and passes it to setDivider, which
 * caches the drawable's intrinsic size. getItemOffsets reserves that much space above each item in
 * a vertical list, or to its left in a horizontal one, and onDraw paints the drawable into that
 * gap. A null divider sends both callbacks to the base behaviour. When a divider is set and the
 * layout manager is not a LinearLayoutManager, both callbacks throw.
 */
package com.pridevo.floattube.customview.searchview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A {@link RecyclerView.ItemDecoration} which can add decoration for horizontal and vertical
 * orientations of {@link RecyclerView}.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    /**
     * Width is used for horizontal lists and height for vertical ones; setDivider sets both
     * together, so they always match the current drawable, and both are 0 when it is null.
     */
    private int dividerWidth;
    private int dividerHeight;

    public DividerItemDecoration(Context context) {
        final TypedArray a = context
                .obtainStyledAttributes(null, new int[]{android.R.attr.listDivider});
        // Going through setDivider keeps the cached sizes in step with the drawable; the
        // TypedArray is recycled right after the single read.
        setDivider(a.getDrawable(0));
        a.recycle();
    }

    /**
     * Set the divider drawable to use between items.
     * @param divider the wanted divider {@link Drawable}.
     */
    public void setDivider(Drawable divider) {
        this.divider = divider;
        this.dividerHeight = divider == null ? 0 : divider.getIntrinsicHeight();
        this.dividerWidth = divider == null ? 0 : divider.getIntrinsicWidth();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                             RecyclerView.State state) {
        if (this.divider == null) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }

        // Only layout position 0 goes without a divider; e.g. in a vertical list with a 2px
        // divider, item 0 gets a top offset of 0 and every later item gets 2.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        int firstItemPosition = 0;
        boolean hasDivider = (position != firstItemPosition);
        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            outRect.top = hasDivider ? dividerHeight : 0;
            // The trailing side is zeroed, so spacing is only added on the leading edge of each
            // item.
            outRect.bottom = 0;
        } else {
            outRect.left = hasDivider ? dividerWidth : 0;
            outRect.right = 0;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            super.onDraw(c, parent, state);
            return;
        }

        int orientation = getOrientation(parent);
        int childCount = parent.getChildCount();
        boolean isVertical = orientation == LinearLayoutManager.VERTICAL;
        int offset = isVertical ? dividerHeight : dividerWidth;
        // Only the cross-axis bounds are fixed here, spanning the parent's width or height inside
        // its padding; the main-axis pair is filled in per child in the loop.
        int left = 0, top = 0, right = 0, bottom = 0;
        if (isVertical) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
        } else {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
        }

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            int position = params.getViewLayoutPosition();
            int firstItemPosition = 0;
            boolean hasDivider = (position != firstItemPosition);
            if (!hasDivider) {
                continue;
            }
            if (isVertical) {
                // The divider ends just above the child's top margin; e.g. child top 100,
                // topMargin 4 and divider height 2 give bounds 94 to 96.
                top = child.getTop() - params.topMargin - offset;
                bottom = top + offset;
            } else {
                // Same placement on the horizontal axis, ending just left of the child's left
                // margin.
                left = child.getLeft() - params.leftMargin - offset;
                right = left + offset;
            }
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    private int getOrientation(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            return linearLayoutManager.getOrientation();
        }
        // Also reached when no layout manager is attached, since instanceof is false for null.
        throw new IllegalStateException("Use only with a LinearLayoutManager!");
    }

}
