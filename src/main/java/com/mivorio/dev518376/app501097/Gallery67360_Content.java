/*
 * Shows the gallery's photos in a swipeable pager, with one PhotoViewerFragment for each entry of
 * the photo_files string array and asset paths built by prefixing the gallery folder. Menu and
 * context-menu actions lead to sharing or to setting a wallpaper. Sharing copies the asset into
 * app-private storage and offers it in a chooser through a FileProvider URI. Setting a wallpaper
 * passes through checkStoragePermission and onRequestPermissionsResult before setAsWallpaper runs,
 * which either offers a copy saved in public Pictures and registered in the MediaStore to a "set
 * as" chooser, or writes the asset stream straight to WallpaperManager. The wallpaperPending flag
 * links those direct writes to WallpaperSetReceiver, and caption visibility is one activity-wide
 * flag that is saved across recreation and pushed to the live fragments tracked by
 * PhotoPagerAdapter.
 */
package com.mivorio.dev518376.app501097;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery67360_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Category string passed as the first argument of every Analytics.logEvent call in this
     * activity.
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Created in onCreate; the menu, permission and page-change handlers read the pager's current
     * item, so they rely on onCreate having run.
     */
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;

    int selectedPosition = -1;
    /**
     * When true, onCreate jumps to the page given by the launching intent's index_position extra.
     */
    private boolean restoreIndexFromIntent = true;
    /**
     * Evaluated once per instance; it gates the wallpaper context-menu entry, the wallpaper
     * options item and both wallpaper paths.
     */
    private boolean wallpaperEnabled = !WallpaperUtils.isWallpaperDisabled();
    /**
     * Gates both share menu entries, and makes createShareIntent and createShareChooser return
     * null when false.
     */
    private boolean shareEnabled = true;

    /**
     * False here, so onCreateOptionsMenu removes the captions item and a fresh launch starts with
     * captions hidden.
     */
    private boolean captionsAvailable = false;

    /**
     * Stores the caption toggle so onCreate and onRestoreInstanceState can bring it back after the
     * activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            outState.putBoolean(ARG_CAPTION_STATE, captionsVisible);
        }
    }

    /**
     * The flag is read before delegating to super; a bundle without the key gives true, the same
     * default that onCreate uses.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean(ARG_CAPTION_STATE, true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate. It shows the success toast only while
     * wallpaperPending is set by a direct WallpaperManager write in this class, then clears the
     * flag so later wallpaper changes made elsewhere produce no toast.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {

            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * A single instance, so onDestroy unregisters the same object that onCreate registered.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    private boolean wallpaperPending = false;

    /**
     * One flag for all pages; getItem hands it to each new fragment, and the captions menu item
     * flips it.
     */
    private boolean captionsVisible = captionsAvailable;

    /**
     * Obtained in onCreate and passed to every PhotoViewerFragment that getItem creates.
     */
    private ImageCache imageCache = null;

    /**
     * Maps the two unpinned detail styles from the base class to their pinned counterparts, so
     * UnpinnedNoImage becomes PinnedNoImage, and passes any other style through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int res = super.getDetailOverridesResId();
        if (res == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            res = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (res == R.style.DetailOverrides_UnpinnedNoImage) {
            res = R.style.DetailOverrides_PinnedNoImage;
        }
        return res;
    }

    /**
     * Turns a pager index into its photo's asset path: index 2 with the entry "c.jpg" yields
     * "Gallery67360/gallery_0/c.jpg". An out-of-range index or a blank entry yields "" as a
     * not-found marker, which each caller tests before opening the asset; getItem builds the same
     * path inline.
     */
    private String getPhotoAssetPath(int index) {
        Resources res = getResources();
        final String[] photoFiles = res.getStringArray(R.array.Gallery67360_photo_files);
        if (index >= 0 && index < photoFiles.length) {
            if (photoFiles[index].length() > 0) {
                return "Gallery67360/gallery_0/" + photoFiles[index];
            }
        }
        return "";
    }

    /**
     * Streams the asset into destFile in 8 KB chunks until read returns -1; FileOutputStream
     * creates destFile or overwrites it.
     */
    private static void copyAssetToFile(
            AssetFileDescriptor fd,
            File destFile) throws IOException {
        InputStream inStream = null;
        OutputStream outStream = null;

        try {
            byte bytes[] = new byte[8192];

            inStream = new BufferedInputStream(
                    fd.createInputStream());
            outStream = new BufferedOutputStream(
                    new FileOutputStream(destFile));

            while (true) {
                int byteCount = inStream.read(bytes);
                if (byteCount == -1)
                    break;

                outStream.write(bytes, 0, byteCount);
            }
        }
        catch (IOException e) {
            // Logs the failure and rethrows it, so the caller still sees it.
            e.printStackTrace();
            throw e;
        }
        finally {
            // Closes the input first, then the output; closing the buffered output flushes its
            // last partial buffer to the file, so an error here is rethrown as well.
            try {
                if (inStream != null) {
                    inStream.close();
                }

                if (outStream != null) {
                    outStream.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Runs once storage permission is held. On Gingerbread and newer, or when FallbackHelper
     * prefers a chooser, it delegates to setAsPicture; otherwise it writes the asset's bytes
     * straight to WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || FallbackHelper.isChooserPreferred()) {
                setAsPicture(position);
            } else {
                final String assetPath = getPhotoAssetPath(position);
                if (assetPath != "") {
                    try {
                        // Raised before the write so the wallpaper-changed broadcast that follows
                        // produces the success toast; it is reset if opening or writing the asset
                        // fails.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            // Closed even when setStream throws.
                            is.close();
                        }
                        // Logs two events, one tagged with the asset path and one without.
                        Analytics.logEvent(getActivityTypeForAnalytics(), "Set as wallpaper", assetPath);
                        Analytics.logEvent(getActivityTypeForAnalytics(), "Set as wallpaper");
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Saves a public copy of the photo, registers it with MediaStore and offers it through
     * ACTION_ATTACH_DATA in a chooser, so another app can use it, for example as wallpaper. If no
     * activity handles the chooser, it tries FallbackHelper first and then a direct
     * WallpaperManager write, as setAsWallpaper does.
     */
    private void setAsPicture(int position) {
        if (wallpaperEnabled) {
            final String assetPath = getPhotoAssetPath(position);
            if (assetPath != "") {

                // wallpaperEnabled is true inside this block, so the copy is saved under the name
                // "wallpaper" plus the asset's extension.
                Uri targetFileUri = saveToPictures(position, wallpaperEnabled);

                File file = new File(targetFileUri.getPath());
                // A content URI lets the picked app be granted access to the image; a null result,
                // when the saved copy does not exist, skips the chooser entirely.
                Uri contentUri = insertIntoMediaStore(this, file);
                if (contentUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // These grants apply to contentUri for whichever app the user picks.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Analytics.logEvent(getActivityTypeForAnalytics(), "Set picture as", assetPath);
                    Analytics.logEvent(getActivityTypeForAnalytics(), "Set picture as");

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // When nothing handles the chooser, FallbackHelper is tried first and a
                        // direct write of the asset comes last.
                        if (FallbackHelper.isAvailable()) {
                            FallbackHelper.launch(this);
                        } else {
                            // No "set as" handler available, set the wallpaper directly
                            try {
                                if (assetPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream is = getResources().getAssets().open(assetPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(is);
                                        } finally {
                                            is.close();
                                        }
                                        Analytics.logEvent(getActivityTypeForAnalytics(), "Set as wallpaper", assetPath);
                                        Analytics.logEvent(getActivityTypeForAnalytics(), "Set as wallpaper");
                                    } catch (IOException ioe) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // ignored
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks for a MediaStore image row whose DATA column equals the file's absolute path, and
     * returns EXTERNAL_CONTENT_URI with that row's _ID appended, so id 57 gives
     * EXTERNAL_CONTENT_URI + "/57". Without such a row, it inserts one for the file and returns
     * the new URI, or returns null when the file does not exist.
     */
    private static Uri insertIntoMediaStore(Context ctx, File file) {

        String filePath = file.getAbsolutePath();

        // reuse the media store entry that already exists for this path
        Cursor c = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] {
                filePath }, null);
        if (c != null && c.moveToFirst()) {
            int imageId = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageId);
            c.close();
            return uri;
        }
        // The cursor is also closed on the no-match path, before any insert.
        if (c != null)
            c.close();

        // not in the media store yet, add the file
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, filePath);
            return ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        else {
            return null;
        }
    }

    private static String uniqueFileUri(String folder, String baseName, String extension) {
        String file = baseName + extension;
        File f = new File(folder, file);

        // The update clause rebuilds f from the renamed candidate after each increment, so the
        // loop test checks the new name.
        for (int i = 0; f.exists(); f = new File(folder, file)) {
            i++;
            file = baseName + i + extension;
        }

        return "file://" + folder + File.separator + file;
    }

    /**
     * Needs WRITE_EXTERNAL_STORAGE, which checkStoragePermission obtains before any wallpaper path
     * runs. When isWallpaper is true, the file is named "wallpaper" with the asset's
     * extension; otherwise it keeps the asset's own name.
     */
    private Uri saveToPictures(int position, boolean isWallpaper) {
        String assetPath = getPhotoAssetPath(position);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                // For "Gallery67360/gallery_0/sunset.png", the last segment is "sunset.png" and
                // the extension is ".png", dot included.
                String fileName = assetUri.getLastPathSegment();
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));
                // For a wallpaper copy, "wallpaper" replaces the base name and the asset's
                // extension is kept, for example wallpaper.png.
                if (isWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                    else {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                }
                else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                File targetFolder;
                // getExternalStoragePublicDirectory was added in Froyo; older releases build the
                // same Pictures subfolder by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Skull Wallpapers");
                } else {
                    targetFolder = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Skull Wallpapers");
                }

                // mkdirs also creates any missing parent folders.
                if (!targetFolder.exists()) {
                    targetFolder.mkdirs();
                }

                String targetPath = targetFolder.getAbsolutePath();

                Uri targetFileUri = null;
                if (targetPath != null) {
                    // Picks a name not yet used in the folder, so a copy saved earlier keeps its
                    // file.
                    String uri = uniqueFileUri(targetPath, fileName, fileExtension);
                    if (uri != null) {
                        targetFileUri = Uri.parse(uri);
                    }
                }
                File targetFile = null;
                if (targetFileUri != null) {
                    targetFile = new File(targetFileUri.getPath());
                }

                if (targetFile != null) {
                    try {
                        AssetFileDescriptor fd = getResources().getAssets().openFd(assetPath);

                        copyAssetToFile(fd, targetFile);

                        // Asks the media scanner to index the new file so gallery apps can list
                        // it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetFileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return targetFileUri;
            }
        }
        return null;
    }

    /**
     * Positions outside the adapter's range are ignored, which lets onPageScrolled pass position +
     * 1 on the last page. instantiateItem returns the fragment the adapter already holds for that
     * position, or creates one, and refreshes its weak reference in fragmentRefs.
     */
    private void setCaptionVisibility(int position, boolean visible, boolean animated) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            final PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.showCaption(visible, animated);
            }
        }
    }

    /**
     * The action is carried by the group id, not the item id; onContextItemSelected switches on
     * getGroupId.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            menu.add(MENU_SET_WALLPAPER, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(MENU_SHARE, 0, 0, R.string.photo_context_menu_share);
        }

    }

    /**
     * Both buttons share one listener, which acts only on BUTTON_POSITIVE, so cancel just closes
     * the dialog.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener permissionGranted) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.setMessage(message)
                .setPositiveButton(android.R.string.ok, permissionGranted)
                .setNegativeButton(android.R.string.cancel, permissionGranted)
                .create();

        dialog.show();
    }

    /**
     * Static, so all instances of this activity share it.
     */
    private static MivorioActivity.ParentNavigation parentNavigation = new MivorioActivity.ParentNavigation();
    @Override
    protected boolean isParentReachable() {

        return parentNavigation.isReachable(this, "material");
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery67360_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Context-menu group ids that onContextItemSelected switches on.
     */
    private static final int MENU_SET_WALLPAPER = 1;
    private static final int MENU_SHARE = 3;

    /**
     * Bundle key under which captionsVisible is saved and restored.
     */
    private static final String ARG_CAPTION_STATE = "CaptionState";

    /**
     * Gate in front of setAsWallpaper. With permission already held, it sets the current page's
     * photo at once; otherwise it requests the permission, showing the rationale dialog first when
     * the system suggests one, and onRequestPermissionsResult continues after a grant.
     * permissionRequestCode is set first because the dialog's listener reads it later.
     */
    private void checkStoragePermission() {
        permissionRequestCode = MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE;

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String explain = getString(R.string.file_save_permission_request);
                showPermissionRationale(explain,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery67360_Content.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                        break;
                                }
                            }
                        });
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        }
        else {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Only a grant in the first result resumes the wallpaper flow, using the page shown at that
     * moment; an empty array means the request was cancelled. Other request codes go to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    setAsWallpaper(pager.getCurrentItem());
                }

                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Copies the asset into the app's private files directory as the current time in milliseconds
     * plus the asset's extension, such as "<millis>.jpg". It then shares that copy through a
     * content URI from FileProviderWrapper, with authority package name + ".provider", and grants
     * the receiver read access. Returns null when sharing is disabled, the asset is missing or any
     * step throws.
     */
    private Intent createShareIntent(int position) {
        if (shareEnabled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String assetPath = getPhotoAssetPath(position);
            if (assetPath != "") {
                String extension = assetPath.substring(assetPath.lastIndexOf("."));
                // Each share gets a new file name, so earlier copies in the files directory keep
                // their content.
                String newFileName = System.currentTimeMillis() + extension;

                File targetFile = new File(getFilesDir(), newFileName);
                try {
                    InputStream is = getAssets().open(assetPath);
                    byte[] buffer = new byte[1024];
                    int read = 0;
                    FileOutputStream fos = new FileOutputStream(targetFile);
                    // Copies in 1 KB chunks until read reports no more bytes.
                    while ((read = is.read(buffer, 0, 1024)) > 0) {
                        fos.write(buffer, 0, read);
                    }
                    fos.close();
                    is.close();
                    Uri sharedFileUri = FileProviderWrapper.getUriForFile(getApplicationContext(),
                            getPackageName() + ".provider", targetFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, sharedFileUri);

                    return intent;
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Set in checkStoragePermission and read by the rationale dialog's listener.
     */
    private int permissionRequestCode;
    /**
     * Request code that onRequestPermissionsResult switches on.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 2;

    /**
     * Acts on the page shown now, read from the pager. Groups 1, 2 and 3 are consumed here even
     * when share or wallpaper is disabled; any other group falls through to super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentItem = pager.getCurrentItem();
        if (currentItem != -1) {
            switch (item.getGroupId()) {
                case MENU_SHARE:
                    if (shareEnabled) {
                        Intent shareIntent = createShareChooser(currentItem);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                case MENU_SET_WALLPAPER:
                    if (wallpaperEnabled) {
                        checkStoragePermission();
                    }
                    return true;
                case 2:
                    // group 2 is consumed without an action
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    /**
     * During a swipe, the outgoing and incoming pages are both visible, so each gets the current
     * caption state without animation; a position + 1 past the end is ignored by
     * setCaptionVisibility.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        setCaptionVisibility(position, captionsVisible, false);
        setCaptionVisibility(position + 1, captionsVisible, false);
    }

    /**
     * Resets pager.currentPageView, then applies the caption state to the newly selected page
     * without animation.
     */
    @Override
    public final void onPageSelected(int position) {
            pager.currentPageView = null;
            setCaptionVisibility(position, captionsVisible, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {

            case R.id.share:
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            // Toggling animates only the visible page. The loop then updates every other fragment
            // still held in fragmentRefs without animation, skipping cleared or collected
            // references, so those pages match when the user swipes to them.
            case R.id.captions: {
                captionsVisible = !captionsVisible;

                int currentItem = pager.getCurrentItem();
                setCaptionVisibility(currentItem, captionsVisible, true);

                for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                    PhotoViewerFragment fragment = null;
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                    if (fragmentRef != null) {
                        fragment = (PhotoViewerFragment) fragmentRef.get();
                    }
                    if (i != currentItem && fragment != null) {
                        fragment.showCaption(captionsVisible, false);
                    }
                }
                return true;
            }
            case R.id.set_as_wallpaper:
                checkStoragePermission();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Wraps createShareIntent in a chooser and returns null whenever that intent is null; both
     * callers test for null before startActivity.
     */
    private Intent createShareChooser(int position) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(position);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Inflates the menu, removes the captions and wallpaper items when they are disabled, then
     * adds the share item in code with R.id.share so onOptionsItemSelected handles it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem share = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (share != null) {
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                share.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * The adapter must exist before setAdapter and the page jump, and the receiver registered here
     * is removed in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery67360_activity_title);

        // Restoring with a default of true matches onRestoreInstanceState; a fresh start uses
        // captionsAvailable.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean(ARG_CAPTION_STATE, true);
        }
        else {
            captionsVisible = captionsAvailable;
        }

        imageCache = ImageCache.getInstance(this);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        // A 16 dp gap between pages, so 32 px on a screen with density 2.0.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics());
        pager.setPageMargin(margin);

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // index_position is a pager index; missing extras or -1 keep the first page, and
        // setCurrentItem with false jumps there without a scroll animation.
        if (restoreIndexFromIntent) {
            int photoPosition = -1;

            // try restoring position from intent
            Bundle intentExtras = getIntent().getExtras();
            if (intentExtras != null) {
                photoPosition = intentExtras.getInt("index_position", -1);
            }
            if (photoPosition != -1) {
                pager.setCurrentItem(photoPosition, false);
            }
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdHelper.loadAds(this, contentAdLayout, AdSettings.Location.CONTENT);
    }

    /**
     * Pairs with registerReceiver in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Loads content ads into the same layout that onCreate used.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdHelper.loadAds(this, contentAdLayout, AdSettings.Location.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Creates one page for each photo_files entry. fragmentRefs maps each position to a weak
     * reference to the fragment last instantiated there, so the captions toggle can reach those
     * pages without keeping them alive after the adapter drops them.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // Reads the array again on each call.
            return getResources().getStringArray(R.array.Gallery67360_photo_files).length;
        }

        /**
         * Clears the weak reference but keeps the map entry; the captions loop treats a cleared
         * reference the same as a missing one.
         */
        @Override
        public final void destroyItem (ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> remove = fragmentRefs.get(position);
            if (remove != null) {
                remove.clear();
            }
        }

        /**
         * super returns either the fragment it already holds or one built by getItem; any older
         * reference for the position is cleared before the new one is stored.
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {

            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment != null) {
                PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                WeakReference<Fragment> old = fragmentRefs.get(position);
                if (old != null) {
                    old.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(photoFragment));
            }

            return fragment;
        }

        /**
         * The three arrays are indexed by the same position, so titles and captions need at least
         * as many entries as photo_files. Each new fragment gets the current captionsVisible value
         * and the shared image cache.
         */
        @Override
        public final Fragment getItem(int position) {
            Resources resources = getResources();
            if (resources != null) {
                final String[] photoFileNames = resources.getStringArray(R.array.Gallery67360_photo_files);
                final String[] photoTitles = resources.getStringArray(R.array.Gallery67360_photo_titles);
                final String[] photoCaptions = resources.getStringArray(R.array.Gallery67360_photo_captions);
                if (photoFileNames != null && photoTitles != null && photoCaptions != null) {
                    return PhotoViewerFragment.newInstance("Gallery67360/gallery_0/" + photoFileNames[position], photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
                }
            }
            return null;
        }

    }

}
