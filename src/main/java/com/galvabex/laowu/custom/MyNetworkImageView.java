package com.galvabex.laowu.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import c.t.t;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public class MyNetworkImageView extends NetworkImageView {
    public Bitmap localImageBitmap;
    public boolean hasLocalImage;

    public MyNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Drops the local image and loads the image at the given URL with the given loader.
     */
    public void loadImage(String url, ImageLoader imageLoader) {
        // Clearing the flag first stops onLayout from painting over the network image with the
        // stale local bitmap.
        hasLocalImage = false;
        t.checkMainThread();
        // Keeps the URL and loader and starts loading the URL through the loader.
        setImageUrl(url, imageLoader);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onDetachedFromWindow() {
        // Deliberately skips the superclass implementation.
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reapplied on every layout so the local bitmap overrides whatever the superclass's
        // onLayout set.
        if (hasLocalImage == true) {
            setImageBitmap(localImageBitmap);
        }
    }

    public void setLocalImageBitmap(Bitmap localImageBitmap) {
        // Passing null keeps an earlier true flag, so a null bitmap may then be set on each
        // layout.
        if (localImageBitmap != null) {
            hasLocalImage = true;
        }
        this.localImageBitmap = localImageBitmap;
        requestLayout();
    }
}
