/*
 * Adds URL loading to the zoom view. setImageUrl cancels the previous request, records the url,
 * resets the state to loading and asks the ImageLoader with a PhotoListener bound to that url. The
 * PhotoListener shows the bitmap and calls loaded or failed; these store loadState and notify the
 * matching listener. The two setters replay a finished state to a listener that arrives late.
 */
package com.galvabex.laowu.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import c.t.t;

/**
 * Zoomable photo (MatrixImageView) loaded from a URL through Volley's ImageLoader. The
 * LoadListener hears when the photo is shown, the ErrorListener when it cannot be loaded; a
 * listener set after that already happened hears it at once.
 */
public class MatrixNetworkImageView extends MatrixImageView {

    /**
     * loadState values; every new setImageUrl call resets the state to STATE_LOADING.
     */
    public static final int STATE_LOADING = 0;
    public static final int STATE_LOADED = 1;
    public static final int STATE_FAILED = 2;

    public String url;
    public ImageLoader.ImageContainer imageContainer;
    public int loadState = STATE_LOADING;
    public LoadListener loadListener;
    public ErrorListener errorListener;

    public MatrixNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads url (must be called on the main thread); a new url cancels the last request. */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        t.checkMainThread();
        if (imageContainer != null) {
            // Cancelling stops the old request. The url check in PhotoListener also drops any
            // reply that still arrives for it.
            imageContainer.cancelRequest();
            imageContainer = null;
        }
        this.url = url;
        loadState = STATE_LOADING;
        if (TextUtils.isEmpty(url)) {
            // An empty or null url clears the image and fails at once, without any request; the
            // error listener hears it immediately.
            setImageBitmap(null);
            failed();
            return;
        }
        // Volley's ImageLoader may call the listener before returning, with a cached bitmap, so
        // loaded() can already have run when imageContainer is assigned.
        imageContainer = imageLoader.get(url, new PhotoListener(this, url));
    }

    public void setOnSingleTapListener(LoadListener listener) {
        loadListener = listener;
        // Replay: a listener set after the photo has arrived is called at once, instead of waiting
        // for a load that already happened.
        if (listener != null && loadState == STATE_LOADED) {
            listener.onLoaded(this);
        }
    }

    public void setOnMovingListener(ErrorListener listener) {
        errorListener = listener;
        if (listener != null && loadState == STATE_FAILED) {
            listener.onError(this);
        }
    }

    public final void loaded() {
        loadState = STATE_LOADED;
        if (loadListener != null) {
            loadListener.onLoaded(this);
        }
    }

    public final void failed() {
        loadState = STATE_FAILED;
        if (errorListener != null) {
            errorListener.onError(this);
        }
    }

    /** Shows the reply for the url it was asked for; replies for an older url are dropped. */
    public static class PhotoListener implements ImageLoader.ImageListener {
        public final MatrixNetworkImageView view;
        public final String url;

        public PhotoListener(MatrixNetworkImageView view, String url) {
            this.view = view;
            this.url = url;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // An immediate reply without a bitmap only means the request has started.
            if (!TextUtils.equals(url, view.url) || response.getBitmap() == null) {
                return;
            }
            // setImageBitmap refits the new photo to the view before the listeners hear about it.
            view.setImageBitmap(response.getBitmap());
            view.loaded();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (TextUtils.equals(url, view.url)) {
                view.failed();
            }
        }
    }

    /** Holds the view whose currentMatrix an ended animation applies (NetworkImageAnimationListener). */
    public static class NetworkImageHost {
        /**
         * Holds the network view for an animation listener that applies its currentMatrix when the
         * animation ends.
         */
        public final MatrixNetworkImageView imageView;

        public NetworkImageHost(MatrixNetworkImageView imageView) {
            this.imageView = imageView;
        }
    }

    public interface LoadListener {
        void onLoaded(MatrixNetworkImageView imageView);
    }

    public interface ErrorListener {
        void onError(MatrixNetworkImageView imageView);
    }
}
