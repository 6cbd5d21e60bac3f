/*
 * Toggles the popup's unset-channel option. Turning it on clears the view tagged selected in
 * channelLayout, empties channelFilter, and switches off the unset-job and unset-supplier options,
 * so only unset-channel is on afterwards. Turning it off only restores the white background and
 * leaves channelFilter untouched.
 */
package app.dialog;

import android.view.View;

import com.galvabex.laowu.R;

public class FourthTabClickListener implements View.OnClickListener {

    public final OrderSearchPopup panel;

    public FourthTabClickListener(OrderSearchPopup panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        if (panel.unsetChannel) {
            panel.unsetChannel = false;
            panel.unsetChannelView.setBackgroundResource(R.drawable.layer_bgwhite);
        } else {
            View selected = panel.channelLayout.findViewWithTag("selected");
            if (selected != null) {
                selected.setTag("unselected");
                selected.setBackgroundResource(R.drawable.layer_bgwhite);
            }
            panel.channelFilter = "";
            panel.unsetChannel = true;
            panel.unsetChannelView.setBackgroundResource(R.drawable.shape_little);

            panel.unsetJob = false;
            panel.unsetJobView.setBackgroundResource(R.drawable.layer_bgwhite);
            panel.unsetSupplier = false;
            panel.unsetSupplierView.setBackgroundResource(R.drawable.layer_bgwhite);
        }
    }
}
