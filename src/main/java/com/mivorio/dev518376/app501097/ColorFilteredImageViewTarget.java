package com.mivorio.dev518376.app501097;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Image view target that applies colorMatrix as a color filter to the drawables it shows.
 */
public class ColorFilteredImageViewTarget extends com.bumptech.glide.f.b.c {
    private ColorMatrix colorMatrix;
    private com.bumptech.glide.load.resource.a.b drawable;
    private int alpha = -1;

    public ColorFilteredImageViewTarget(ImageView view, ColorMatrix matrix) {
        super(view);
        this.colorMatrix = matrix;
    }

    @Override
    public void a(Drawable drawable) {
        super.a(drawable);
    }

    public final void setColorMatrix(ColorMatrix matrix) {
        colorMatrix = matrix;
        // Without a loaded drawable the matrix is only stored and applied to the next one; a null
        // matrix leaves the current filter in place.
        if (drawable == null)
            return;

        if (matrix != null) {
            ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(matrix);

            // mutate() comes first so the filter does not spread to other drawables sharing the
            // same state.
            drawable.mutate();
            drawable.setColorFilter(cmcf);
            drawable.a(alpha);

            showDrawable(drawable);
        }
    }

    public void a(com.bumptech.glide.load.resource.a.b resource,
            com.bumptech.glide.f.a.c<? super com.bumptech.glide.load.resource.a.b> animation) {
        // Static, nearly square images in a nearly square view are wrapped to fit the view's width
        if (!resource.a()) {
            // A zero width or height makes a ratio infinite or NaN, which fails the check below.
            float aspectRatioContainer = (float)((ImageView)this.h).getWidth() / (float)((ImageView)this.h).getHeight();
            float aspectRatioResource = (float)resource.getIntrinsicWidth() / (float)resource.getIntrinsicHeight();
            // Both ratios must lie within 0.95 to 1.05: 200x210 (0.952) qualifies, 200x220 (0.909)
            // does not.
            if (Math.abs(aspectRatioContainer - 1.0F) <= 0.05F && Math.abs(aspectRatioResource - 1.0F) <= 0.05F) {
                resource = new com.bumptech.glide.f.b.h(resource, ((ImageView)this.h).getWidth());
            }
        }

        if (resource != null && colorMatrix != null) {
            ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(colorMatrix);

            resource.mutate();
            resource.setColorFilter(cmcf);
        }

        super.a(resource, animation);
        // Kept so setColorMatrix and the start and stop calls below act on the shown drawable.
        drawable = resource;
        resource.a(alpha);
        resource.start();
    }

    @Override
    public void a(Exception e, Drawable drawable) {
        super.a(e, drawable);
    }

    @Override
    public final void a(Object resource) {
        showDrawable((com.bumptech.glide.load.resource.a.b) resource);
    }

    private void showDrawable(com.bumptech.glide.load.resource.a.b d) {
        ((ImageView)this.h).setImageDrawable(d);
    }


    @Override
    public void a(Object resource, com.bumptech.glide.f.a.c animation) {
        a((com.bumptech.glide.load.resource.a.b) resource, animation);
    }

    @Override
    public final void c(Drawable drawable) {
        if (drawable != null && colorMatrix != null) {
            ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(colorMatrix);
            drawable.mutate();
            drawable.setColorFilter(cmcf);
        }

        ((ImageView)this.h).setImageDrawable(drawable);
    }

    @Override
    public final void b(Drawable drawable) {
        super.b(drawable);
    }

    @Override
    public final void c() {
        // Does nothing until a resource has been set.
        if (drawable != null) {
            drawable.stop();
        }
    }

    @Override
    public final void b() {
        if (drawable != null) {
            drawable.start();
        }
    }
}
