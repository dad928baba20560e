/*
 * Uses PackageManager queries to find which way a wallpaper can be set: the set-as chooser when
 * some app accepts ACTION_ATTACH_DATA for images, otherwise the system picker when it resolves.
 */
package com.mivorio.dev518376.app501097;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Decides between the "set as" chooser and the system's wallpaper picker.
 */
public final class FallbackHelper {
    /**
     * True when an app takes pictures through ACTION_ATTACH_DATA, so the chooser is the way to
     * set the wallpaper rather than writing it directly.
     */
    public static boolean isChooserPreferred() {
        Intent attach = new Intent(Intent.ACTION_ATTACH_DATA);
        attach.setType("image/*");
        return isHandled(attach);
    }

    /**
     * True when the system's wallpaper picker can stand in for a chooser that cannot be started.
     */
    public static boolean isAvailable() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * Opens the system's wallpaper picker.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isHandled(Intent intent) {
        // Uses the Application instance, so this must run after MivorioApplication.onCreate has
        // stored it; an empty query result means no activity takes the intent.
        PackageManager packageManager = MivorioApplication.getInstance().getPackageManager();
        return !packageManager.queryIntentActivities(intent, 0).isEmpty();
    }
}
