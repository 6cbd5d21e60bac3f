/*
 * Caps its own height at three fifths of the screen height and ignores the height limit passed in
 * by its parent.
 */
package com.galvabex.laowu.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST lets shorter content stay short. On a 2000 px tall screen, the view is at most
        // 1200 px tall.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(getContext().getResources().getDisplayMetrics().heightPixels * 3 / 5, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
