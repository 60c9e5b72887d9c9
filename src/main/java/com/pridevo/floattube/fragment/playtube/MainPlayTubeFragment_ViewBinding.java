/*
 * Sets MainPlayTubeFragment's bottomBar field to the R.id.bottomBar view when ButterKnife.bind
 * runs, and clears it on unbind; a second unbind throws IllegalStateException because target is
 * already null.
 */
package com.pridevo.floattube.fragment.playtube;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridevo.floating.playvideo.R;
import com.roughike.bottombar.BottomBar;

public class MainPlayTubeFragment_ViewBinding implements Unbinder {
    private MainPlayTubeFragment target;

    public MainPlayTubeFragment_ViewBinding(MainPlayTubeFragment target, View source) {
        this.target = target;

        target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottomBar, "field 'bottomBar'", BottomBar.class);
    }

    @Override
    public void unbind() {
        MainPlayTubeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bottomBar = null;
    }
}
