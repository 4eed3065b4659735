/*
 * Builds the Share intent sent from the dashboard's menu: plain text with the app's name as the
 * subject and as the first line, and the store link for this package on the line below.
 */
package com.weltavik.black.art.wallpaper.fullhd.background;

import android.app.Activity;
import android.content.Intent;

/**
 * Builds the dashboard's Share action.
 */
public final class FeatureFlags {

    private FeatureFlags() {}

    /**
     * A chooser around ACTION_SEND with the app's name and its store link.
     */
    public static Intent createShareIntent(Activity activity) {
        String appName = activity.getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        // The link ends with getPackageName(), so it follows the installed package id;
        // DashboardTest checks that the text ends with it.
        intent.putExtra(Intent.EXTRA_TEXT, appName + "\nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // Wrapping it in a chooser makes the user pick the target app every time.
        return Intent.createChooser(intent, activity.getString(R.string.share_using));
    }
}
