/*
 * Binds PlayingListAdapter.ViewHolder's six view fields from a row and nulls them in unbind. No
 * click listeners are attached here, because the holder sets up its own row click, so unbind only
 * has fields to clear. durationTextView is read from R.id.video_duration_text, and rootView is
 * kept as a plain View.
 */
package com.pridevo.floattube.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridevo.floating.playvideo.R;

public class PlayingListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; the null marks the binding as already cleared.
   */
  private PlayingListAdapter.ViewHolder target;

  public PlayingListAdapter$ViewHolder_ViewBinding(PlayingListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.publisher = Utils.findRequiredViewAsType(source, R.id.publisher, "field 'publisher'", TextView.class);
    target.durationTextView = Utils.findRequiredViewAsType(source, R.id.video_duration_text, "field 'durationTextView'", TextView.class);
    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.viewCount = Utils.findRequiredViewAsType(source, R.id.viewCount, "field 'viewCount'", TextView.class);
  }

  @Override
  public void unbind() {
    PlayingListAdapter.ViewHolder target = this.target;
    // A second call throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.imageView = null;
    target.publisher = null;
    target.durationTextView = null;
    target.rootView = null;
    target.viewCount = null;
  }
}
