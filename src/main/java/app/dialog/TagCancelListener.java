/*
 * Closes its TagEditDialog when cancel is clicked, without saving the edited name.
 */
package app.dialog;

import android.view.View;

public class TagCancelListener implements View.OnClickListener {
    public final TagEditDialog dialog;

    public TagCancelListener(TagEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
