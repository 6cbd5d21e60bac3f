/*
 * Text watcher for the edit screen that turns the reparse button on or off after each change,
 * depending on whether formInfoEdit holds any text. When enabled, the button has main-coloured
 * text on the layer_main_bgtiny background; when disabled, it has white text on layer_unable.
 */
package app.job.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.job.JobEditActivity;
import androidx.core.content.ContextCompat;


public class EditJobTitleWatcher implements TextWatcher {
    public final JobEditActivity activity;
    public EditJobTitleWatcher(JobEditActivity activity){
        this.activity=activity;
    }

    @Override
    public void afterTextChanged(Editable p1)
    {
        // The check reads formInfoEdit rather than the Editable passed in, so the button follows
        // that box whichever field this watcher is attached to.
        if (activity.formInfoEdit.getText() != null && !TextUtils.isEmpty(activity.formInfoEdit.getText())) {
            activity.reparseButton.setEnabled(true);
            activity.reparseButton.setTextColor(ContextCompat.getColor(activity, R.color.main));
            activity.reparseButton.setBackgroundResource(R.drawable.layer_main_bgtiny);
        } else {
            activity.reparseButton.setEnabled(false);
            activity.reparseButton.setTextColor(ContextCompat.getColor(activity, R.color.white));
            activity.reparseButton.setBackgroundResource(R.drawable.layer_unable);
        }
    }

    /**
     * Only afterTextChanged does any work; this callback and onTextChanged exist because the
     * interface requires them.
     */
    @Override
    public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4)
    {
    }

    @Override
    public void onTextChanged(CharSequence p1, int p2, int p3, int p4)
    {
    }
}
