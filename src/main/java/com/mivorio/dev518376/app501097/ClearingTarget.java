/*
 * Glide target that exists only to carry a request. Every lifecycle and load callback is a no-op,
 * and getRequest and setRequest pass straight through to the RequestHolder given at construction,
 * so the holder always sees the current request. Glide must never need a size from it, because
 * getSize fails.
 */
package com.mivorio.dev518376.app501097;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

/**
 * Target that ignores all callbacks and keeps its request in a {@link RequestHolder}.
 */
public final class ClearingTarget<Z> implements Target<Z> {
    private RequestHolder delegate;

    public ClearingTarget(RequestHolder delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
    }

    @Override
    public void onLoadFailed(Exception e, Drawable drawable) {
    }

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> animation) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void getSize(SizeReadyCallback sizeReadyCallback) {
        // The callback is answered before the throw, so whoever catches the exception has already
        // been handed Integer.MIN_VALUE for both width and height.
        sizeReadyCallback.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
        throw new IllegalArgumentException(
                "May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }

    @Override
    public Request getRequest() {
        return delegate.getRequest();
    }

    @Override
    public void setRequest(Request request) {
        delegate.setRequest(request);
    }
}
