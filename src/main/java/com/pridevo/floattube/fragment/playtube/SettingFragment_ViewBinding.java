/*
 * Binds SettingFragment's views and wires its three @OnClick handlers. The pause and folder rows
 * are both fields and click targets. The size button has only a click handler, so its view is
 * looked up without being stored on the fragment. All three clicked views are kept here so unbind
 * can remove their listeners.
 */
package com.pridevo.floattube.fragment.playtube;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridevo.floating.playvideo.R;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  /**
   * Held only so unbind can detach the click listeners.
   */
  private View pauseSettingView;
  private View changeFolderView;
  private View changeSizeView;

  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.videoSize = Utils.findRequiredViewAsType(source, R.id.videoSize, "field 'videoSize'", TextView.class);
    target.downloadFolder = Utils.findRequiredViewAsType(source, R.id.downloadFolder, "field 'downloadFolder'", TextView.class);
    target.pauseVideoSettingSwitch = Utils.findRequiredViewAsType(source, R.id.pauseVideoSettingSwitch, "field 'pauseVideoSettingSwitch'", SwitchCompat.class);
    // The lookup is split into findRequiredView and castView, so the same view serves as both the
    // field and the click source.
    view = Utils.findRequiredView(source, R.id.pauseSettingBtn, "field 'pauseSettingBtn' and method 'onSettingPauseClicked'");
    target.pauseSettingBtn = Utils.castView(view, R.id.pauseSettingBtn, "field 'pauseSettingBtn'", LinearLayout.class);
    pauseSettingView = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a fast double
    // tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingPauseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.changeDownloadFolderBtn, "field 'changeDownloadFolderBtn' and method 'onchangeDownloadFolderBtnClicked'");
    target.changeDownloadFolderBtn = Utils.castView(view, R.id.changeDownloadFolderBtn, "field 'changeDownloadFolderBtn'", LinearLayout.class);
    changeFolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onchangeDownloadFolderBtnClicked();
      }
    });
    // The size button is never stored on the fragment; it is only wired to onchangeSizeBtnClicked.
    view = Utils.findRequiredView(source, R.id.changeSizeBtn, "method 'onchangeSizeBtnClicked'");
    changeSizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onchangeSizeBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SettingFragment target = this.target;
    // Unbinding twice throws. Otherwise the fields are nulled and the listeners removed, so the
    // released views no longer call into the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.toolbar = null;
    target.videoSize = null;
    target.downloadFolder = null;
    target.pauseVideoSettingSwitch = null;
    target.pauseSettingBtn = null;
    target.changeDownloadFolderBtn = null;

    pauseSettingView.setOnClickListener(null);
    pauseSettingView = null;
    changeFolderView.setOnClickListener(null);
    changeFolderView = null;
    changeSizeView.setOnClickListener(null);
    changeSizeView = null;
  }
}
