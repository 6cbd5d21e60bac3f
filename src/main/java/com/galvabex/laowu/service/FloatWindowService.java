/*
 * Shows a floating overlay view while another app is in front, and removes it when this app's
 * package is on top again. A Timer started by onStartCommand runs TopActivityChecker every 500 ms
 * on the timer's own thread. The check reads the top package there, but each add or remove of the
 * view is posted to the main looper. The view, window manager and layout params are static and
 * shared with the static removeFloatWindow, and a non-null floatWindowView means the overlay is
 * showing. onDestroy stops the timer, drops pending posts and removes the view.
 */
package com.galvabex.laowu.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.galvabex.laowu.activity.MyApplication;

import app.dialog.FloatWindowView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowService extends Service {

    /**
     * Non-null only between the first onStartCommand and onDestroy; the show step checks it, so a
     * post that runs after destroy adds nothing.
     */
    public Timer timer;

    /**
     * The one floating window, its window manager and its layout params, kept between shows.
     */
    public static FloatWindowView floatWindowView;
    public static WindowManager windowManager;
    public static WindowManager.LayoutParams layoutParams;

    public Handler mainHandler = new Handler(MyApplication.appContext.getMainLooper());

    /**
     * Reads the top activity of the single most recent running task and returns its package, or
     * null when the list is null or empty or has no top activity.
     */
    public static String getTopPackageName(FloatWindowService service) {
        ActivityManager manager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName componentInfo = null;
        List<ActivityManager.RunningTaskInfo> taskInfoList = manager.getRunningTasks(1);
        if (taskInfoList != null && taskInfoList.size() != 0)
            componentInfo = taskInfoList.get(0).topActivity;
        if (componentInfo != null)
            return componentInfo.getPackageName();
        return null;
    }

    public class TopActivityChecker extends TimerTask {

        @Override
        public void run() {

            // There are three cases. If this package is on top and a view is showing, the view is
            // removed. If this package is on top with no view, or another package is on top with a
            // view already showing, nothing happens. If another package or a null result is on top
            // with no view, a view is shown.
            if (TextUtils.equals("com.galvabex.laowu", getTopPackageName(FloatWindowService.this))
                    || floatWindowView != null) {
                if (TextUtils.equals("com.galvabex.laowu", getTopPackageName(FloatWindowService.this))
                        && floatWindowView != null) {
                    mainHandler.post(new Runnable() { @Override public void run() {
                        Context context = getApplicationContext();
                        removeFloatWindow(context); }});
                }
            } else {
                mainHandler.post(new Runnable() { @Override public void run() {
                    Context context = getApplicationContext();
                    // Checked again on the main thread because several posts can queue before the
                    // first one adds the view, and timer is null once onDestroy has run.
                    if (floatWindowView == null && timer != null) {
                        //创建悬浮窗初始位置
                        if (windowManager == null) windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
                        int screenWidth = windowManager.getDefaultDisplay().getWidth();
                        int screenHeight = windowManager.getDefaultDisplay().getHeight();
                        //创建悬浮窗视图
                        floatWindowView = new FloatWindowView(context);
                        // Params are built on the first show only; later shows reuse the same
                        // object, along with whatever position it holds.
                        if (layoutParams == null) {
                            //手机SDK版本26及以上，需设置TYPE_APPLICATION_OVERLAY参数
                            layoutParams = new WindowManager.LayoutParams();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                            } else {
                                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                            }
                            layoutParams.format = PixelFormat.RGBA_8888;
                            // 设置Window flag
                            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                            layoutParams.gravity = Gravity.START | Gravity.TOP;
                            //设置悬浮窗口的长宽数据
                            layoutParams.width = FloatWindowView.viewWidth;
                            layoutParams.height = FloatWindowView.viewHeight;

                            // With START|TOP gravity, x and y count from the top-left corner. On a
                            // 1080 by 1920 screen with a 200 px view, x is 1080 - 200 - 15 = 865
                            // and y is 960, which places the view near the right edge at mid
                            // height.
                            layoutParams.x = screenWidth - FloatWindowView.viewWidth - 15;
                            layoutParams.y = screenHeight / 2;
                        }
                        floatWindowView.setParams(layoutParams);
                        windowManager.addView(floatWindowView, layoutParams);
                    }
                }});
            }
        }
    }

    /**
     * Takes the floating window off the screen; the next show builds a new view.
     */
    public static void removeFloatWindow(Context context) {
        // Does nothing when no view is showing, so repeated calls or calls before any show have no
        // effect.
        if (floatWindowView != null) {
            if (windowManager == null) windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
            windowManager.removeView(floatWindowView);
            floatWindowView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        timer = null;
        mainHandler.removeCallbacksAndMessages(null);
        removeFloatWindow(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Repeated start commands keep the one timer, so checker tasks never stack.
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new TopActivityChecker(), 0, 500); // 每隔0.5s
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
