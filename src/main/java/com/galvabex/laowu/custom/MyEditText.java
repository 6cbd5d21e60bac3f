package com.galvabex.laowu.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import c.t.t;

public class MyEditText extends AppCompatEditText {
    public MyEditText(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if(text instanceof String){
            // Only plain Strings pass through t.withCompanyNouns; other CharSequence types such as
            // spans are set unchanged.
            text = t.withCompanyNouns(getContext(),(String) text);
        }
        super.setText(text, type);
    }
}
