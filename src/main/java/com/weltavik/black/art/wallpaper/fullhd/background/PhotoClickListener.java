/*
 * Callback from the photo index to its host, given the adapter position of the tapped item.
 */
package com.weltavik.black.art.wallpaper.fullhd.background;

/**
 * Told when a photo of the index is tapped.
 */
public interface PhotoClickListener {

    void openPhoto(int position);
}
