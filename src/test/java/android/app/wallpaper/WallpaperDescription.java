package android.app.wallpaper;

/**
 * Test-host shim: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in
 * its method signatures, and SDK 35 lacks it, so WallpaperManager cannot load without it.
 */
public final class WallpaperDescription {
}
