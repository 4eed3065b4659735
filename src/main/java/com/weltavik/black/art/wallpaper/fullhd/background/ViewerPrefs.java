/*
 * Lazily created single instance shared by every viewer page; it holds no state, and the context
 * argument is not kept.
 */
package com.weltavik.black.art.wallpaper.fullhd.background;

import android.content.Context;

/**
 * The photo viewer's preferences, one instance for the app, handed to each page.
 */
public final class ViewerPrefs {

    private static ViewerPrefs instance;

    private ViewerPrefs() {}

    /**
     * synchronized, so two threads cannot each create an instance.
     */
    public static synchronized ViewerPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new ViewerPrefs();
        }
        return instance;
    }
}
