/*
 * ButterKnife binding for DetailFolderVideoAdapter.ViewHolder. The constructor finds the
 * thumbnail, duration and title views in the row and wires the menu button to the holder's
 * onClick; unbind clears all of these again.
 */
package com.pridevo.floattube.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridevo.floating.playvideo.R;

public class DetailFolderVideoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DetailFolderVideoAdapter.ViewHolder target;

  private View menuButton;

  public DetailFolderVideoAdapter$ViewHolder_ViewBinding(final DetailFolderVideoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.videoDuration = Utils.findRequiredViewAsType(source, R.id.video_duration, "field 'videoDuration'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.textView, "field 'title'", TextView.class);
    // findRequiredView throws if the row layout lacks menuBtn, so the layout and this id must
    // match.
    view = Utils.findRequiredView(source, R.id.menuBtn, "method 'onClick'");
    menuButton = view;
    // The debouncing listener drops rapid repeat clicks before they reach target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DetailFolderVideoAdapter.ViewHolder target = this.target;
    // A second unbind call fails fast, since the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.videoDuration = null;
    target.title = null;

    menuButton.setOnClickListener(null);
    menuButton = null;
  }
}
