/*
 * Validates the blacklist form in this order: name, id number present, id number passing
 * c.t.t.isIdCardNo, then reason. The first failure shows one toast and returns. When all checks
 * pass and the dialog has a listener, the three texts go to BlacklistActivity.submitBlacklist
 * along with the callback's activity.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.worker.BlacklistActivity;
import app.util.ToastUtils;

import app.ui.worker.BlacklistDialogCallback;

/**
 * Click listener that validates and submits the blacklist form.
 */
public class BlacklistSubmitListener implements View.OnClickListener {

    public final BlacklistSetDialog dialog;

    public BlacklistSubmitListener(BlacklistSetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(dialog.nameEdit.getText())) {
            ToastUtils.showToast(dialog.getContext(), dialog.getContext().getString(R.string.input_name), Toast.LENGTH_SHORT);
            return;
        }

        if (TextUtils.isEmpty(dialog.idCardEdit.getText())) {
            ToastUtils.showToast(dialog.getContext(), dialog.getContext().getString(R.string.input_idcardno), Toast.LENGTH_SHORT);
            return;
        }

        // The format check runs only after the empty check, so an empty field gets the
        // input_idcardno toast rather than input_correct_idcardno.
        if (!c.t.t.isIdCardNo(dialog.idCardEdit.getText().toString())) {
            ToastUtils.showToast(dialog.getContext(), dialog.getContext().getString(R.string.input_correct_idcardno), Toast.LENGTH_SHORT);
            return;
        }

        if (TextUtils.isEmpty(dialog.reasonEdit.getText())) {
            ToastUtils.showToast(dialog.getContext(), dialog.getContext().getString(R.string.input_blacklist_reason), Toast.LENGTH_SHORT);
            return;
        }

        // Without a listener the form still closes with nothing submitted, because dismiss runs
        // after this block either way.
        if (dialog.listener != null) {
            String name = dialog.nameEdit.getText().toString();
            String idNo = dialog.idCardEdit.getText().toString();
            String reason = dialog.reasonEdit.getText().toString();
            BlacklistActivity.submitBlacklist(((BlacklistDialogCallback) dialog.listener).activity, name, idNo, reason);
        }
        dialog.dismiss();
    }
}
