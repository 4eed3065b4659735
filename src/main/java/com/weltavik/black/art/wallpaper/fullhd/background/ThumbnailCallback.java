/*
 * Ties a pending ImageCache decode to the ImageView it was meant for. The caller sets the view's
 * tag to the path before loading, and onLoaded compares the tag with that path.
 */
package com.weltavik.black.art.wallpaper.fullhd.background;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a thumbnail that {@link ImageCache} decoded into its view, unless the view was bound to
 * another photo meanwhile (its tag no longer names this path).
 */
public final class ThumbnailCallback {

    private final ImageView view;
    private final String path;

    public ThumbnailCallback(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    void onLoaded(BitmapDrawable drawable) {
        // A null or cleared tag never equals the path, so such a view is left alone.
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag marks the view as filled, so a second delivery for the same path is
            // ignored.
            view.setTag(null);
        }
    }
}
