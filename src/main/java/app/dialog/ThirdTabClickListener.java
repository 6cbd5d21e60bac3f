/*
 * Toggles the popup's unset-supplier option. Turning it on clears the view tagged selected in
 * supplierLayout, empties supplierFilter, and switches off the unset-job and unset-channel
 * options, so only unset-supplier is on afterwards. Turning it off only restores the white
 * background and leaves supplierFilter untouched.
 */
package app.dialog;

import android.view.View;

import com.galvabex.laowu.R;

public class ThirdTabClickListener implements View.OnClickListener {

    public final OrderSearchPopup panel;

    public ThirdTabClickListener(OrderSearchPopup panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        if (panel.unsetSupplier) {
            panel.unsetSupplier = false;
            panel.unsetSupplierView.setBackgroundResource(R.drawable.layer_bgwhite);
        } else {
            View selected = panel.supplierLayout.findViewWithTag("selected");
            if (selected != null) {
                selected.setTag("unselected");
                selected.setBackgroundResource(R.drawable.layer_bgwhite);
            }
            panel.supplierFilter = "";
            panel.unsetSupplier = true;
            panel.unsetSupplierView.setBackgroundResource(R.drawable.shape_little);

            panel.unsetJob = false;
            panel.unsetJobView.setBackgroundResource(R.drawable.layer_bgwhite);
            panel.unsetChannel = false;
            panel.unsetChannelView.setBackgroundResource(R.drawable.layer_bgwhite);
        }
    }
}
