/*
 * Connects DownloadFragment's four view fields to their views in the inflated layout when
 * ButterKnife.bind runs, and sets them back to null on unbind.
 */
package com.pridevo.floattube.fragment.playtube;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridevo.floating.playvideo.R;

public class DownloadFragment_ViewBinding implements Unbinder {
    private DownloadFragment target;

    public DownloadFragment_ViewBinding(DownloadFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from the layout or, for typed fields, the view is
        // of another type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.noResultView = Utils.findRequiredView(source, R.id.no_result_view, "field 'noResultView'");
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        DownloadFragment target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.title = null;
        target.noResultView = null;
        target.bannerView = null;
    }
}
