/*
 * A pager that repeats onPageSelected for its current page after each layout pass, so a listener
 * also hears about the page the pager starts on and not only about later page changes.
 */
package com.weltavik.black.art.wallpaper.fullhd.background;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A {@link ViewPager} that also reports its first page as selected: the listener given to
 * setOnPageChangeListener is kept in pageListener and told the current page after each layout
 * until its onPageSelected clears the field.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * Package-visible, so code in this package can set it to null once the first report has been
     * handled.
     */
    OnPageChangeListener pageListener;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener);
        // Stored after the call to super, so the pager keeps delivering normal page events as
        // well.
        pageListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (pageListener != null) {
            // This runs on every layout pass while the field is set, so a listener that never
            // clears it hears the same page again and again.
            pageListener.onPageSelected(getCurrentItem());
        }
    }
}
