/*
 * Paste hook for the edit screen's PasteEditText that sends the clipboard text to
 * JobEditActivity.requestParse, but only when the field was empty at the time of the paste.
 */
package app.job.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.galvabex.laowu.activity.job.JobEditActivity;
import com.galvabex.laowu.custom.PasteEditText;

public class PasteListener implements PasteEditText.OnPasteListener {
    public final JobEditActivity activity;
    public PasteListener(JobEditActivity activity){
        this.activity=activity;
    }

    @Override
    public void onPaste(EditText context) {
        // A field that already holds text skips parsing altogether.
        if (!TextUtils.isEmpty(context.getText())) return;
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboardManager.getPrimaryClip();
        if (clip != null) {
            // non-text clips (images, URIs) have no text
            CharSequence clipContent = clip.getItemAt(0).getText();
            if (clipContent != null) {
                String clipText = clipContent.toString();
                JobEditActivity.requestParse(activity, clipText);
            }
        }
    }
}
