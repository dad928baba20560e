/*
 * Robolectric tests of the app's Glide targets. ColorFilteredImageViewTarget is given hand-built
 * drawables directly. The tests check that a near-square still image is wrapped in a
 * SquaringDrawable, filtered from the color matrix and started looping forever, and that matrix
 * changes and lifecycle calls reach the drawable on screen. One test runs the real Glide pipeline
 * on a bundled asset and waits for the decoded bitmap to appear in the view. ClearingTarget is
 * checked for sharing its request through a RequestHolder and for refusing to measure.
 */
package com.mivorio.dev518376.app501097;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SquaringDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/**
 * Robolectric supplies ImageView, Canvas and an application context on the JVM, so the targets can
 * run against real view objects.
 */
@RunWith(RobolectricTestRunner.class)
public class GlidePiecesTest {
    /** A drawable of the given size that records what the target does to it. */
    static final class RecordingDrawable extends GlideDrawable {
        final int width;
        final int height;
        final boolean animated;
        /**
         * The target sets this field. Tests compare it by identity, so a fresh ColorFilter object
         * counts as re-filtering even when its matrix is equal.
         */
        ColorFilter filter;
        boolean running;
        /**
         * Stays 0 until the target calls setLoopCount, so LOOP_FOREVER here shows that the target
         * asked for endless looping.
         */
        int loopCount;

        RecordingDrawable(int width, int height, boolean animated) {
            this.width = width;
            this.height = height;
            this.animated = animated;
        }

        @Override public int getIntrinsicWidth() { return width; }
        @Override public int getIntrinsicHeight() { return height; }
        @Override public boolean isAnimated() { return animated; }
        @Override public void setLoopCount(int loopCount) { this.loopCount = loopCount; }
        @Override public void start() { running = true; }
        @Override public void stop() { running = false; }
        @Override public boolean isRunning() { return running; }
        @Override public void setColorFilter(ColorFilter colorFilter) { filter = colorFilter; }
        @Override public void draw(Canvas canvas) { }
        @Override public void setAlpha(int alpha) { }
        @Override public int getOpacity() { return PixelFormat.OPAQUE; }
    }

    /**
     * Nothing measures a view that has no parent, so layout() is what gives it a non-zero width
     * and height for the target to read.
     */
    private static ImageView viewOf(int width, int height) {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, width, height);
        return view;
    }

    @Test
    public void colorFilteredTargetFiltersSquaresAndRefilters() {
        ImageView view = viewOf(200, 200);
        ColorFilteredImageViewTarget target = new ColorFilteredImageViewTarget(view, new ColorMatrix());

        // 200/210 is about 0.952, close enough to 1 that the test expects the image to be treated
        // as square in a square 200x200 view.
        RecordingDrawable nearSquare = new RecordingDrawable(200, 210, false);
        // With a null animation the drawable is set at once, so the assertions can run right after
        // the call.
        target.onResourceReady(nearSquare, null);
        assertTrue(view.getDrawable() instanceof SquaringDrawable);
        assertTrue(nearSquare.filter != null);
        assertTrue(nearSquare.running);
        assertEquals(GlideDrawable.LOOP_FOREVER, nearSquare.loopCount);

        ColorFilter first = nearSquare.filter;
        // An equal identity matrix is enough, because only the identity of the filter object is
        // checked afterwards.
        target.setColorMatrix(new ColorMatrix());
        assertTrue(nearSquare.filter != first);

        // The lifecycle callbacks should stop and restart the shown drawable: first running, then
        // stopped, then running again.
        target.onStop();
        assertTrue(!nearSquare.running);
        target.onStart();
        assertTrue(nearSquare.running);
    }

    @Test
    public void colorFilteredTargetLeavesAnimatedAndOblongImagesUnwrapped() {
        ImageView view = viewOf(200, 200);
        // A null matrix is allowed, and then no filter is ever set on the drawable.
        ColorFilteredImageViewTarget target = new ColorFilteredImageViewTarget(view, null);
        RecordingDrawable animated = new RecordingDrawable(200, 200, true);
        // This drawable is exactly square but animated, and it is still shown as it is, without
        // wrapping.
        target.onResourceReady(animated, null);
        assertSame(animated, view.getDrawable());

        // 200/220 is about 0.909, too far from square, so this drawable is expected to stay
        // unwrapped.
        RecordingDrawable oblong = new RecordingDrawable(200, 220, false);
        target.onResourceReady(oblong, null);
        assertSame(oblong, view.getDrawable());
        // Without a matrix nothing is filtered.
        assertEquals(null, oblong.filter);
    }

    @Test
    public void glideLoadsAnAssetIntoTheTargetWithTheAppsDecodeFormat() throws Exception {
        ImageView view = viewOf(96, 96);
        // A fixed override size lets Glide decode without waiting for the view to be measured.
        Glide.with(RuntimeEnvironment.getApplication())
                .load(Uri.parse("file:///android_asset/Gallery67360/gallery_0/photo_2.jpg"))
                .override(96, 96)
                .into(new ColorFilteredImageViewTarget(view, new ColorMatrix()));
        // Glide decodes on background threads and posts the result to the main thread, so the
        // looper has to be pumped until the drawable arrives.
        Waiting.until(() -> view.getDrawable() instanceof GlideDrawable);

        GlideDrawable shown = (GlideDrawable) view.getDrawable();
        // A square result may come wrapped, and getCurrent() returns the GlideBitmapDrawable
        // inside it that holds the bitmap.
        if (shown instanceof SquaringDrawable) {
            shown = (GlideDrawable) shown.getCurrent();
        }
        // Glide's own default decodes an opaque JPEG as RGB_565.
        assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) shown).getBitmap().getConfig());
    }

    @Test
    public void clearingTargetKeepsItsRequestInTheHolderAndRefusesToMeasure() {
        RequestHolder holder = new RequestHolder();
        ClearingTarget<Object> target = new ClearingTarget<>(holder);
        // The proxy returns null from every method, so only its identity matters here. Any method
        // with a primitive return type would throw NullPointerException.
        Request request = (Request) Proxy.newProxyInstance(Request.class.getClassLoader(),
                new Class<?>[]{Request.class}, (proxy, method, args) -> null);
        target.setRequest(request);
        assertSame(request, holder.getRequest());
        assertSame(request, target.getRequest());

        // The array starts at zeros, so the MIN_VALUE checks prove that the callback really ran
        // before the exception.
        int[] reported = new int[2];
        // getSize is expected to report Integer.MIN_VALUE for both sides and then throw
        // IllegalArgumentException.
        try {
            target.getSize((width, height) -> {
                reported[0] = width;
                reported[1] = height;
            });
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals(Integer.MIN_VALUE, reported[0]);
            assertEquals(Integer.MIN_VALUE, reported[1]);
        }
    }
}
