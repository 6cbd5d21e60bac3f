/*
 * LRU bitmap cache keyed by URL for Volley's ImageLoader; since sizeOf counts bytes, maxSize is a
 * byte budget.
 */
package app.util;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapSizeCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapSizeCache(int maxSize) {

        super(maxSize);
    }

    @Override
    public int sizeOf(String key, Bitmap bit) {

        // E.g. 400-byte rows × 100 rows = 40,000.
        return bit.getRowBytes() * bit.getHeight();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
