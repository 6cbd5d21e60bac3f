package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.OrderEditActivity;

/**
 * 点击状态选项
 *
 */
public class ShowTagListClickListener implements View.OnClickListener {

    private final OrderEditActivity activity;

    public ShowTagListClickListener(OrderEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Shows the state choices; OrderStateTagClickListener hides them after a pick.
        activity.stateGroup.setVisibility(View.VISIBLE);
    }
}
