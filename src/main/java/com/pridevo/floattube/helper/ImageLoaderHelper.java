/*
 * Glide app module that also offers a one-call helper: it loads a URL into an ImageView,
 * center-cropped, showing a default placeholder until the image arrives.
 */
package com.pridevo.floattube.helper;

import android.content.Context;
import android.widget.ImageView;

import com.pridevo.floating.playvideo.R;

public class ImageLoaderHelper extends com.bumptech.glide.module.AppGlideModule {

    public static void load(Context context, String url, ImageView imageView){
        ImageLoader.with(context)
            .load(url)
            .centerCrop()
            .placeholder(R.drawable.image_loader_default_bg)
            .into(imageView);
    }

}
