/*
 * Watches a text field on the new job screen and switches reparseButton on or off. While formInput
 * has text, the button is enabled with the main color and the layer_main_bgtiny background. When
 * formInput is empty, the button is disabled with white text and the layer_unable background. Only
 * afterTextChanged does anything.
 */
package app.job.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.job.JobNewActivity;
import androidx.core.content.ContextCompat;

public class JobFieldWatcher implements TextWatcher {
    public final JobNewActivity activity;

    public JobFieldWatcher(JobNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The check reads formInput, not the Editable passed in, so whichever field this watcher
        // is attached to, each edit re-checks formInput.
        if (activity.formInput.getText() != null && !TextUtils.isEmpty(activity.formInput.getText())) {
            activity.reparseButton.setEnabled(true);
            activity.reparseButton.setTextColor(ContextCompat.getColor(activity, R.color.main));
            activity.reparseButton.setBackgroundResource(R.drawable.layer_main_bgtiny);
        } else {
            activity.reparseButton.setEnabled(false);
            activity.reparseButton.setTextColor(ContextCompat.getColor(activity, R.color.white));
            activity.reparseButton.setBackgroundResource(R.drawable.layer_unable);
        }
    }
}
