package com.pridevo.floattube.helper;

import android.content.Context;

import com.b.a.e_2;

public class GlideRequestBuilder<TranscodeType> extends com.b.a.k<TranscodeType> implements Cloneable
{

    GlideRequestBuilder(e_2 glide, com.b.a.l requestManager,
                        Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Options that are not yet GlideRequestOptions are first passed through a(b) on a new
     * GlideRequestOptions. After that, later calls take the first branch.
     */
    public GlideRequestBuilder<TranscodeType> placeholder(int resourceId) {
        if (a() instanceof GlideRequestOptions) {
            this.b = ((GlideRequestOptions)a()).a(resourceId);
        } else {
            this.b = new GlideRequestOptions().a(b).a(resourceId);
        }
        return this;
    }

    /**
     * This uses the same wrap-then-apply step as placeholder, applying e() instead.
     */
    public GlideRequestBuilder<TranscodeType> centerCrop() {
        if (a() instanceof GlideRequestOptions) {
            this.b = ((GlideRequestOptions)a()).e();
        } else {
            this.b = new GlideRequestOptions().a(b).e();
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<TranscodeType> a(com.b.a.g.e requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<TranscodeType> a(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.a(model);
    }

    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<TranscodeType> a(String string) {
        return (GlideRequestBuilder<TranscodeType>) super.a(string);
    }

    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<TranscodeType> b() {
        return (GlideRequestBuilder<TranscodeType>) super.b();
    }

}
