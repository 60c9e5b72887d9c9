/*
 * Turns a back-key release inside this layout into a PlaybackEvent on the default EventBus and
 * consumes that key; any other key event goes through normal LinearLayout dispatch.
 */
package com.pridevo.floattube.floatingplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.pridevo.floattube.events.PlaybackEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Linear layout which handles back button event.
 */
public class BackButtonAwareLinearLayout extends LinearLayout {
    public BackButtonAwareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_UP matches, so the back key's ACTION_DOWN still reaches super.
        // ExoPlayerViewService collapses its window when it receives the posted event.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            EventBus.getDefault().post(new PlaybackEvent());
            return true;
        }

        return super.dispatchKeyEvent(event);
    }
}
