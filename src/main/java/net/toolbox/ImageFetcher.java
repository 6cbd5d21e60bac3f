package net.toolbox;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

/**
 * Holds the bitmap cache type the app hands to Volley's ImageLoader.
 */
public final class ImageFetcher {

    private ImageFetcher() {
    }

    /**
     * A Volley image cache kept in a key/bitmap store (BitmapSizeCache, an LruCache): the
     * store's get and put serve Volley's getBitmap and putBitmap.
     */
    public interface BitmapCache extends ImageLoader.ImageCache {

        Bitmap get(String url);

        Bitmap put(String url, Bitmap bitmap);

        @Override
        default Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        default void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
