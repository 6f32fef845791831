/*
 * An LRU cache of bitmaps whose entries are sized by their byte count, so the limit is a byte
 * budget.
 */
package cn.briletia.common.image;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {
    BitmapLruCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
