/*
 * Click handler for the split screen that checks formInput before splitting. The trimmed text must
 * contain the split key and must not start or end with it, and each failed check gives its own
 * toast. When the checks pass, it counts the sections and opens a confirm dialog, and
 * SplitConfirmListener carries out the split.
 */
package app.job.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.job.JobMultiSplitActivity;

import app.dialog.ConfirmDialog;
import app.util.ToastUtils;

import java.util.regex.Pattern;

public class SplitClickListener implements View.OnClickListener {
    public final JobMultiSplitActivity activity;
    public SplitClickListener(JobMultiSplitActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(activity.formInput.getText())) return;
        String trimmedText = activity.formInput.getText().toString().trim();
        if (!trimmedText.contains(activity.splitKey)) {
            ToastUtils.showToast(activity, activity.getString(R.string.split_key_tip2), Toast.LENGTH_SHORT);
            return;
        }
        // The key is accepted only between two pieces of text, never as the first or last thing in
        // the box.
        if (trimmedText.startsWith(activity.splitKey) || trimmedText.endsWith(activity.splitKey)) {
            ToastUtils.showToast(activity, activity.getString(R.string.split_key_tip3), Toast.LENGTH_SHORT);
            return;
        }
        // The key holds "*", so it is quoted to be split on as literal text.
        String[] sections = activity.formInput.getText().toString().trim().split(Pattern.quote(activity.splitKey));
        // For example, "A<key>B<key>C" splits into 3 pieces, so {num} becomes 3; two keys side by
        // side would count an empty piece between them.
        String formSplit = activity.getString(R.string.confirm_split_forminfo).replace("{num}", String.valueOf(sections.length));
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, formSplit);
        confirmDialog.confirmListener = new SplitConfirmListener(activity);
        confirmDialog.show();
    }
}
