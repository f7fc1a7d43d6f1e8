package com.mivorio.dev230101.app308793;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Decoded asset images by asset path, shared by the whole app.
 */
public final class ImageCache
{
    /**
     * LruCache counts entries here, not bytes, so it holds 32 images whatever their size.
     */
    private static final int MAX_ENTRIES = 32;
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> drawables = new LruCache<String, BitmapDrawable>(MAX_ENTRIES);

    public static synchronized ImageCache getInstance(Context context)
    {
        if (instance == null)
            instance = new ImageCache();
        return instance;
    }

    /**
     * Returns the cached drawable for path, or starts loadTask (which caches the image and shows it)
     * and returns null.
     */
    public BitmapDrawable loadDrawable(String path, ImageLoadTask loadTask)
    {
        BitmapDrawable drawable = drawables.get(path);
        // Each miss starts its own task on the shared pool; loads of the same path are not merged.
        if (drawable == null)
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return drawable;
    }

    void put(String path, BitmapDrawable drawable)
    {
        drawables.put(path, drawable);
    }
}
