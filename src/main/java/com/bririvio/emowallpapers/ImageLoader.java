package com.bririvio.emowallpapers;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/** One shared cache of thumbnails, by asset path, filled by ThumbnailTasks. */
public class ImageLoader {
    private static ImageLoader instance;

    /**
     * sizeOf is not overridden, so 64 counts entries: at most 64 thumbnails, with the least
     * recently used dropped first.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(64);

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /** The cached thumbnail of assetPath, or null after starting the task that loads it. */
    public BitmapDrawable loadBitmap(String assetPath, ThumbnailTask task) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached == null) {
            // Each miss starts its own task, so two misses on one path decode it twice.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return cached;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
