/*
 * Handles a paste on the new job screen. When the target field is empty, the text of the
 * clipboard's first item is passed to JobNewActivity.requestParse.
 */
package app.job.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.galvabex.laowu.activity.job.JobNewActivity;
import com.galvabex.laowu.custom.PasteEditText;

public class JobPasteListener implements PasteEditText.OnPasteListener {

    public final JobNewActivity activity;

    public JobPasteListener(JobNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPaste(EditText editText) {
        if (!TextUtils.isEmpty(editText.getText())) {
            // A field that already has text is left alone, so pasting into existing content starts
            // no parse.
            return;
        }
        ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = manager.getPrimaryClip();
        // If there is no clip, or the first item has no text, nothing is parsed.
        if (clipData != null && clipData.getItemAt(0).getText() != null) {
            String pasteContent = clipData.getItemAt(0).getText().toString();
            JobNewActivity.requestParse(activity, pasteContent);
        }
    }
}
