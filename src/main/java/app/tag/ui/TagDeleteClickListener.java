/*
 * Handles the popup's delete entry by asking for confirmation and then closing the popup.
 */
package app.tag.ui;

import android.view.View;

import com.galvabex.laowu.R;
import app.dialog.ConfirmDialog;

public class TagDeleteClickListener implements View.OnClickListener {
    public final TagAdapter adapter;

    public TagDeleteClickListener(TagAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        TagAdapter tagAdapter = this.adapter;
        // The id is read now and handed to the confirm listener, so a later long press that
        // changes selectedTag does not change which tag gets deleted.
        String tagId = tagAdapter.selectedTag.getTagid();
        String content = tagAdapter.context.getString(R.string.confirm_del_tag);
        ConfirmDialog confirmDialog = new ConfirmDialog(tagAdapter.context, content);
        confirmDialog.confirmListener = new TagDeleteConfirmListener(tagAdapter, tagId);
        confirmDialog.show();
        tagAdapter.popupMenu.dismiss();
    }
}
