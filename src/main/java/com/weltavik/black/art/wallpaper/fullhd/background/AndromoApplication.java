/*
 * Keeps the running Application in a static field, so helpers such as PermissionHelper can reach a
 * PackageManager without being passed a context.
 */
package com.weltavik.black.art.wallpaper.fullhd.background;

import android.app.Application;

/**
 * The app's {@link Application}; {@link #getInstance()} hands it to code that has no context of its own.
 */
public class AndromoApplication extends Application {

    private static AndromoApplication instance;

    /**
     * Returns the running application.
     */
    public static AndromoApplication getInstance() {
        // Null until onCreate has run, so callers must not use it before the application is
        // created.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
