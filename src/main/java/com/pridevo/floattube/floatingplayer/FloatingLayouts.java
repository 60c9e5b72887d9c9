/*
 * Computes the sizes and window-manager params for the overlay player window in its three states:
 * a 16:9 floating window, an expanded window that fills the screen, and a full-screen window. The
 * floating width scales the maximum player width by the window-size setting. Every set of params
 * uses the system-alert overlay type with a translucent pixel format.
 */
package com.pridevo.floattube.floatingplayer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.WindowManager.LayoutParams;

import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.helper.AppSettings;
import com.pridevo.floattube.helper.ScreenUtils;

import static android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

public class FloatingLayouts {

    public static float getFloatWidth() {
        return AppSettings.getWindowSize() * ScreenUtils.getMaxPlayerWidth();
    }

    public static int getFloatHeight(int width) {
        // Integer math truncates, so a width of 100 gives 900 / 16 = 56.
        return width * 9 / 16;
    }

    public static LayoutParams createFloatParams(Context context, LayoutParams layoutParams) {
        int width = (int) getFloatWidth();
        // The window holds the 16:9 player plus the top bar, so a width of 640 gives a height of
        // 360 plus that dimension.
        int height = width * 9 / 16 +
                context.getResources().getDimensionPixelSize(R.dimen.top_floating_height);
        LayoutParams params = new LayoutParams(width, height, TYPE_SYSTEM_ALERT,
                LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        // Copying x and y keeps the window where it was last dragged; with null, the new params
        // keep their default position.
        if (layoutParams != null) {
            params.x = layoutParams.x;
            params.y = layoutParams.y;
        }
        return params;
    }    

    public static LayoutParams createFullScreenParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                TYPE_SYSTEM_ALERT, LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
    }

    public static LayoutParams createExpandedParams() {
        // Unlike the other two sets of params, these leave out FLAG_NOT_FOCUSABLE, so the expanded
        // window can take key focus.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                TYPE_SYSTEM_ALERT, LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
    }

}
