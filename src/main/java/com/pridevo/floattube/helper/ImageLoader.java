package com.pridevo.floattube.helper;

import android.content.Context;

import com.b.a.e_2;

public final class ImageLoader {

    /**
     * The cast requires the returned manager to be a GlideRequestManager; any other type throws
     * ClassCastException.
     */
    public static GlideRequestManager with(Context context) {
        return (GlideRequestManager) e_2.b(context);
    }
}
