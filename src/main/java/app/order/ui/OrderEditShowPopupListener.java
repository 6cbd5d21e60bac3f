/*
 * Shows the fee description popup directly below the fee input, with zero offsets, once the
 * activity has created it. While feeDescPopup is null, a click does nothing.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.OrderEditActivity;

/*
 *   个人添加工单界面中在输入框下方显示弹出框
 */
public class OrderEditShowPopupListener implements View.OnClickListener {
    public final OrderEditActivity activity;
    public OrderEditShowPopupListener(OrderEditActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if(activity.feeDescPopup != null) {
            activity.feeDescPopup.showAsDropDown(activity.feeDescInput, 0, 0);
        }
    }
}
