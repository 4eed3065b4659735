/*
 * A RecyclerView that removes its adapter when detached from the window; the three constructors
 * only forward to RecyclerView for creation from code or XML.
 */
package com.weltavik.black.art.wallpaper.fullhd.background;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Implementation of {@link RecyclerView} which automatically detaches its adapter onDetachedFromWindow()
 */
public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    // ** API

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Passing true also removes and recycles the item views already shown.
        swapAdapter(null, true);
    }
}
