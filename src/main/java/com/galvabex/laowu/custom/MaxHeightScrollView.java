/*
 * A ScrollView whose measured height is capped by a pixel dimension read from its styled
 * attributes. Whenever that value is positive, onMeasure swaps the incoming height spec for an
 * AT_MOST spec of that size.
 */
package com.galvabex.laowu.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.galvabex.laowu.R;

public class MaxHeightScrollView extends ScrollView {
    public int maxHeight;
    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        // The default of 0 applies when the attribute is absent, and it leaves measuring
        // unchanged.
        maxHeight = styledAttributes.getDimensionPixelSize(0,0);
        styledAttributes.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // When a maximum height is set, the height is measured at most up to it
        if(maxHeight>0){
            // The parent's own height spec is dropped here, so only maxHeight bounds the result.
            super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(maxHeight,MeasureSpec.AT_MOST));
        }else{
            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        }
    }
}
