/*
 * While intercepting is set, takes every touch before its children see it and consumes it itself.
 * Otherwise it behaves as a plain FrameLayout.
 */
package com.galvabex.laowu.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

@SuppressLint("ClickableViewAccessibility")
public class TouchLayout extends FrameLayout {

    public boolean intercepting = false;

    public TouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (intercepting) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (intercepting) {
            // Returning true here consumes the stream, so the default frame handling never runs
            // while intercepting.
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setIsIntercept(boolean intercept) {
        intercepting = intercept;
    }

}
