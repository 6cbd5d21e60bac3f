/*
 * Validates the ID card dialog when ensure is clicked: each failed check shows its own short toast
 * and leaves the dialog open.
 */
package app.dialog;

import c.t.t;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galvabex.laowu.R;

import app.util.ToastUtils;

public class IdCardOkListener implements View.OnClickListener {
    public final IdCardDialog dialog;

    public IdCardOkListener(IdCardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The checks run in order: name filled, number filled, then number accepted by
        // t.isIdCardNo. The first failure returns before any later check runs.
        if (TextUtils.isEmpty(dialog.nameEdit.getText())) {
            ToastUtils.showToast(dialog.getContext(), dialog.getContext().getString(R.string.input_name), Toast.LENGTH_SHORT);
            return;
        }

        if (TextUtils.isEmpty(dialog.idcardEdit.getText())) {
            ToastUtils.showToast(dialog.getContext(), dialog.getContext().getString(R.string.input_idcardno), Toast.LENGTH_SHORT);
            return;
        }

        if (!t.isIdCardNo(dialog.idcardEdit.getText().toString())) {
            ToastUtils.showToast(dialog.getContext(), dialog.getContext().getString(R.string.input_correct_idcardno), Toast.LENGTH_SHORT);
            return;
        }

        // Both raw texts are handed on only after all checks pass, and the dialog closes even when
        // no listener is set.
        if (dialog.listener != null) {
            dialog.listener.onConfirm(dialog.nameEdit.getText().toString(), dialog.idcardEdit.getText().toString());
        }

        dialog.dismiss();
    }
}
