/*
 * Text watcher for the edit screen that keeps the format button and the reparse button in step
 * with the watched field. While the field holds text, both buttons are enabled with main-coloured
 * text on layer_main_bgtiny. When it is empty, both are disabled with white text on layer_unable.
 */
package app.job.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.job.JobEditActivity;
import androidx.core.content.ContextCompat;


public class EditJobWatcher implements TextWatcher {
    public final JobEditActivity activity;
    public EditJobWatcher(JobEditActivity activity){
        this.activity=activity;
    }

    @Override
    public void afterTextChanged(Editable p1)
    {
        // This tests the Editable it is given, not formInfoEdit, so it follows whichever field it
        // is attached to. A field made only of spaces still counts as non-empty here.
        if (!TextUtils.isEmpty(p1.toString())) {
            activity.formButton.setEnabled(true);
            activity.formButton.setTextColor(ContextCompat.getColor(activity, R.color.main));
            activity.formButton.setBackgroundResource(R.drawable.layer_main_bgtiny);
            activity.reparseButton.setEnabled(true);
            activity.reparseButton.setTextColor(ContextCompat.getColor(activity, R.color.main));
            activity.reparseButton.setBackgroundResource(R.drawable.layer_main_bgtiny);
        } else {
            activity.formButton.setEnabled(false);
            activity.formButton.setTextColor(ContextCompat.getColor(activity, R.color.white));
            activity.formButton.setBackgroundResource(R.drawable.layer_unable);
            activity.reparseButton.setEnabled(false);
            activity.reparseButton.setTextColor(ContextCompat.getColor(activity, R.color.white));
            activity.reparseButton.setBackgroundResource(R.drawable.layer_unable);
        }
    }

    /**
     * Nothing is needed before or during a change, because the button state is settled once the
     * edit has finished.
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
