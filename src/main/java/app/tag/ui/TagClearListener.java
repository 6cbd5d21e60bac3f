/*
 * Empties the tag search field on a click; the change reaches the field's text watchers, which can
 * then rerun the search with no keyword.
 */
package app.tag.ui;

import android.view.View;

import com.galvabex.laowu.activity.tag.TagListActivity;

public class TagClearListener implements View.OnClickListener {
    public final TagListActivity activity;

    public TagClearListener(TagListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.keywordInput.setText("");
    }
}
