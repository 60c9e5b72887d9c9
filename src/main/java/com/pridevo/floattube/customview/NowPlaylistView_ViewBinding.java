/*
 * Wires a NowPlaylistView to its inflated layout. The constructor looks up the eight required
 * views by id, casts each to its field type and assigns it, then attaches a click handler on the
 * title layout that calls onClickTitleLayout. A missing id or a wrong type makes the lookup fail
 * with the quoted field or method name. unbind reverses this by nulling every field and detaching
 * the click handler.
 */
package com.pridevo.floattube.customview;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridevo.floating.playvideo.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class NowPlaylistView_ViewBinding implements Unbinder {
    private NowPlaylistView target;

    /**
     * Kept only so that unbind can detach the listener it set.
     */
    private View titleLayout;

    public NowPlaylistView_ViewBinding(NowPlaylistView target, View view) {
        this.target = target;
        target.videoTitle = Utils.findRequiredViewAsType(view, R.id.videoTitle, "field 'videoTitle'", TextView.class);
        target.viewNumber = Utils.findRequiredViewAsType(view, R.id.viewNumber, "field 'viewNumber'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.publisher = Utils.findRequiredViewAsType(view, R.id.publisher, "field 'publisher'", TextView.class);
        target.infoView = Utils.findRequiredViewAsType(view, R.id.infoView, "field 'infoView'", LinearLayout.class);
        target.description = Utils.findRequiredViewAsType(view, R.id.description, "field 'description'", TextView.class);
        target.expandIcon = Utils.findRequiredViewAsType(view, R.id.expandIcon, "field 'expandIcon'", IconicsImageView.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(view, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
        View view1;
        view1 = Utils.findRequiredView(view, R.id.titleLayout, "method 'onClickTitleLayout'");
        titleLayout = view1;
        // ButterKnife's debouncing listener forwards a click to doClick and filters out
        // near-simultaneous repeat clicks.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickTitleLayout();
            }
        });
    }

    @Override
    public void unbind() {
        NowPlaylistView target = this.target;
        // Calling unbind twice throws instead of nulling the fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.videoTitle = null;
            target.viewNumber = null;
            target.recyclerView = null;
            target.publisher = null;
            target.infoView = null;
            target.description = null;
            target.expandIcon = null;
            target.nestedScrollView = null;
            // The listener is removed before the reference is dropped, so the title view no longer
            // calls into the unbound target.
            titleLayout.setOnClickListener(null);
            titleLayout = null;
        }
    }
}
