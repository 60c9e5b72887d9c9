/*
 * Fills the service's 14 bound view fields from the inflated view and clears them again on unbind.
 * The constructor looks up each id in the source view and casts it to the field's type; unbind
 * nulls the same 14 fields and drops the target so that a second call fails.
 */
package com.pridevo.floattube.floatingplayer;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.pridevo.floating.playvideo.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class ExoPlayerViewService_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null first, which is how a repeated unbind is
   * detected.
   */
  private ExoPlayerViewService target;

  public ExoPlayerViewService_ViewBinding(ExoPlayerViewService target, View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw when an id is missing from the source, and
    // the second also throws when the view is not of the given class; the quoted field name goes
    // into the error message.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // playPauseLayout, topLayout and toolbar are declared as plain View, so no type check is
    // needed.
    target.playPauseLayout = Utils.findRequiredView(source, R.id.playPauseLayout, "field 'playPauseLayout'");
    target.playerView = Utils.findRequiredViewAsType(source, R.id.playerView, "field 'playerView'", PlayerView.class);
    target.topLayout = Utils.findRequiredView(source, R.id.topLayout, "field 'topLayout'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.repeatModeBtn = Utils.findRequiredViewAsType(source, R.id.repeatBtn, "field 'repeatModeBtn'", IconicsImageView.class);
    target.fastRewindBtn = Utils.findRequiredViewAsType(source, R.id.exo_fastRewind, "field 'fastRewindBtn'", ImageView.class);
    target.fastForwardBtn = Utils.findRequiredViewAsType(source, R.id.exo_fastForward, "field 'fastForwardBtn'", ImageView.class);
    target.fullScreenBtn = Utils.findRequiredViewAsType(source, R.id.exo_fullscreen, "field 'fullScreenBtn'", ImageView.class);
    target.downloadBtn = Utils.findRequiredViewAsType(source, R.id.downloadBtn, "field 'downloadBtn'", ImageView.class);
    target.videoTitle = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'videoTitle'", TextView.class);
    target.nextVideoBtn = Utils.findRequiredViewAsType(source, R.id.exo_next_video, "field 'nextVideoBtn'", ImageView.class);
    target.backVideoBtn = Utils.findRequiredViewAsType(source, R.id.exo_prev_video, "field 'backVideoBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExoPlayerViewService target = this.target;
    // The service calls unbind once, in onDestroy; any further call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.playPauseLayout = null;
    target.playerView = null;
    target.topLayout = null;
    target.viewPager = null;
    target.toolbar = null;
    target.repeatModeBtn = null;
    target.fastRewindBtn = null;
    target.fastForwardBtn = null;
    target.fullScreenBtn = null;
    target.downloadBtn = null;
    target.videoTitle = null;
    target.nextVideoBtn = null;
    target.backVideoBtn = null;
  }
}
