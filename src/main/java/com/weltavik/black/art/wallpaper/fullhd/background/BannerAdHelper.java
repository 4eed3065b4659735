/*
 * Gives screens a showBanner call to make with their ad container; the call does nothing, so the
 * container stays empty.
 */
package com.weltavik.black.art.wallpaper.fullhd.background;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for banner ads: no ad SDK is part of this build, so no banner is requested and the
 * container stays empty.
 */
public final class BannerAdHelper {

    private BannerAdHelper() {}

    public static void showBanner(Activity activity, LinearLayout adLayout) {
    }
}
