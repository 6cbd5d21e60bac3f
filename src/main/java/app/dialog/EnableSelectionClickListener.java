/*
 * Click handler that sets the owner popup's lookMe flag to true and swaps backgrounds so
 * lookMeView shows the selected shape and lookAllView the plain white layer.
 */
package app.dialog;

import android.view.View;

import com.galvabex.laowu.R;

public class EnableSelectionClickListener implements View.OnClickListener {

    public final OrderSearchPopup owner;

    public EnableSelectionClickListener(final OrderSearchPopup owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        this.owner.lookMe = true;
        this.owner.lookMeView.setBackgroundResource(R.drawable.shape_little);
        this.owner.lookAllView.setBackgroundResource(R.drawable.layer_bgwhite);
    }
}
