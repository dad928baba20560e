/*
 * A process-wide LRU memory cache of asset drawables keyed by asset path, created lazily behind a
 * synchronized getInstance. Lookups come from the main thread, while put comes from BitmapLoadTask
 * worker threads.
 */
package com.mivorio.dev518376.app501097;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * One memory cache of decoded asset pictures, shared by the grid and the pager.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache() {
        // An eighth of the heap, counted in bytes.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Returns the cached picture for file, or starts loader and returns null.
     */
    public BitmapDrawable get(String file, BitmapLoadTask loader) {
        BitmapDrawable drawable = cache.get(file);
        if (drawable == null) {
            // The thread pool lets several pictures decode in parallel. Two misses for one file
            // before either finishes decode it twice, and the later put wins.
            loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(String file, BitmapDrawable drawable) {
        cache.put(file, drawable);
    }
}
