/*
 * Binds RelatedVideoAdapter.ViewHolder's six view fields from a row and nulls them in unbind. No
 * listeners are attached here, so unbind only clears fields and the holder sets up its own row
 * click. durationTextView comes from R.id.video_duration_text, and the other fields come from ids
 * that share their names.
 */
package com.pridevo.floattube.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridevo.floating.playvideo.R;

public class RelatedVideoAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind to mark the binding as cleared.
   */
  private RelatedVideoAdapter.ViewHolder target;

  public RelatedVideoAdapter$ViewHolder_ViewBinding(RelatedVideoAdapter.ViewHolder target,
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
    RelatedVideoAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one already nulled target.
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
