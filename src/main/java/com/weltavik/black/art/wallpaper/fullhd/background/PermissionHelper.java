/*
 * Static checks and one action around the platform's wallpaper picker: a test of the API level, a
 * lookup of whether any activity handles ACTION_SET_WALLPAPER, and a call that starts that
 * activity.
 */
package com.weltavik.black.art.wallpaper.fullhd.background;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * What the platform offers for setting a wallpaper.
 */
public final class PermissionHelper {

    private PermissionHelper() {}

    /**
     * WallpaperManager takes a stream from Android 2.0 on.
     */
    public static boolean canUseStreamWallpaper() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    /**
     * True when a wallpaper settings screen is installed.
     */
    public static boolean canOpenSettings() {
        // This goes through the application singleton, so it needs AndromoApplication.onCreate to
        // have run first; before that, getInstance returns null.
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(AndromoApplication.getInstance().getPackageManager()) != null;
    }

    public static void openSettings(Activity activity) {
        // Check canOpenSettings first, because with no handler installed startActivity throws.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
