/*
 * Returns Glide's request manager for a context, cast to GlideRequestManager.
 */
package com.pridevo.floattube.helper;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class ImageLoader {

    public static GlideRequestManager with(Context context) {
        return (GlideRequestManager) Glide.with(context);
    }
}
