/*
 * Shows Glide drawables in an ImageView and tints each one with a ColorMatrixColorFilter built
 * from the current matrix. onResourceReady may wrap the resource in a SquaringDrawable, applies
 * the filter and hands it to the superclass for display. It then keeps the resource in drawable,
 * sets its loop count and starts it. setColorMatrix re-tints that kept drawable, and onStop and
 * onStart pause and resume it, so all three do nothing before the first resource arrives.
 */
package com.mivorio.dev518376.app501097;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SquaringDrawable;

public class ColorFilteredImageViewTarget extends GlideDrawableImageViewTarget {
    private ColorMatrix colorMatrix;
    private GlideDrawable drawable;
    /**
     * Never reassigned here, so every resource is set to loop forever.
     */
    private int loopCount = GlideDrawable.LOOP_FOREVER;

    public ColorFilteredImageViewTarget(ImageView view, ColorMatrix matrix) {
        super(view);
        this.colorMatrix = matrix;
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
        super.onLoadStarted(drawable);
    }

    public final void setColorMatrix(ColorMatrix matrix) {
        colorMatrix = matrix;
        // Before any resource is ready only the matrix is stored; the next onResourceReady applies
        // it.
        if (drawable == null)
            return;

        // A null matrix leaves the current tint on the shown drawable and only stops later loads
        // and placeholders from being tinted.
        if (matrix != null) {
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(matrix);

            // mutate gives the drawable its own state, so the filter does not spread to other
            // drawables sharing the same image.
            drawable.mutate();
            drawable.setColorFilter(colorFilter);
            drawable.setLoopCount(loopCount);

            showDrawable(drawable);
        }
    }

    public void onResourceReady(GlideDrawable resource,
            GlideAnimation<? super GlideDrawable> animation) {
        // Static, nearly square images in a nearly square view are wrapped to fit the view's width
        if (!resource.isAnimated()) {
            float aspectRatioContainer = (float) view.getWidth() / view.getHeight();
            float aspectRatioResource = (float) resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
            // Example: a 500x510 view gives 0.980 and a 100x104 image gives 0.962. Both are within
            // 0.05 of 1, so the image is wrapped to width 500. A zero-height view yields Infinity
            // or NaN, which fails the test.
            if (Math.abs(aspectRatioContainer - 1.0F) <= 0.05F && Math.abs(aspectRatioResource - 1.0F) <= 0.05F) {
                resource = new SquaringDrawable(resource, view.getWidth());
            }
        }

        if (resource != null && colorMatrix != null) {
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);

            resource.mutate();
            resource.setColorFilter(colorFilter);
        }

        super.onResourceReady(resource, animation);
        drawable = resource;
        resource.setLoopCount(loopCount);
        resource.start();
    }

    @Override
    public void onLoadFailed(Exception e, Drawable drawable) {
        super.onLoadFailed(e, drawable);
    }

    @Override
    public final void setResource(GlideDrawable resource) {
        // Resources reaching here from onResourceReady are already tinted, so no filter is applied
        // again.
        showDrawable(resource);
    }

    private void showDrawable(GlideDrawable d) {
        view.setImageDrawable(d);
    }

    @Override
    public final void setDrawable(Drawable drawable) {
        // Plain drawables such as placeholders get the same tint as loaded resources; null clears
        // the view's image.
        if (drawable != null && colorMatrix != null) {
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            drawable.mutate();
            drawable.setColorFilter(colorFilter);
        }

        view.setImageDrawable(drawable);
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
        super.onLoadCleared(drawable);
    }

    @Override
    public final void onStop() {
        if (drawable != null) {
            drawable.stop();
        }
    }

    @Override
    public final void onStart() {
        if (drawable != null) {
            drawable.start();
        }
    }
}
