/*
 * Empty stand-in for an API 36 class that Robolectric 4.18.1's WallpaperManager shadow names:
 * on SDK 35 it fails with NoClassDefFoundError without it.
 */
package android.app.wallpaper;

public class WallpaperDescription {
}
