/*
 * When run, calls fullScroll(View.FOCUS_DOWN) on the held ReaderActivity's scroll view. This also
 * moves focus to the bottom-most focusable child.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.ReaderActivity;

/**
 * 将滚动视图滚动至底部。
 */
public class ReaderScrollToTopRunnable implements Runnable
{
    public final ReaderActivity activity;

    public ReaderScrollToTopRunnable(ReaderActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
