/*
 * Robolectric tests of the thumbnail grid screen, Gallery67360, and of the FileAssetProvider its
 * share action uses. Each test opens a fresh grid over a test media store and drives it through
 * clicks, context menu items and permission results. It then reads what the grid started through
 * the shadow's record of started intents. The wallpaper tests cover three outcomes: the set-as
 * chooser, a direct write acknowledged by a toast, and the system picker.
 */
package com.mivorio.dev518376.app501097;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class Gallery67360Test {
    /**
     * The asset behind the first thumbnail; position 0 maps to photo_1.jpg.
     */
    private static final String PHOTO = "Gallery67360/gallery_0/photo_1.jpg";
    private Application app;
    private Gallery67360 grid;
    private RecyclerView recycler;
    private LegacyMediaStore mediaStore;

    @Before
    public void openGrid() {
        app = RuntimeEnvironment.getApplication();
        // The provider instance is kept so tests can read the file paths it was asked to index.
        mediaStore = Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        grid = Robolectric.buildActivity(Gallery67360.class).setup().get();
        recycler = grid.findViewById(R.id.recycler);
    }

    /** Builds the long-press menu of a thumbnail and picks the item with the given title. */
    private MenuItem contextItem(int position, int titleId) {
        ContextMenuBuilder menu = new ContextMenuBuilder(grid);
        recycler.getChildAt(position).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            // Matched by title rather than index, so the test does not depend on menu order; a
            // missing title fails with AssertionError.
            if (menu.getItem(i).getTitle().equals(grid.getString(titleId))) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no item " + grid.getString(titleId));
    }

    /** The intent inside the chooser that the screen started last. */
    static Intent chooserTarget(Activity screen, String action) {
        // Takes one started intent off the shadow's record, so each call consumes it; the pager
        // tests share this helper.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        return target;
    }

    @Test
    public void showsOneThumbnailPerPhoto() throws Exception {
        int photos = grid.getResources().getStringArray(R.array.Gallery67360_photo_index_files).length;
        // At least three photos, because other tests use positions 0 to 2.
        assertTrue(photos >= 3);
        // Waits until every photo has a laid-out cell, then until each thumbnail's decode has
        // finished and set a drawable.
        Waiting.until(() -> recycler.getChildCount() == photos);
        for (int i = 0; i < photos; i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            Waiting.until(() -> thumbnail.getDrawable() != null);
        }
    }

    @Test
    public void tapOpensThePagerAtThatIndex() {
        recycler.getChildAt(2).performClick();
        Intent intent = shadowOf(grid).getNextStartedActivity();
        assertEquals(Gallery67360_Content.class.getName(), intent.getComponent().getClassName());
        // -1 as the default makes a missing extra fail the check.
        assertEquals(2, intent.getIntExtra("index_position", -1));
    }

    @Test
    public void shareSendsTheAssetThroughTheProvider() throws Exception {
        assertTrue(grid.onContextItemSelected(contextItem(0, R.string.photo_context_menu_share)));
        Uri stream = chooserTarget(grid, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
        // The provider URI is the provider authority followed by the asset path.
        assertEquals("content://com.mivorio.dev518376.app501097.provider.FileAssetProvider/" + PHOTO, stream.toString());

        byte[] asset;
        try (InputStream in = app.getAssets().open(PHOTO)) {
            asset = in.readAllBytes();
        }
        ContentResolver resolver = app.getContentResolver();
        // With a null projection the provider lists the last path segment as display name and the
        // asset's byte length as size.
        try (Cursor cursor = resolver.query(stream, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertEquals("image/jpeg", resolver.getType(stream));
        try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(stream, "r");
             InputStream in = fd.createInputStream()) {
            byte[] served = new byte[asset.length];
            // One read must return the whole file, so this checks both length and content.
            assertEquals(asset.length, in.read(served));
            assertArrayEquals(asset, served);
        }
    }

    @Test
    public void providerFailsForAMissingAsset() {
        Uri missing = Uri.parse("content://com.mivorio.dev518376.app501097.provider.FileAssetProvider/none.jpg");
        try (Cursor cursor = app.getContentResolver().query(missing, null, null, null, null)) {
            // An asset that cannot be opened is listed without a size.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
        try {
            app.getContentResolver().openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // Opening fails with a FileNotFoundException whose message names the full URI.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }

    @Test
    public void setAsWallpaperWithThePermissionCopiesThePhotoAndOffersSetAs() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(grid.onContextItemSelected(contextItem(0, R.string.photo_context_menu_wallpaper)));

        Intent attach = chooserTarget(grid, Intent.ACTION_ATTACH_DATA);
        assertEquals("image/*", attach.getType());
        // Expected copy: the public Pictures folder, subfolder Skull Wallpapers, file
        // wallpaper.jpg. It must be non-empty and must be the first path handed to the media
        // store.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Skull Wallpapers/wallpaper.jpg");
        assertTrue(copy.length() > 0);
        assertEquals(copy.getAbsolutePath(), mediaStore.paths.get(0));
        // The chooser's data must be the media store's images URI with id 1.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), attach.getData());
    }

    @Test
    public void setAsWallpaperWithoutThePermissionAsksForIt() {
        MenuItem wallpaper = contextItem(1, R.string.photo_context_menu_wallpaper);
        grid.onContextItemSelected(wallpaper);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(grid).getLastRequestedPermission().requestedPermissions[0]);
        // Clears the started-intent record, so the null check after the denial sees only what the
        // denial starts.
        shadowOf(grid).getNextStartedActivity();

        // A denial does nothing; a grant goes on to the set-as chooser.
        grid.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(null, shadowOf(grid).getNextStartedActivity());
        grid.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        chooserTarget(grid, Intent.ACTION_ATTACH_DATA);
    }

    @Test
    public void theRationaleDialogAsksAgainOnOk() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        grid.onContextItemSelected(contextItem(0, R.string.photo_context_menu_wallpaper));
        // With a rationale due, the screen shows a dialog instead of requesting at once.
        assertEquals(null, shadowOf(grid).getLastRequestedPermission());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work so the request made from the button's handler is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutASetAsAppTheWallpaperIsWrittenAndTheChangeToasted() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities makes Robolectric's startActivity throw ActivityNotFoundException for
        // intents nothing resolves. No activity is registered for ACTION_ATTACH_DATA, so no set-as
        // app exists.
        shadowOf(app).checkActivities(true);
        grid.onContextItemSelected(contextItem(0, R.string.photo_context_menu_wallpaper));

        // The toast waits for the wallpaper-changed broadcast, which is sent here by hand and then
        // delivered by idling the looper.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(grid.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutASetAsAppButAWallpaperPickerThePickerOpens() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.example.picker";
        picker.activityInfo.name = "Picker";
        // A resolvable ACTION_SET_WALLPAPER activity makes FallbackHelper.isAvailable true, so the
        // screen is expected to open the picker.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        grid.onContextItemSelected(contextItem(0, R.string.photo_context_menu_wallpaper));

        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(grid).getNextStartedActivity().getAction());
    }
}
