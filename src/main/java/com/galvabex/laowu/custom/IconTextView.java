/*
 * Text view for icon glyphs; all three constructors run init, so views built in code and views
 * inflated from layouts get the same setting.
 */
package com.galvabex.laowu.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that shows one of the app's icons, its text an R.string.ico_* value. The code names no
 * icon font file, so the glyphs are drawn in the default typeface.
 */
public class IconTextView extends AppCompatTextView {

    public IconTextView(Context context) {
        super(context);
        init();
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        // Icons are centred in their box with no font padding, so rotating them (fold arrows)
        // turns them about their middle.
        setIncludeFontPadding(false);
    }
}
