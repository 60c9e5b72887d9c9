// Stand-in for the YouTube iframe player library's player UI controller
// (com.pierfrancescosoffritti.youtubeplayer, this version not served): a row of four custom
// action buttons (content descriptions "custom action 1".."4", hidden until shown) and a
// full-screen button ("full screen") along the bottom of the player view.
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PlayerUIController {
    private final ImageView[] customActions = new ImageView[4];

    PlayerUIController(final YouTubePlayerView playerView) {
        Context context = playerView.getContext();
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.END);
        for (int i = 0; i < customActions.length; i++) {
            customActions[i] = new ImageView(context);
            customActions[i].setContentDescription("custom action " + (i + 1));
            customActions[i].setVisibility(View.GONE);
            bar.addView(customActions[i]);
        }
        ImageView fullScreenButton = new ImageView(context);
        fullScreenButton.setContentDescription("full screen");
        fullScreenButton.setOnClickListener(v -> playerView.toggleFullScreen());
        bar.addView(fullScreenButton);
        playerView.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setCustomAction2(View.OnClickListener listener) {
        customActions[1].setOnClickListener(listener);
    }

    public void setCustomAction3(View.OnClickListener listener) {
        customActions[2].setOnClickListener(listener);
    }

    public void showCustomAction1(boolean show) {
        show(0, show);
    }

    public void showCustomAction2(boolean show) {
        show(1, show);
    }

    public void showCustomAction3(boolean show) {
        show(2, show);
    }

    public void showCustomAction4(boolean show) {
        show(3, show);
    }

    private void show(int index, boolean show) {
        customActions[index].setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
