/*
 * Empties the keyword field of the TypeListActivity it holds whenever its view is tapped, by
 * setting the text to an empty string.
 */
package app.ui.type;

import android.view.View;

import com.galvabex.laowu.activity.type.TypeListActivity;

public class SearchClearListener implements View.OnClickListener {
    public final TypeListActivity activity;

    public SearchClearListener(TypeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.keywordInput.setText("");
    }
}
