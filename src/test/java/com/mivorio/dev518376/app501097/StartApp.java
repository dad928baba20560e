/*
 * Smoke test that finds every launcher activity declared for this package, starts each one fully,
 * lets its images load, and draws its decor view into a PNG under target. NATIVE graphics mode
 * makes the drawing produce real pixels.
 */
package com.mivorio.dev518376.app501097;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app in its host: every launcher activity of the manifest, each drawn to
 * target/screen-NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void launchesEachLauncherActivity() throws Exception {
        // setPackage limits the query to this app's own launcher activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        assertTrue(launchers.size() >= 2);
        for (ResolveInfo launcher : launchers) {
            Class<? extends Activity> screen =
                    Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
            // setup() runs create, start and resume, so the screen is laid out before it is drawn.
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // Let the pictures decode on their own threads and reach their views.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            View decor = activity.getWindow().getDecorView();
            // createBitmap throws if either side is 0, so this relies on the decor view having
            // been laid out.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and FileOutputStream fails if the
            // target directory does not exist.
            File png = new File("target", "screen-" + screen.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            assertTrue(png.length() > 0);
        }
    }
}
