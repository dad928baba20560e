/*
 * Robolectric tests of the photo pager screen, Gallery67360_Content. They check that it opens at
 * the index its intent names, that pages load their photos and that the caption toggle survives
 * recreation. They also check that share and set-as-wallpaper go through choosers, that the
 * photo's long-press menu works, and that the options menu drops wallpaper items without wallpaper
 * support. Each test starts a fresh screen through open, after setUp resets shared provider state.
 */
package com.mivorio.dev518376.app501097;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Gallery67360ContentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps the files folder of the first test that used it; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Registers the test media store under the real MediaStore authority, so media inserts
        // made while setting a wallpaper land in it.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    private ActivityController<Gallery67360_Content> open(int index) {
        // setup drives the screen through create, start, resume and visible, so the pager and its
        // first pages exist when this returns.
        Intent intent = new Intent(app, Gallery67360_Content.class).putExtra("index_position", index);
        return Robolectric.buildActivity(Gallery67360_Content.class, intent).setup();
    }

    private static View page(Gallery67360_Content pager, int position) {
        // Reaches the page fragment through the adapter's fragmentRefs, so it only works for a
        // position whose page has been created.
        return pager.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    @Test
    public void opensAtTheGivenIndexAndSwipesToTheNextPhoto() throws Exception {
        Gallery67360_Content pager = open(1).get();
        assertEquals(1, pager.pager.getCurrentItem());
        assertEquals("Green square", ((TextView) page(pager, 1).findViewById(R.id.title)).getText().toString());

        pager.pager.setCurrentItem(2);
        // Runs pending main-thread work so the page at position 2 exists before it is read; the
        // photo itself decodes on a worker thread, hence the wait.
        shadowOf(Looper.getMainLooper()).idle();
        View next = page(pager, 2);
        assertEquals("Red triangle", ((TextView) next.findViewById(R.id.title)).getText().toString());
        ImageView photo = next.findViewById(R.id.photo);
        Waiting.until(() -> photo.getDrawable() != null);
    }

    @Test
    public void theCaptionStateSurvivesRecreation() {
        ActivityController<Gallery67360_Content> controller = open(0);
        assertEquals(View.GONE, page(controller.get(), 0).findViewById(R.id.caption).getVisibility());

        // Captions start hidden at index 0; the captions item turns them on for the shown page at
        // once.
        controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, page(controller.get(), 0).findViewById(R.id.caption).getVisibility());

        // recreate destroys and rebuilds the activity with saved state; the caption flag comes
        // back from the fragment arguments, not from anything set here.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page(controller.get(), 0).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void shareSendsACopyThroughTheFileProvider() throws Exception {
        Gallery67360_Content pager = open(2).get();
        assertTrue(pager.onOptionsItemSelected(new RoboMenuItem(R.id.share)));
        Intent send = Gallery67360Test.chooserTarget(pager, Intent.ACTION_SEND);
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev518376.app501097.provider", stream.getAuthority());

        // Index 2 is the third photo, so the bytes served through the content URI must equal
        // photo_3.jpg from the assets.
        try (InputStream served = app.getContentResolver().openInputStream(stream);
             InputStream asset = app.getAssets().open("Gallery67360/gallery_0/photo_3.jpg")) {
            assertArrayEquals(asset.readAllBytes(), served.readAllBytes());
        }
    }

    @Test
    public void setAsWallpaperAsksForThePermissionThenOffersSetAs() {
        Gallery67360_Content pager = open(1).get();
        assertTrue(pager.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper)));
        // Without WRITE_EXTERNAL_STORAGE the first selection requests it with code 2. The next
        // line discards any intent started so far, so chooserTarget later reads the chooser that
        // follows the grant.
        assertEquals(2, shadowOf(pager).getLastRequestedPermission().requestCode);
        shadowOf(pager).getNextStartedActivity();

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is delivered by hand with the same code 2, as the system would deliver it
        // after the grant.
        pager.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent attach = Gallery67360Test.chooserTarget(pager, Intent.ACTION_ATTACH_DATA);
        assertNotNull(attach.getData());

        // With the permission held, the set-as chooser comes at once.
        pager.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        Gallery67360Test.chooserTarget(pager, Intent.ACTION_ATTACH_DATA);
    }

    @Test
    public void thePhotosContextMenuOffersSetAsWallpaperAndShare() {
        Gallery67360_Content pager = open(0).get();
        ContextMenuBuilder menu = new ContextMenuBuilder(pager);
        page(pager, 0).findViewById(R.id.photo).createContextMenu(menu);
        // Exactly two items, wallpaper first and share second, so index 1 below is share.
        assertEquals(2, menu.size());
        assertEquals(pager.getString(R.string.photo_context_menu_wallpaper), menu.getItem(0).getTitle());
        assertEquals(pager.getString(R.string.photo_context_menu_share), menu.getItem(1).getTitle());

        assertTrue(pager.onContextItemSelected(menu.getItem(1)));
        Gallery67360Test.chooserTarget(pager, Intent.ACTION_SEND);
    }

    @Test
    public void withoutWallpaperSupportTheMenuOffersNoWallpaper() {
        // Set before the screen opens, so the options menu is built with wallpaper unsupported;
        // set_as_wallpaper and captions are then absent while share stays.
        shadowOf(app.getSystemService(WallpaperManager.class)).setIsWallpaperSupported(false);
        Gallery67360_Content pager = open(0).get();
        Menu menu = new RoboMenu(pager);
        pager.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertNull(menu.findItem(R.id.captions));
        assertFalse(menu.findItem(R.id.share) == null);
    }
}
