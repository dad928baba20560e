package com.mivorio.dev518376.app501097;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.b_2;

/**
 * Target that ignores all callbacks and keeps its request in a {@link RequestHolder}.
 */
public final class ClearingTarget<Z> implements com.bumptech.glide.f.b.i<Z> {
    /**
     * The holder owns the request; this target only reads and writes it through delegate.
     */
    private RequestHolder delegate;

    public ClearingTarget(RequestHolder delegate) {
        this.delegate = delegate;
    }

    @Override
    public void c() {
    }

    @Override
    public void a(Drawable drawable) {
    }

    @Override
    public void b(Drawable drawable) {
    }

    @Override
    public void a(Exception e, Drawable drawable) {
    }

    @Override
    public void a(Z z, com.bumptech.glide.f.a.c<? super Z> animation) {
    }

    @Override
    public void b() {
    }

    @Override
    public void e_() {
    }

    @Override
    public void a(com.bumptech.glide.f.b.g sizeReadyCallback) {
        // Reports Integer.MIN_VALUE for both sides, then always throws IllegalArgumentException
        // once the callback has run.
        sizeReadyCallback.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
        throw new IllegalArgumentException(
                "May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }

    @Override
    public b_2 a() {
        return delegate.getRequest();
    }

    @Override
    public void a(b_2 request) {
        delegate.setRequest(request);
    }
}
