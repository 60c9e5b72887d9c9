/*
 * Assigns the list field of a DownloadedVideoPlaylistView from its inflated layout and clears it
 * again on unbind. The lookup fails when the layout has no view with that id, or when that view is
 * not a RecyclerView.
 */
package com.pridevo.floattube.customview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridevo.floating.playvideo.R;

public class DownloadedVideoPlaylistView_ViewBinding implements Unbinder {
    private DownloadedVideoPlaylistView target;

    public DownloadedVideoPlaylistView_ViewBinding(DownloadedVideoPlaylistView target, View view) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        DownloadedVideoPlaylistView target = this.target;
        // A second unbind call is rejected with an exception rather than ignored.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.recyclerView = null;
        }
    }
}
