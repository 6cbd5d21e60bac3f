/*
 * Watches an input on the new job screen and keeps formatButton and reparseButton in step with it.
 * While the edited text is non-empty, both buttons are enabled with the main color and
 * layer_main_bgtiny. When the text is cleared, both are disabled with white text and layer_unable.
 * Only afterTextChanged does anything.
 */
package app.job.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.job.JobNewActivity;
import androidx.core.content.ContextCompat;

public class JobNameWatcher implements TextWatcher {
    public final JobNewActivity activity;

    public JobNameWatcher(JobNewActivity activity) {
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
        // This check uses the Editable passed in, which is the watched field itself. reparseButton
        // is also set by JobFieldWatcher, which reads formInput instead. If both watchers fire on
        // one edit, the one that runs last decides the button's final state.
        if (!TextUtils.isEmpty(editable.toString())) {
            activity.formatButton.setEnabled(true);
            activity.formatButton.setTextColor(ContextCompat.getColor(activity, R.color.main));
            activity.formatButton.setBackgroundResource(R.drawable.layer_main_bgtiny);
            activity.reparseButton.setEnabled(true);
            activity.reparseButton.setTextColor(ContextCompat.getColor(activity, R.color.main));
            activity.reparseButton.setBackgroundResource(R.drawable.layer_main_bgtiny);
        } else {
            activity.formatButton.setEnabled(false);
            activity.formatButton.setTextColor(ContextCompat.getColor(activity, R.color.white));
            activity.formatButton.setBackgroundResource(R.drawable.layer_unable);
            activity.reparseButton.setEnabled(false);
            activity.reparseButton.setTextColor(ContextCompat.getColor(activity, R.color.white));
            activity.reparseButton.setBackgroundResource(R.drawable.layer_unable);
        }
    }
}
