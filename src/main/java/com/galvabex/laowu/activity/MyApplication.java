/*
 * Sets up process-wide services once when the application starts: it keeps the application context
 * in a static field, creates and registers the WeChat API, installs the crash handler as the
 * default uncaught exception handler and configures the shared ImageLoader.
 */
package com.galvabex.laowu.activity;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.util.CrashHandler;

@SuppressLint("StaticFieldLeak")
public class MyApplication extends Application {

	//微信支付API
	public static IWXAPI wxApi;

	public static Context appContext; //全局context

	@Override
	public void onCreate() {
		super.onCreate();

		appContext = getApplicationContext();

		//微信支付
		IWXAPI api = WXAPIFactory.createWXAPI(appContext, "YOUR_WECHAT_APP_ID", true);
		this.wxApi = api;
		api.registerApp("YOUR_WECHAT_APP_ID", 0L);

		//异常捕获
		if (CrashHandler.instance == null) {
			CrashHandler.instance = new CrashHandler(appContext);
		}
		CrashHandler crashHandler = CrashHandler.instance;
		// Saved before the replacement below; after that, the previous handler is reachable only
		// through this field.
		crashHandler.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);

		//图片加载
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(appContext);
		builder.threadPoolSize(1);
		builder.memoryCacheExtraOptions(360, 360);
		// A quarter of the heap limit in bytes, e.g. a 256 MB limit gives a 64 MB memory cache.
		int maxMemory = (int)Runtime.getRuntime().maxMemory() / 4;
		builder.memoryCache(new LruMemoryCache(maxMemory));
		builder.denyCacheImageMultipleSizesInMemory();
		builder.diskCacheExtraOptions(360, 360, null);
		// The disk cache is capped at 52428800 bytes (50 MiB) and 500 files; downloads time out
		// after 5 s to connect and 30 s to read.
		builder.diskCacheSize(52428800);
		builder.diskCacheFileCount(500);
		builder.imageDownloader(new BaseImageDownloader(appContext, 5000, 30000));
		ImageLoaderConfiguration config = builder.build();
		ImageLoader.getInstance().init(config);
	}
}
