package com.pridevo.floattube.helper;

import android.content.Context;
import android.widget.ImageView;

import com.pridevo.floating.playvideo.R;

public class ImageLoaderHelper extends com.b.a.e.a_2 {

    /**
     * The url is loaded center-cropped into imageView, with image_loader_default_bg as the
     * placeholder.
     */
    public static void load(Context context, String url, ImageView imageView){
        ImageLoader.with(context)
            .a(url)
            .centerCrop()
            .placeholder(R.drawable.image_loader_default_bg)
            .a(imageView);
    }

}
