/*
 * Shows a grid of bundled photo assets and lets the user open one, share it, or use it as
 * wallpaper. PhotoAdapter reads the asset names from a string array and binds each one to a
 * ThumbnailHolder. A tap on a holder reports its adapter position to this activity through
 * IntListener, which opens a detail screen. A long press builds a context menu whose item id is
 * that position and whose group id picks the action. Wallpaper actions pass a write-storage
 * permission check first, keeping the position in pendingPosition until the result arrives, and
 * the wallpaperSetPending flag lets WallpaperSetReceiver show a success toast once the system
 * reports the change.
 */
package com.mivorio.dev518376.app501097;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery67360 extends MivorioActivity implements IntListener {
    /**
     * Static nested adapter, so it sees the activity only through what the constructor passes in;
     * the item count is the length of the file list read from resources.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            // Every holder gets the square thumbnail size computed in onCreate and the listener
            // that receives its taps.
            return new ThumbnailHolder(v, thumbSize, clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            // Get the picture this corresponds to
            ThumbnailHolder h = (ThumbnailHolder) holder;
            // Skips binding when the layout has no thumbnail view, leaving that row empty.
            if (h != null && h.thumbnail != null) {
                // Built from the index array with the same folder prefix that getPhotoPath uses
                // for the full-size array. Context menu actions pass this same position to
                // getPhotoPath, so they act on the entry at the same position in the other array.
                String filename = "Gallery67360/gallery_0/" + photoFiles[position];
                // Try to load this bitmap using an ImageLoader
                BitmapLoadTask loader = new BitmapLoadTask(h.thumbnail, filename);
                // The tag marks the file this view is waiting for. It is set before the cache
                // lookup and cleared below only when the cache returns a drawable at once, so a
                // non-null tag means the image has not arrived yet.
                h.thumbnail.setTag(filename);
                // It will either load instantly from the cache,
                // or get loaded (asynchronously)
                BitmapDrawable bitmap = imageCache.get(filename, loader);
                // A null result means the bitmap was not cached; the loader handed to the cache is
                // then responsible for filling the view later.
                if (bitmap != null) {
                    h.thumbnail.setImageDrawable(bitmap);
                    h.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * The file list is read once here, so the adapter keeps the array it saw at construction.
         */
        public PhotoAdapter(Context context, int tSize, IntListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(fileArrayId);
            thumbSize = tSize;
            clickListener = listener;
        }

        private IntListener clickListener;
        private int thumbSize;
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        String[] photoFiles;
        Resources resources;
        /**
         * Instance field initializers run before the constructor body, so this id is already set
         * when the constructor reads the array with it.
         */
        int fileArrayId = R.array.Gallery67360_photo_index_files;

        /**
         * Static nested holder; it reads the outer class's static canSetWallpaper and canShare
         * flags, which are fixed once the class is loaded.
         */
        @SuppressWarnings("deprecation")
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition is RecyclerView.NO_POSITION (-1) when the holder is not
                    // bound to an item; the value is passed to the listener as it is.
                    int index = getAdapterPosition();
                    clickListener.onIndexSelected(index);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                // Build the context menu for this thumbnail
                final int pos = getAdapterPosition();
                // Each entry uses the adapter position as its item id and an action constant as
                // its group id; onContextItemSelected switches on the group and treats the item id
                // as the picture index.
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(MENU_GROUP_SET_WALLPAPER, pos, 0, R.string.photo_context_menu_wallpaper);
                }

                if (canShare) {
                    menu.add(MENU_GROUP_SHARE, pos, 0, R.string.photo_context_menu_share);
                }
            }

            /**
             * Group ids matched in onContextItemSelected; group 2 is never added here, but that
             * switch still consumes it without acting.
             */
            final static int MENU_GROUP_SET_WALLPAPER = 1;
            final static int MENU_GROUP_SHARE = 3;

            /**
             * Registers itself for taps always, but for long presses only when at least one
             * context action is on offer, so no empty menu can open.
             */
            public ThumbnailHolder(View itemView, int thumbSize, IntListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                // Only offer a context menu when it has entries
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                // Forces a square thumbSize by thumbSize frame so the grid cells line up with the
                // computed column width.
                if (thumbnail != null) {
                    LinearLayout.LayoutParams params =
                            new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            ImageView thumbnail = null;
            private IntListener clickListener;
        }
    }

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;

    /**
     * Both flags are static and set once in the static initializer, so every instance and the
     * holders share them; canShare ends up true in all cases.
     */
    private static boolean canSetWallpaper = false;

    private static boolean canShare = false;

    static {
        // Wallpaper actions are offered only when WallpaperUtils does not report wallpaper changes
        // as disabled.
        canSetWallpaper = !WallpaperUtils.isWallpaperDisabled();
        canShare = true;
    }

    @Override
    public final void onIndexSelected(int index) {
        try {
            // The detail activity is looked up by name at runtime; if that class cannot be found
            // the exception is caught below and the tap does nothing.
            Class detailsActivityClass = Class.forName("com.mivorio.dev518376.app501097.Gallery67360_Content");
            Intent detailsIntent = new Intent(this, detailsActivityClass);
            // With CLEAR_TOP, if the detail activity is already in the task, the activities above
            // it are closed and it receives this intent instead of a new copy opening.
            detailsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            detailsIntent.putExtra("index_position", index);
            IntentLauncher.launch(this, detailsIntent);
        } catch (ClassNotFoundException e) {
            // No content activity to open
        }
    }

    private Uri copyAssetToGallery(int pictureIndex, boolean isWallpaper) {
        Uri uri = null;
        File myFile = null;
        final String assetFilename = getPhotoPath(pictureIndex);
        if (assetFilename != "") {
            // The asset path is parsed only to take its last segment, e.g. a path ending in
            // "x.jpg" gives the name "x.jpg" and, from the last dot, the extension ".jpg".
            uri = Uri.parse(assetFilename);
            if (uri != null) {
                String filename = uri.getLastPathSegment();
                String extension = filename.substring(filename.lastIndexOf("."));

                // Try to determine a name for this pic
                String publicFilename = filename;
                File dir = null;
                // In wallpaper mode the base name becomes "wallpaper" with the asset's own
                // extension, so repeated copies land as wallpaper.jpg, wallpaper1.jpg and so on.
                if (isWallpaper) {
                    publicFilename = "wallpaper";
                    if (filename == null || "".equals(filename)) {
                        extension = ".jpg"; // Default
                    } else {
                        extension = filename.substring(filename.lastIndexOf("."));
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        publicFilename = "image";
                        extension = ".jpg"; // Default
                    }
                }

                // Get the correct public appdata directory for this device
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // From FROYO on, the platform call supplies the public Pictures directory;
                    // older devices get the same path assembled from the external storage root.
                    dir = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Skull Wallpapers");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator +
                            Environment.DIRECTORY_PICTURES + File.separator + "Skull Wallpapers");
                }

                // Creates the folder and any missing parents before a file name is chosen inside
                // it.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // Get unique filenames
                String destUrl = dir.getAbsolutePath();
                String uriString =
                        destUrl == null ? null : uniqueFileUri(destUrl, publicFilename, extension);

                // If we've determined where it should go, try to copy it there
                uri = uriString == null ? null : Uri.parse(uriString);
                myFile = uri == null ? null : new File(uri.getPath());
                if (myFile != null) {
                    try {
                        // AssetFileDescriptor.openFd works only for assets stored uncompressed in
                        // the package; otherwise it throws an IOException, which the catch below
                        // prints.
                        copyAssetTo(getResources().getAssets().openFd(assetFilename), myFile);
                        // Notify the media scanner there's a new file there
                        sendBroadcast(
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return uri;
    }

    /**
     * Returns a MediaStore content uri for the file, reusing an existing row whose DATA column
     * equals the absolute path, inserting a new row when none exists but the file does, and
     * returning null otherwise.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        final String filename = file.getAbsolutePath();

        ContentResolver resolver = context.getContentResolver();
        Uri result = null;
        Cursor queryResult =
                resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                        new String[]{filename}, null);
        if (queryResult != null && queryResult.moveToFirst()) {
            int id = queryResult.getInt(queryResult.getColumnIndex(MediaStore.Images.Media._ID));
            // The row id is appended to the images uri, so an id of 42 gives the external images
            // uri followed by "/42".
            result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filename);
            // The inserted row carries only the file path; insert returns the new row's content
            // uri, or null if the provider refuses it.
            result = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        // The cursor is closed on both the found and the not-found paths before returning.
        if (queryResult != null) {
            queryResult.close();
        }

        return result;
    }

    // Get a unique file uri string based on the passed-in name and extension,
    // that doesn't conflict with any existing files
    private static String uniqueFileUri(String destDirUri, String baseName, String extension) {
        // Make sure there's no name conflict with the default output name
        String filename = baseName + extension;
        // Example: with base "wallpaper" and ".jpg", an existing wallpaper.jpg and wallpaper1.jpg
        // make the loop settle on wallpaper2.jpg.
        File file = new File(destDirUri, filename);
        int index = 0;
        while (file.exists()) {
            index++;
            filename = baseName + index + extension;
            file = new File(destDirUri, filename);
        }

        // Returns a uri string rather than a File, so callers parse it back with Uri.parse.
        return "file://" + destDirUri + File.separator + filename;
    }

    /**
     * Streams the asset to the destination file in 8 KB chunks; any IOException is printed and
     * then rethrown to the caller.
     */
    private static void copyAssetTo(AssetFileDescriptor fd, File copy) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(copy));

            int n = 0;
            // read returns -1 at end of stream and may fill only part of the buffer, so just the
            // first n bytes are written each time.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The input is closed before the output; closing the buffered output flushes its last
            // bytes to the file.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a picture index to its asset path, or to "" when that array entry is empty; an index
     * outside the array throws.
     */
    private String getPhotoPath(int pictureIndex) {
        // The empty result is this string literal, and Java interns literals, so the callers'
        // reference comparison with "" matches it; a computed empty string would not.
        String assetFilename = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery67360_photo_files);
        if (photoFiles[pictureIndex].length() > 0) {
            assetFilename = "Gallery67360/gallery_0/" + photoFiles[pictureIndex];
        }

        return assetFilename;
    }

    /**
     * Sets the wallpaper for pictureIndex, either by handing over to the chooser flow or by
     * streaming the asset straight to WallpaperManager.
     */
    private void setAsWallpaper(int pictureIndex) {
        if (canSetWallpaper) {
            // On GINGERBREAD and later, or whenever FallbackHelper prefers the chooser, the
            // copy-and-chooser flow is used and the direct stream below is skipped.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) ||
                    FallbackHelper.isChooserPreferred()) {
                setPhotoAs(pictureIndex);
                return;
            }
            String assetFilename = getPhotoPath(pictureIndex);
            if (assetFilename != "") {
                try {
                    // Raised before the set so that the ACTION_WALLPAPER_CHANGED broadcast finds
                    // it true and shows the success toast.
                    wallpaperSetPending = true;
                    final InputStream input = getResources().getAssets().open(assetFilename);
                    try {
                        // setStream reads the image from the open asset stream; the finally block
                        // closes that stream whether or not the set succeeds.
                        WallpaperManager.getInstance(this).setStream(input);
                    } finally {
                        input.close();
                    }
                    // Two events are logged, one labelled with the asset path and one without a
                    // label.
                    Analytics.logEvent("Photo", "Set as wallpaper", assetFilename);
                    Analytics.logEvent("Photo", "Set as wallpaper");
                } catch (IOException e) {
                    // Cleared on failure so that a later, unrelated wallpaper change does not
                    // produce a success toast.
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Copies the photo to public storage, registers it with MediaStore and offers a chooser of
     * apps that can take it; if no app can handle that, it launches FallbackHelper or sets the
     * wallpaper directly.
     */
    private void setPhotoAs(int pictureIndex) {
        if (canSetWallpaper) {
            String assetFilename = getPhotoPath(pictureIndex);
            if (assetFilename != "") {
                // Copy the asset to a known, public location on the device,
                // then display a chooser so that the user can set this as a wallpaper or contact pic
                Uri uri = this.copyAssetToGallery(pictureIndex, canSetWallpaper);
                uri = findOrInsertMediaUri(this, new File(uri.getPath()));
                if (uri != null) {
                    Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                    intent.setDataAndType(uri, "image/*");
                    // The MIME type is also put in a "mimeType" extra next to the intent's own
                    // type.
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser and the app picked from it start in their own
                    // task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Log the activity and action
                    Analytics.logEvent("Photo", "Set picture as", assetFilename);
                    Analytics.logEvent("Photo", "Set picture as");
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // Reached only when no app can handle the chooser intent.
                        if (FallbackHelper.isAvailable()) {
                            FallbackHelper.launch(this);
                        } else {
                            // Default to wallpaper instead
                            try {
                                if (assetFilename != "") {
                                    try {
                                        // Same direct-set sequence as setAsWallpaper, with the
                                        // same raising and clearing of the pending flag.
                                        wallpaperSetPending = true;
                                        final InputStream input = getResources().getAssets().open(assetFilename);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(input);
                                        } finally {
                                            input.close();
                                        }
                                        Analytics.logEvent("Photo", "Set as wallpaper", assetFilename);
                                        Analytics.logEvent("Photo", "Set as wallpaper");
                                    } catch (IOException e2) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                                .show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // Ignored; the wallpaper simply isn't set
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Inner, not static, so it reads and clears the outer activity's wallpaperSetPending;
     * wallpaper changes seen while the flag is false produce no toast.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed category string for analytics; the title below comes from the activity title
        // resource.
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery67360_activity_title);
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent activity class names come from a string array resource for the base activity to
        // use.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * -1 means the theme id has not been loaded yet; onCreate fills it in once.
     */
    int themeId = -1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    private int savedIndex = -1;
    private boolean wallpaperSetPending = false;
    /**
     * One receiver per activity instance; onCreate registers it and onDestroy unregisters it, so
     * the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Static, so every instance of this activity shares the same parent navigation helper.
     */
    private static MivorioActivity.ParentNavigation parentNavigation = new MivorioActivity.ParentNavigation();

    @Override
    protected boolean isParentReachable() {
        return parentNavigation.isReachable(this, "material");
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listens for ACTION_WALLPAPER_CHANGED so that a direct wallpaper set can be confirmed to
        // the user.
        IntentFilter wallpaperSetFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperSetFilter);

        if (themeId == -1) {
            themeId = AppConfig.getThemeId(this);
        }

        // Set the Toolbar title
        setToolbarTitle(R.string.Gallery67360_activity_title);

        // Create a RecyclerView for the items and set its adapter
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Display.getWidth and getHeight are deprecated, which the SuppressWarnings on
            // onCreate covers.
            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).
                            getDefaultDisplay();
            // The target is a third of the shorter side. For a 1000 by 1800 display that is
            // min(333, 600) = 333.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up when the width does not divide evenly: 1000 / 333 gives
            // 3, but 3 is less than 3.003, so it becomes 4.
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                ++columnCount;
            }
            // The cell size is recomputed so that the columns span the width, e.g. 1000 / 4 = 250
            // pixels per thumbnail.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            // layoutMode starts as GRID_LAYOUT; any value other than the two constants falls back
            // to a linear list.
            switch (layoutMode) {
                case LINEAR_LAYOUT:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case GRID_LAYOUT:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            // Created only after thumbnailSize is final, because every holder sizes its thumbnail
            // from this value.
            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutMode == GRID_LAYOUT) {
                // The 4.0f spacing decoration is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(photoAdapter);
        }

        // Load ads
        AdHelper.loadAds(this, findViewById(R.id.contentAdLayout), AdSettings.Location.CONTENT);
    }

    private static final int LINEAR_LAYOUT = 0;
    private static final int GRID_LAYOUT = 1;

    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutMode = GRID_LAYOUT;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle the standard menu items
        return super.onOptionsItemSelected(item);
    }

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 2;
    private int pendingPosition;
    int permissionRequestCode;

    /* (non-Javadoc)
     * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // An item id of -1 comes from a holder with no adapter position, so it goes to the
        // superclass rather than being used as a picture index.
        if (itemId != -1) {
            // Check the group
            switch (item.getGroupId()) {

                case PhotoAdapter.ThumbnailHolder.MENU_GROUP_SET_WALLPAPER:
                    if (canSetWallpaper) {
                        // The request code and position are stored because the permission result
                        // arrives later, in onRequestPermissionsResult. The rationale dialog's
                        // request reuses permissionRequestCode, so it must stay equal to
                        // MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE to be handled there.
                        permissionRequestCode = MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE;
                        pendingPosition = itemId;
                        int permissionCheck =
                                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // With the permission already granted, the wallpaper is set at once;
                        // otherwise the result arrives later through onRequestPermissionsResult.
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            // Shows the explanation dialog first only when the system reports that
                            // a rationale should be shown, typically after an earlier refusal.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Explain to the user why we need to write the permission.
                                final String message = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener permissionListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            // Positive (whatever it says) is encoded as -1 ...
                                            // Request permission
                                            ActivityCompat.requestPermissions(Gallery67360.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                        }
                                    }
                                };
                                // Both buttons share one listener, so Cancel just closes the
                                // dialog with no request and no wallpaper change.
                                new AlertDialog.Builder(this).
                                        setMessage(message).
                                        setPositiveButton(android.R.string.ok, permissionListener).
                                        setNegativeButton(android.R.string.cancel, permissionListener).
                                        create().show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                            }
                        } else {
                            setAsWallpaper(pendingPosition);
                        }

                    }
                    break;

                // Group 2 is never added by ThumbnailHolder; it is still returned as handled.
                case 2:
                    // Consumed without any action
                    break;

                case PhotoAdapter.ThumbnailHolder.MENU_GROUP_SHARE:
                    if (canShare) {
                        Intent intent = null;
                        if (canShare) {
                            intent = new Intent(Intent.ACTION_SEND);
                            // The MIME type is fixed as image/jpeg whatever the asset's extension.
                            intent.setType("image/jpeg");
                            String photoPath = getPhotoPath(itemId);
                            if (photoPath != "") {
                                // Points a content provider at the asset path, so the receiving
                                // app reads the photo through that provider without a copy on
                                // storage.
                                String uriString = "content://com.mivorio.dev518376.app501097.provider.FileAssetProvider/" +
                                        photoPath;
                                Uri uri = Uri.parse(uriString);
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                intent =
                                        Intent.createChooser(intent, getString(R.string.share_using));
                            } else {
                                // An empty asset entry leaves no intent, so nothing is started.
                                intent = null;
                            }
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    // Groups not listed above are passed to the superclass.
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Reloads ads into the same layout and location that onCreate uses.
        AdHelper.loadAds(this, findViewById(R.id.contentAdLayout), AdSettings.Location.CONTENT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Acts on the position saved in pendingPosition when the menu item was chosen; a
            // refused or cancelled request leaves the wallpaper unchanged.
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, set the wallpaper
                    setAsWallpaper(pendingPosition);

                }
            }
            break;
            default:
                // Any other request code is handled by the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
