/*
 * A floating view, added through WindowManager, that the user can drag around the screen and tap
 * to bring this app back. The constructor inflates the layout and records its declared size in
 * static fields. setParams must be called with the LayoutParams used to add the view before any
 * move event, because dragging edits those params and pushes them with updateViewLayout. A tap
 * means a release within 5 pixels of the press; it reopens this package's top activity or its
 * launcher entry.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.MyApplication;

import java.util.List;

public class FloatWindowView extends LinearLayout
{
    /**
     * These are static, so every instance shares them. They come from the inflated layout's
     * params, so they hold declared pixel sizes, or negative constants if the layout uses match or
     * wrap.
     */
    public static int viewWidth;
    public static int viewHeight;
    /**
     * downX and downY keep the raw press point for tap detection. lastX and lastY keep the
     * previous event point, so each move applies only its own delta.
     */
    public int downX;
    public int downY;
    public int lastX;
    public int lastY;
    
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    public FloatWindowView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.float_window, this);
        View view = findViewById(R.id.window_layout);
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = (int) event.getRawX();
                downY = lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - lastX);
                int dy = (int) (event.getRawY() - lastY);

                // The position is clamped to the screen. For example, with a 1080-wide screen and
                // a 200-wide view, left stays within 0 to 880.
                int left = layoutParams.x + dx;
                int top = layoutParams.y + dy;
                // 对left和top进行判断，四个边缘的判断
                if (left < 0) {
                    left = 0;
                }
                if (top < 0) {
                    top = 0;
                }
                int screenWidth = windowManager.getDefaultDisplay().getWidth();
                int screenHeight = windowManager.getDefaultDisplay().getHeight();
                if (left > screenWidth - viewWidth) {
                    left = screenWidth - viewWidth;
                }
                if (top > screenHeight - viewHeight) {
                    top = screenHeight - viewHeight;
                }
                layoutParams.x = left;
                layoutParams.y = top;
                // 刷新显示
                windowManager.updateViewLayout(this, layoutParams);
                // Tracking follows the raw finger point rather than the clamped position, so
                // pushing against an edge does not build up an offset.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                dx = (int) (event.getRawX() - downX);
                dy = (int) (event.getRawY() - downY);
                // A release more than 5 pixels from the press on either axis counts as a drag and
                // opens nothing. For example, a press at (100,100) and a release at (104,97) give
                // max(4,3) = 4, which counts as a tap.
                if (Math.max(Math.abs(dx), Math.abs(dy)) > 5) {
                    break;
                }
                Context context = MyApplication.appContext;
                ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
                // Checks up to 10 running tasks and brings forward the first one whose top
                // activity is in this package. NEW_TASK is needed because the application context
                // is not an activity.
                List<ActivityManager.RunningTaskInfo> listOfTasks = am.getRunningTasks(10);
                boolean isExists = false;
                for (int i=0; i<listOfTasks.size(); i++) {
                    ComponentName comp = listOfTasks.get(i).topActivity;
                    if (comp != null && "com.galvabex.laowu".equals(comp.getPackageName())) {
                        Intent intent = new Intent();
                        intent.setComponent(comp);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        isExists = true;
                        break;
                    }
                }

                if (!isExists) {
                    // Fallback to this package's launcher activity.
                    Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    mainIntent.setPackage(context.getPackageName());
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mainIntent);
                }

                bringToFront(MyApplication.appContext);
                return true;
        }

        // Every event is consumed, so the view keeps receiving the rest of the gesture after the
        // press.
        return true;
    }

    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    /**
     * Moves this app's own tasks to the front, after the relaunch above.
     */
    public static void bringToFront(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            task.moveToFront();
        }
    }
}
