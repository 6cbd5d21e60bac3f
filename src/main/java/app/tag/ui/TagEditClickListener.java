/*
 * Handles the popup's edit entry by opening a TagEditDialog for the tag last long-pressed, with
 * the adapter's tag type. It then closes the popup, which also restores that row's background
 * through PopupDismissListener.
 */
package app.tag.ui;

import android.content.Context;
import android.view.View;

import com.galvabex.laowu.model.TagItem;

import app.dialog.TagEditDialog;

public class TagEditClickListener implements View.OnClickListener {
    public final TagAdapter adapter;

    public TagEditClickListener(TagAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        TagAdapter tagAdapter = this.adapter;
        TagItem tempTag = tagAdapter.selectedTag;
        Context context = tagAdapter.context;
        String tagType = tagAdapter.tagType;
        TagEditDialog dialog = new TagEditDialog(context, tempTag, tagType);
        dialog.show();
        tagAdapter.popupMenu.dismiss();
    }
}
