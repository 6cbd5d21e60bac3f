/*
 * Gates paging with two flags. canScroll turned off blocks both stealing touches from children and
 * the pager's own swipe handling, so the page cannot be swiped. interceptDisabled only stops the
 * pager from taking touches away from its children.
 */
package com.galvabex.laowu.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

@SuppressLint("ClickableViewAccessibility")
public class MyViewPager extends ViewPager {

    public boolean interceptDisabled = false;
    public boolean canScroll = true;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!interceptDisabled && canScroll) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return  false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
