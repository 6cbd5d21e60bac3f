/*
 * Tells an optional listener when the user picks paste from the text context menu.
 */
package com.galvabex.laowu.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

public class PasteEditText extends AppCompatEditText {

    public OnPasteListener pasteListener;

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The listener runs before super performs the paste, so the view still holds the old text
        // during the callback. Super's result is returned either way.
        if (id == android.R.id.paste && pasteListener != null) {
            pasteListener.onPaste(PasteEditText.this);
        }
        return super.onTextContextMenuItem(id);
    }

    public void setOnPasteListen(OnPasteListener listen) {
        pasteListener = listen;
    }

    public interface OnPasteListener {
        public void onPaste(EditText view);
    }
}
