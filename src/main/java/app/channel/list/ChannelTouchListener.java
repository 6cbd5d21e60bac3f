/*
 * Records where a channel row was pressed so the long-press menu can open there, and cancels that
 * position once the finger moves. On ACTION_DOWN it writes raw screen coordinates into the
 * adapter's touchX and touchY. If a later ACTION_MOVE strays more than 5 px on an axis, that axis
 * is set to -1.
 */
package app.channel.list;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class ChannelTouchListener implements View.OnTouchListener{
    private final ChannelAdapter adapter;

    public ChannelTouchListener(ChannelAdapter adapter){
        this.adapter = adapter;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()){
            case MotionEvent.ACTION_DOWN:
                adapter.touchX = (int)motionEvent.getRawX();
                adapter.touchY = (int)motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 判断按下后 是否 移动了。
                int raw_x = (int) motionEvent.getRawX();
                int raw_y = (int) motionEvent.getRawY();
                // Example: down at x=300 and a move to 306 gives |6| > 5, so touchX becomes -1 and
                // stays there until the next ACTION_DOWN; ChannelLongClickListener then shows no
                // menu.
                if(adapter.touchX !=-1){
                    if(Math.abs(raw_x - adapter.touchX) > 5)
                        adapter.touchX = -1;
                }
                if(adapter.touchY !=-1){
                    if(Math.abs(raw_y - adapter.touchY) > 5)
                        adapter.touchY = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;

        }
        // Returning false leaves click and long-click detection to the view itself.
        return false;
    }
}
