/*
 * Sets MainOnlineFragment's bottomBar field to the R.id.bottomBar view when ButterKnife.bind runs,
 * and clears it on unbind; a second unbind throws IllegalStateException because target is already
 * null.
 */
package com.pridevo.floattube.fragment.online;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridevo.floating.playvideo.R;
import com.roughike.bottombar.BottomBar;

public class MainOnlineFragment_ViewBinding implements Unbinder {
    private MainOnlineFragment target;

    public MainOnlineFragment_ViewBinding(MainOnlineFragment target, View source) {
        this.target = target;

        target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottomBar, "field 'bottomBar'", BottomBar.class);
    }

    @Override
    public void unbind() {
        MainOnlineFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bottomBar = null;
    }
}
