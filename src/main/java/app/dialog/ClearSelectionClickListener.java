/*
 * Resets the order search popup through its reset method when the bound view is clicked.
 */
package app.dialog;

import android.view.View;

public class ClearSelectionClickListener implements View.OnClickListener {

    public final OrderSearchPopup panel;

    public ClearSelectionClickListener(OrderSearchPopup panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.reset();
    }
}
