/*
 * Lazily builds one process-wide Volley RequestQueue together with an ImageLoader backed by a
 * BitmapSizeCache. The cache is sized at a quarter of the app's memory class. getInstance creates
 * the manager on its first call from MyApplication.appContext, so that context must already be
 * set.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;

import c.t.t;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.galvabex.laowu.activity.MyApplication;

@SuppressLint("StaticFieldLeak")
public class RequestManager {
    public static Context context;
    public static RequestManager instance;
    public int cacheSize;
    public BitmapSizeCache imageCache;
    public ImageLoader imageLoader;
    public int maxMemory;
    public RequestQueue requestQueue;

    public static synchronized RequestManager getInstance() {
        RequestManager requestManager;
        // The method is already synchronized on the class, so this block takes the same monitor a
        // second time.
        synchronized (RequestManager.class) {
            if (instance == null) {
                instance = new RequestManager(MyApplication.appContext);
            }
            requestManager = instance;
        }
        return requestManager;
    }

    public RequestManager(Context ctx) {
        context = ctx;
        if (this.requestQueue == null) {
            this.requestQueue = t.newRequestQueue(ctx);
        }
        this.maxMemory = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // The memory class is given in megabytes, so 256 becomes 256*1048576/4 = 67,108,864. A
        // memory class of 2048 or more would overflow int here.
        this.cacheSize = (this.maxMemory * 1048576) / 4;
        this.imageCache = new BitmapSizeCache(this.cacheSize);
        this.imageLoader = new ImageLoader(this.requestQueue, this.imageCache);
    }

}
