/*
 * Keeps one process-wide bitmap cache keyed by URL. It starts with an 8 MB limit (8 * 1024 * 1024
 * bytes), and init swaps in a new cache with the given limit.
 */
package cn.briletia.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/** Decoded images held in memory by URL, up to the size given at init. */
public final class ImageCacheManager {
    private static LruCache<String, Bitmap> cache = create(8 * 1024 * 1024);

    private ImageCacheManager() {
    }

    public static void init(Context context, int maxBytes) {
        // Replacing the cache object drops every bitmap cached before this call.
        cache = create(maxBytes);
    }

    public static Bitmap get(String url) {
        return cache.get(url);
    }

    public static void put(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }

    private static LruCache<String, Bitmap> create(int maxBytes) {
        return new BitmapLruCache(maxBytes);
    }
}
