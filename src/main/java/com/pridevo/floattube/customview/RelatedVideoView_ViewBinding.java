/*
 * Assigns the list field of a RelatedVideoView from its inflated layout, failing when the id is
 * absent or the view is not a RecyclerView, and nulls the field again on unbind.
 */
package com.pridevo.floattube.customview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridevo.floating.playvideo.R;

public class RelatedVideoView_ViewBinding implements Unbinder {
    private RelatedVideoView target;

    public RelatedVideoView_ViewBinding(RelatedVideoView target, View view) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        RelatedVideoView target = this.target;
        // A second unbind call throws rather than doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.recyclerView = null;
        }
    }
}
