/*
 * Connects TrendingVideoFragment's six view fields to the inflated layout and clears them on
 * unbind. There are no click handlers here, because the fragment wires its menu and refresh
 * listeners itself.
 */
package com.pridevo.floattube.fragment.playtube;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridevo.floating.playvideo.R;

public class TrendingVideoFragment_ViewBinding implements Unbinder {
  private TrendingVideoFragment target;

  public TrendingVideoFragment_ViewBinding(TrendingVideoFragment target, View source) {
    this.target = target;

    // Each required lookup throws when the id is absent or the view has another type, naming the
    // field in the message.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noResultText = Utils.findRequiredViewAsType(source, R.id.no_result_text, "field 'noResultText'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    TrendingVideoFragment target = this.target;
    // A repeated unbind throws. The first unbind drops the target, then nulls each field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.swipeLayout = null;
    target.recyclerView = null;
    target.noResultText = null;
    target.toolbar = null;
    target.title = null;
  }
}
