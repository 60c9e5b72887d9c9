/*
 * Binds HistoryAdapter.MyViewHolder's six view fields from a row and routes menu button taps,
 * through a debounced listener, to the holder's showPopupMenu. unbind clears all of it, and it may
 * run only once. The title field is read from R.id.textView. durationLayout is kept as a plain
 * View, not cast, because the holder only toggles its visibility.
 */
package com.pridevo.floattube.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridevo.floating.playvideo.R;

public class HistoryAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private HistoryAdapter.MyViewHolder target;

  /**
   * Kept so unbind can detach the listener from the exact button it was set on.
   */
  private View menuView;

  public HistoryAdapter$MyViewHolder_ViewBinding(final HistoryAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.textView, "field 'title'", TextView.class);
    target.channelName = Utils.findRequiredViewAsType(source, R.id.channelName, "field 'channelName'", TextView.class);
    target.durationTextView = Utils.findRequiredViewAsType(source, R.id.video_duration_text, "field 'durationTextView'", TextView.class);
    target.durationLayout = Utils.findRequiredView(source, R.id.video_duration, "field 'durationLayout'");
    target.publishDate = Utils.findRequiredViewAsType(source, R.id.publishDate, "field 'publishDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menuBtn, "method 'showPopupMenu'");
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showPopupMenu(v);
      }
    });
  }

  @Override
  public void unbind() {
    HistoryAdapter.MyViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding is unbound at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.title = null;
    target.channelName = null;
    target.durationTextView = null;
    target.durationLayout = null;
    target.publishDate = null;

    menuView.setOnClickListener(null);
    menuView = null;
  }
}
