package com.pridevo.floattube.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.b.a.e_2;

/**
 * Request manager that hands out {@link GlideRequestBuilder}s and always applies
 * {@link GlideRequestOptions}.
 */
public class GlideRequestManager extends com.b.a.l {

    public GlideRequestManager(e_2 glide, com.b.a.d.h lifecycle,
                               com.b.a.d.m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> a(Class<ResourceType> resourceClass) {
      return new GlideRequestBuilder<>(a, this, resourceClass, b);
    }

    /**
     * The casts here and below throw ClassCastException unless the superclass results are
     * GlideRequestBuilder instances.
     */
    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<Bitmap> f() {
        return (GlideRequestBuilder<Bitmap>) super.f();
    }

    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<Drawable> g() {
        return (GlideRequestBuilder<Drawable>) super.g();
    }

    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<Drawable> a(String url) {
        return (GlideRequestBuilder<Drawable>) super.a(url);
    }

    @Override
    protected void a(com.b.a.g.e requestOptions) {
        if (requestOptions instanceof GlideRequestOptions) {
            super.a(requestOptions);
        } else {
            super.a(new GlideRequestOptions().a(requestOptions));
        }
    }

}
