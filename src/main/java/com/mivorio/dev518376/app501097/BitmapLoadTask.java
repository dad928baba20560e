/*
 * A one-shot AsyncTask that does two things. doInBackground opens the asset, decodes it and stores
 * the drawable in the shared ImageCache, and onPostExecute on the main thread puts it in the view.
 * ImageCache.get starts it on a miss, so each miss needs a new instance.
 */
package com.mivorio.dev518376.app501097;

import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset picture off the main thread into the ImageCache, and shows it in the view
 * only while the view's tag still names that file.
 */
public class BitmapLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView view;
    private final String file;

    public BitmapLoadTask(ImageView view, String file) {
        this.view = view;
        this.file = file;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream input = view.getContext().getAssets().open(file)) {
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            // decodeStream gives null for data it cannot decode; then nothing is cached and the
            // view keeps what it showed.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
            // Cached before returning, so a later ImageCache.get for this file hits even when the
            // view has moved on and the picture is never shown here.
            ImageCache.getInstance(view.getContext()).put(file, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // A recycled view may have been handed another file meanwhile.
        if (drawable != null && file.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // A cleared tag marks the view as filled, so no other finished load can match it
            // afterwards.
            view.setTag(null);
        }
    }
}
