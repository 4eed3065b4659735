/*
 * Process-wide loader for thumbnails of asset images. get returns one instance tied to the
 * application context, and load answers from an LRU memory cache or starts a decode on a
 * background pool. The decode reads the image bounds first, picks a power-of-two sample size
 * against thumbnailSize, then decodes for real. Results go into the cache from the worker thread
 * and reach the caller's ThumbnailCallback through a main-thread Handler, so views are only
 * touched on the main thread.
 */
package com.weltavik.black.art.wallpaper.fullhd.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Thumbnails of the gallery's assets: decoded off the main thread, scaled down to about a third of
 * the screen's shorter side, and kept in memory.
 */
public final class ImageCache {

    private static ImageCache instance;

    private final Context context;
    private final int thumbnailSize;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The budget is one eighth of the heap limit, counted in bitmap bytes through sizeOf, so
     * larger thumbnails evict more entries.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, BitmapDrawable value) {
            return value.getBitmap().getByteCount();
        }
    };

    private ImageCache(Context context) {
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // On a 320x480 screen this is 320 / 3 = 106. The metrics of the first caller fix this
        // value for the life of the process.
        thumbnailSize = Math.min(metrics.widthPixels, metrics.heightPixels) / 3;
    }

    public static synchronized ImageCache get(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton holds no activity alive.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail, or null after starting its decoding; the callback then gets it
     * on the main thread.
     */
    public BitmapDrawable load(final String assetPath, final ThumbnailCallback callback) {
        // A hit returns synchronously and the callback is not called.
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }

        // Nothing tracks pending paths, so each miss schedules its own decode.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(assetPath);
                // When a decode fails, nothing is cached and the callback is never invoked, so the
                // view keeps what it showed.
                if (drawable != null) {
                    cache.put(assetPath, drawable);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(drawable);
                        }
                    });
                }
            }
        });
        // Null tells the caller to wait for the callback.
        return null;
    }

    private BitmapDrawable decode(String assetPath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled. The stream is
            // closed and reopened for the real decode below.
            decodeStream(assetPath, options);

            // Halves the size while both sides stay at least the thumbnail size.
            options.inSampleSize = 1;
            // Worked case: a 300x400 asset with a thumbnailSize of 106 gives 150 and 200, both at
            // least 106, so the sample size becomes 2. At 4 the width is 300 / 4 = 75, which stops
            // the loop, and the bitmap is 150 pixels wide.
            while (options.outWidth / (options.inSampleSize * 2) >= thumbnailSize
                    && options.outHeight / (options.inSampleSize * 2) >= thumbnailSize) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;

            Bitmap bitmap = decodeStream(assetPath, options);
            // decodeStream yields null for data it cannot decode, and that null is passed on.
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            // A missing asset yields null, the same as an undecodable one.
            return null;
        }
    }

    private Bitmap decodeStream(String assetPath, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getAssets().open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            // Closing in finally keeps a decode exception from leaking the asset stream.
            in.close();
        }
    }
}
