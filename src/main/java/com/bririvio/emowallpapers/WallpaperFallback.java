package com.bririvio.emowallpapers;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/** What setting a wallpaper falls back on where the "set as" chooser can't be used. */
public class WallpaperFallback {
    /** Whether the chooser is supported below API 9: it is not. */
    public static boolean useChooser() {
        return false;
    }

    /** Whether the system's picker is shown instead of a direct set: without WallpaperManager, below API 5. */
    public static boolean isNeeded() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }

    public static void show(Activity activity) {
        // startActivity throws ActivityNotFoundException when no app handles ACTION_SET_WALLPAPER.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
