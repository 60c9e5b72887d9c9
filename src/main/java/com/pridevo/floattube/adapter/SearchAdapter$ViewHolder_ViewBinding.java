/*
 * Wires a search-result row holder to its views with Butterknife. The constructor looks up each
 * required view by id under the row's root and stores it in the holder's fields, then sends
 * menu-button clicks to the holder's onClick through a debouncing listener. unbind reverses this
 * and may run only once; a second call throws.
 */
package com.pridevo.floattube.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridevo.floating.playvideo.R;

public class SearchAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here means the bindings were already
   * released.
   */
  private SearchAdapter.ViewHolder target;

  /**
   * A separate reference is kept because unbind nulls the holder's menuBtn field before it
   * detaches the listener.
   */
  private View menuBtnView;

  public SearchAdapter$ViewHolder_ViewBinding(final SearchAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredViewAsType fails with an error that quotes this field text if the id is
    // missing or the view has another type.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.textView, "field 'title'", TextView.class);
    target.channelName = Utils.findRequiredViewAsType(source, R.id.channelName, "field 'channelName'", TextView.class);
    target.durationTextView = Utils.findRequiredViewAsType(source, R.id.video_duration_text, "field 'durationTextView'", TextView.class);
    target.publishDate = Utils.findRequiredViewAsType(source, R.id.publishDate, "field 'publishDate'", TextView.class);
    target.viewCount = Utils.findRequiredViewAsType(source, R.id.viewCount, "field 'viewCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menuBtn, "field 'menuBtn' and method 'onClick'");
    target.menuBtn = view;
    menuBtnView = view;
    // The debouncing listener drops repeat taps that come in quick succession, so a double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SearchAdapter.ViewHolder target = this.target;
    // Guards against a second unbind, when the fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.title = null;
    target.channelName = null;
    target.durationTextView = null;
    target.publishDate = null;
    target.viewCount = null;
    target.menuBtn = null;

    // Removing the listener also drops its reference to the holder captured in the anonymous
    // class.
    menuBtnView.setOnClickListener(null);
    menuBtnView = null;
  }
}
