/*
 * Asks the Application's WallpaperManager; either unsupported wallpaper or a disallowed change
 * makes the answer true.
 */
package com.mivorio.dev518376.app501097;

import android.app.WallpaperManager;

public final class WallpaperUtils {
    /**
     * True when the device has no wallpaper or this app may not change it.
     */
    public static boolean isWallpaperDisabled() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }
}
