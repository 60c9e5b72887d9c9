/*
 * Glide request builder whose chained calls return this subclass, so centerCrop and placeholder
 * can follow load in one chain. placeholder and centerCrop make sure the options are a
 * GlideRequestOptions, and the other overrides cast the base results back to this type.
 */
package com.pridevo.floattube.helper;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable
{

    /**
     * Package-private, so builders come from GlideRequestManager.as rather than from callers in
     * other packages.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager,
                        Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Options that are not yet GlideRequestOptions are first passed through apply(requestOptions) on a new
     * GlideRequestOptions. After that, later calls take the first branch.
     */
    public GlideRequestBuilder<TranscodeType> placeholder(int resourceId) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Options that are already a GlideRequestOptions are changed through their own typed
            // placeholder, and the result replaces the field.
            this.requestOptions = ((GlideRequestOptions)getMutableOptions()).placeholder(resourceId);
        } else {
            this.requestOptions = new GlideRequestOptions().apply(requestOptions).placeholder(resourceId);
        }
        return this;
    }

    /**
     * This uses the same wrap-then-apply step as placeholder, applying centerCrop() instead.
     */
    public GlideRequestBuilder<TranscodeType> centerCrop() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            this.requestOptions = ((GlideRequestOptions)getMutableOptions()).centerCrop();
        } else {
            this.requestOptions = new GlideRequestOptions().apply(requestOptions).centerCrop();
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<TranscodeType> apply(RequestOptions requestOptions) {
        // The cast holds only while the base apply returns this same builder; the load overrides
        // rely on the same rule.
        return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<TranscodeType> load(Object model) {
        // Object and String loads both return this builder with the model set, so more options can
        // follow in the chain.
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<TranscodeType> load(String string) {
        return (GlideRequestBuilder<TranscodeType>) super.load(string);
    }

    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // The cast holds because clone keeps the runtime class of this builder.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

}
