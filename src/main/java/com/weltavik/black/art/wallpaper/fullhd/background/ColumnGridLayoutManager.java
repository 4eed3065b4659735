/*
 * Adjusts a GridLayoutManager's column count on tablets so that columns across the RecyclerView's
 * real width come close to the width of one column across the full screen. The preferred count is
 * the last value passed to setSpanCount, kept in the spanCount field. onAttachedToWindow stores a
 * weak reference to the view and runs that count through computeSpanCount. If the view has no
 * width yet, a one-shot global layout listener repeats the calculation after layout. On other
 * devices the preferred count is used unchanged.
 */
package com.weltavik.black.art.wallpaper.fullhd.background;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Implementation of {@link GridLayoutManager} which automatically adjusts the number of columns and
 * their widths so that the results are shown "fit to screen"
 */
public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * Weak so the manager does not keep a detached view alive; reset on detach so computeSpanCount
     * then returns the preferred count.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
    protected int spanCount;


    // ** Constructors

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }


    // ** API

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerViewRef = new WeakReference<>(view);
        setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Recorded after the superclass call so later recalculations start from this value.
        this.spanCount = spanCount;
    }


    // ** Behaviour

    protected final class SpanUpdateListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;
        public SpanUpdateListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // The listener removes itself first so it fires only once; the removal method was
            // renamed in Jelly Bean, hence the version branch.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                //noinspection deprecation
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(computeSpanCount(spanCount));
        }
    }

    protected final int computeSpanCount(int prefSpan) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            return prefSpan;
        }

        // Zero width means the view is not laid out yet, so the preferred count is used for now
        // and corrected by SpanUpdateListener.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanUpdateListener(recyclerView));
            return prefSpan;
        }

        Context context = recyclerView.getContext();
        if (DisplayUtils.isTablet(context)) {
            // Improve fit to screen behaviour on large screens
            int wrapWidth = recyclerView.getWidth();
            // Target is one column of the full screen at the preferred count; prefSpan must be
            // positive or this divides by zero.
            int targetColumnWidth = DisplayUtils.getScreenWidth(context) / prefSpan;

            int previousSpanDiff = Integer.MAX_VALUE;
            int localSpanTarget = prefSpan;
            int localDiffMin = Integer.MAX_VALUE;

            int i = 0;
            // Tries counts prefSpan through prefSpan+8 and stops once the difference grows.
            // Example: prefSpan 3, screen 1080, view 1440, target 360; 3 gives 480 (diff 120), 4
            // gives 360 (diff 0, best), 5 gives 288 (diff 72, above the previous 0) so the loop
            // stops and 4 is returned.
            while (i < 9) {
                int spanCount = prefSpan + i;
                int colWidth = wrapWidth / spanCount;

                int localSpanDiff = Math.abs(colWidth - targetColumnWidth);
                if (localSpanDiff < localDiffMin) {
                    localSpanTarget = spanCount;
                    localDiffMin = localSpanDiff;
                } else if (localSpanDiff > previousSpanDiff) {
                    break;
                }

                previousSpanDiff = localSpanDiff;
                i++;
            }

           return localSpanTarget;
        } else {
            return prefSpan;
        }
    }
}
