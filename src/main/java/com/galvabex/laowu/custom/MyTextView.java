/*
 * Because TextView's one-argument setText delegates to this overload, text set either way passes
 * through it.
 */
package com.galvabex.laowu.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import c.t.t;

public class MyTextView extends AppCompatTextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text instanceof String) {
            // Only plain Strings pass through t.withCompanyNouns; spanned text is set unchanged.
            text = t.withCompanyNouns(getContext(), (String)text);
        }
        super.setText(text, type);
    }
}
