/*
 * Switches the order search popup to the look-all choice: it clears lookMe and moves the
 * highlighted background from lookMeView to lookAllView.
 */
package app.dialog;

import android.view.View;

import com.galvabex.laowu.R;

public class FirstTabClickListener implements View.OnClickListener {

    public final OrderSearchPopup panel;

    public FirstTabClickListener(OrderSearchPopup panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.lookMe = false;
        panel.lookMeView.setBackgroundResource(R.drawable.layer_bgwhite);
        panel.lookAllView.setBackgroundResource(R.drawable.shape_little);
    }
}
