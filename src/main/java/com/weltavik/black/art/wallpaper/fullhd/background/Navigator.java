/*
 * The one place where screens are started; the intent goes straight to startActivity, which throws
 * if no activity resolves it.
 */
package com.weltavik.black.art.wallpaper.fullhd.background;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the app's screens.
 */
public final class Navigator {

    private Navigator() {}

    public static void navigate(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
