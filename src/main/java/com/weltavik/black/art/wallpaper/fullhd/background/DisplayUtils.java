/*
 * Static helpers that read the current configuration and display metrics, so their answers follow
 * rotation and resource qualifiers.
 */
package com.weltavik.black.art.wallpaper.fullhd.background;

import android.content.Context;

/**
 * Screen facts for layout decisions.
 */
public final class DisplayUtils {

    private DisplayUtils() {}

    /**
     * True on screens whose smallest width is 600dp or more.
     */
    public static boolean isTablet(Context context) {
        // The smallest width does not change with rotation, so a device gives the same answer in
        // both orientations.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The screen's width in pixels.
     */
    public static int getScreenWidth(Context context) {
        // The width is in pixels, not dp, and is the width of the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
