/*
 * Toggles the popup's unset-job option. Turning it on clears the view tagged selected in
 * jobLayout, empties jobFilter, and switches off the unset-supplier and unset-channel options, so
 * only unset-job is on afterwards. Turning it off only restores the white background and leaves
 * jobFilter untouched.
 */
package app.dialog;

import android.view.View;

import com.galvabex.laowu.R;

public class SecondTabClickListener implements View.OnClickListener {

    public final OrderSearchPopup panel;

    public SecondTabClickListener(OrderSearchPopup panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        if (panel.unsetJob) {
            panel.unsetJob = false;
            panel.unsetJobView.setBackgroundResource(R.drawable.layer_bgwhite);
        } else {
            View selected = panel.jobLayout.findViewWithTag("selected");
            if (selected != null) {
                selected.setTag("unselected");
                selected.setBackgroundResource(R.drawable.layer_bgwhite);
            }
            panel.jobFilter = "";
            panel.unsetJob = true;
            panel.unsetJobView.setBackgroundResource(R.drawable.shape_little);

            panel.unsetSupplier = false;
            panel.unsetSupplierView.setBackgroundResource(R.drawable.layer_bgwhite);
            panel.unsetChannel = false;
            panel.unsetChannelView.setBackgroundResource(R.drawable.layer_bgwhite);
        }
    }
}
