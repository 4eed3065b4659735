/*
 * Static helpers that AndromoActivity calls. resolveTheme feeds getThemeId before any view is
 * built, and handleItemSelected runs first for every menu tap.
 */
package com.weltavik.black.art.wallpaper.fullhd.background;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.MenuItem;

/**
 * What the screens' menus share: the theme a screen runs under and the Up item.
 */
public final class OptionsMenuHandler {

    private OptionsMenuHandler() {}

    /**
     * The theme the activity's manifest entry gives it (or the application's), 0 when unknown.
     */
    public static int resolveTheme(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Consumes Up by finishing the screen; any other item is left to the caller.
     */
    public static boolean handleItemSelected(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes the screen rather than starting a parent, so the user returns to
            // whatever screen is below it in the task.
            activity.finish();
            return true;
        }

        // False lets AndromoActivity pass the item on to its superclass.
        return false;
    }
}
