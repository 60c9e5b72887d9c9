/*
 * Binds LocalVideosFragment's title and recyclerView from the inflated view, failing if either id
 * is missing or has the wrong type. unbind nulls both fields and drops the target.
 */
package com.pridevo.floattube.fragment.playtube;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridevo.floating.playvideo.R;

/**
 * Looks up LocalVideosFragment's two required views by id.
 */
public class LocalVideosFragment_ViewBinding implements Unbinder {
    private LocalVideosFragment target;

    public LocalVideosFragment_ViewBinding(LocalVideosFragment target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        LocalVideosFragment target = this.target;
        // A second unbind throws, because the first one already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.recyclerView = null;
    }
}
