/*
 * A pager page built from its arguments bundle: newInstance stores asset path, title, caption and
 * caption visibility there and hands over the cache directly. onCreateView fills the texts,
 * applies the caption state and registers the photo for the activity's context menu. It then shows
 * the picture from ImageCache or lets BitmapLoadTask fill it in later. showCaption writes the flag
 * back into the arguments, which keeps it across recreation.
 */
package com.mivorio.dev518376.app501097;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private ImageCache imageCache;
    private View captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // Kept only in a field, not in the bundle, so a fragment the system recreates comes back
        // without it.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        TextView caption = view.findViewById(R.id.caption);
        caption.setText(args.getString(ARG_CAPTION));
        // Assigned before showCaption, which leaves the view untouched while this is null.
        captionView = caption;
        showCaption(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);

        ImageView photo = view.findViewById(R.id.photo);
        // After this, the activity's context menu callbacks handle a long press on the photo.
        getActivity().registerForContextMenu(photo);
        // A fragment restored after recreation was not handed the cache; it is the shared one.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getContext());
        }
        String assetPath = args.getString(ARG_ASSET_PATH);
        // BitmapLoadTask compares this tag when it finishes. On a cache hit the tag is cleared at
        // once, since no load will follow.
        photo.setTag(assetPath);
        BitmapDrawable bitmap = imageCache.get(assetPath, new BitmapLoadTask(photo, assetPath));
        if (bitmap != null) {
            photo.setImageDrawable(bitmap);
            photo.setTag(null);
        }
        return view;
    }

    public void showCaption(boolean visible, boolean animated) {
        // Kept in the arguments, which are saved with the fragment.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (captionView == null) {
            return;
        }
        captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Only showing fades in, from alpha 0 to 1; hiding happens at once.
        if (animated && visible) {
            captionView.setAlpha(0f);
            captionView.animate().alpha(1f);
        }
    }
}
