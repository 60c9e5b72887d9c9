package com.pridevo.floattube.helper;

import android.graphics.Bitmap;

import com.b.a.i_2;

/**
 * Request options whose chained calls keep returning this type.
 */
public final class GlideRequestOptions extends com.b.a.g.e implements Cloneable {

    /**
     * Each override only casts the superclass result to this type so chained calls keep it. A cast
     * throws ClassCastException if the superclass ever returns a different options type. A
     * superclass method left without an override returns the base type and ends typed chaining.
     */
    @Override
    public final GlideRequestOptions a(float value) {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    public final GlideRequestOptions a(boolean value) {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    public final GlideRequestOptions b(com.b.a.c.b.i value) {
        return (GlideRequestOptions) super.b(value);
    }

    @Override
    public final GlideRequestOptions a(i_2 value) {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    public final GlideRequestOptions a(int value) {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    public final GlideRequestOptions b(boolean value) {
        return (GlideRequestOptions) super.b(value);
    }

    @Override
    public final GlideRequestOptions a(int first, int second) {
        return (GlideRequestOptions) super.a(first, second);
    }

    @Override
    public final GlideRequestOptions b(com.b.a.c.h value) {
        return (GlideRequestOptions) super.b(value);
    }

    @Override
    public final GlideRequestOptions a() {
        return (GlideRequestOptions) super.a();
    }

    @Override
    public final <T> GlideRequestOptions a(com.b.a.c.i<T> option, T value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    @Override
    public final GlideRequestOptions b(Class<?> type) {
        return (GlideRequestOptions) super.b(type);
    }

    @Override
    public final GlideRequestOptions a(com.b.a.c.d.a.j value) {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    public final GlideRequestOptions d() {
        return (GlideRequestOptions) super.d();
    }

    @Override
    public final GlideRequestOptions e() {
        return (GlideRequestOptions) super.e();
    }

    @Override
    public final GlideRequestOptions f() {
        return (GlideRequestOptions) super.f();
    }

    @Override
    public final GlideRequestOptions g() {
        return (GlideRequestOptions) super.g();
    }

    @Override
    public final GlideRequestOptions a(com.b.a.c.m<Bitmap> value) {
        return (GlideRequestOptions) super.a(value);
    }

    /**
     * The argument may be any options instance; only the result is cast back to this type.
     */
    @Override
    public final GlideRequestOptions a(com.b.a.g.e options) {
        return (GlideRequestOptions) super.a(options);
    }

    @Override
    public final GlideRequestOptions h() {
        return (GlideRequestOptions) super.h();
    }

    @Override
    public final GlideRequestOptions i() {
        return (GlideRequestOptions) super.i();
    }

}
