/*
 * Validates the tag name when save is clicked, then starts the save request and closes the edit
 * dialog at once, without waiting for the reply.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galvabex.laowu.R;

import app.util.ToastUtils;

public class TagSaveListener implements View.OnClickListener {
    public final TagEditDialog dialog;

    public TagSaveListener(TagEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // An empty name shows a toast and leaves the dialog open.
        if (TextUtils.isEmpty(dialog.nameEdit.getText())) {
            ToastUtils.showToast(dialog.getContext(), dialog.getContext().getString(R.string.input_tag_name), Toast.LENGTH_SHORT);
            return;
        }

        dialog.save();
        dialog.dismiss();
    }
}
