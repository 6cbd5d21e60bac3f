/*
 * Reads the user's choices from an OrderSearchPopup when they confirm, and hands them on. For each
 * of the job, supplier and channel groups, it copies the text of the tag view marked "selected"
 * into the popup's filter field. It then stores lookMe in preferences, builds the query with
 * buildQueryString and passes it to the popup's callback.
 */
package app.dialog;

import android.view.View;
import android.widget.TextView;

import app.util.UserPrefs;

public class ConfirmClickListener implements View.OnClickListener {
    private final OrderSearchPopup popup;

    public ConfirmClickListener(OrderSearchPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        TextView tagText = (TextView) popup.jobLayout.findViewWithTag("selected");
        // If a group has no selected tag, its filter becomes empty, and buildQueryString then adds
        // nothing for that group.
        popup.jobFilter = null != tagText ? tagText.getText().toString() : "";
        tagText = (TextView) popup.supplierLayout.findViewWithTag("selected");
        popup.supplierFilter = null != tagText ? tagText.getText().toString() : "";
        tagText = (TextView) popup.channelLayout.findViewWithTag("selected");
        popup.channelFilter = null != tagText ? tagText.getText().toString() : "";
        UserPrefs prefs = popup.preferences;
        prefs.editor.putInt("look_me", popup.lookMe ? 1 : 0);
        prefs.editor.commit();
        String filterText;
        OrderSearchPopup.OnFilterConfirmListener callback;
        // The preference is written before this point, so it is kept even when building the query
        // fails; in that case the callback is skipped.
        try {
            filterText = OrderSearchPopup.buildQueryString(popup);
            if (null == popup.callback) return;
            callback = popup.callback;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            callback.onConfirm(filterText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
