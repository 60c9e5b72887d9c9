/*
 * Binds FolderVideoAdapter.ViewHolder's three view fields from an inflated row and wires the row's
 * menu button to the holder's onClick. The constructor fills the fields and keeps the button in
 * menuView so that unbind can later detach the listener it set. unbind may run only once: it nulls
 * target, so a second call finds it cleared and throws.
 */
package com.pridevo.floattube.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridevo.floating.playvideo.R;

public class FolderVideoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FolderVideoAdapter.ViewHolder target;

  /**
   * Kept only so unbind can remove the click listener from the same button it was set on.
   */
  private View menuView;

  public FolderVideoAdapter$ViewHolder_ViewBinding(final FolderVideoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.folderName = Utils.findRequiredViewAsType(source, R.id.folderName, "field 'folderName'", TextView.class);
    target.videoNumber = Utils.findRequiredViewAsType(source, R.id.videoNumber, "field 'videoNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menuBtn, "method 'onClick'");
    menuView = view;
    // A debounced listener forwards each menu tap to the holder's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FolderVideoAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated unbind hits the exception above.
    this.target = null;

    target.imageView = null;
    target.folderName = null;
    target.videoNumber = null;

    menuView.setOnClickListener(null);
    menuView = null;
  }
}
