/*
 * Submits the edited order. It checks that order data was loaded, then builds a form from the edit
 * screen's inputs and chosen state. It posts the form to the order edit endpoint with the
 * activity's handler, shows a loading dialog and disables the submit area.
 */
package app.order.ui;

import shared.helper.Helpers;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.UploadProgressDialog;
import app.util.NetworkClient;
import app.util.ToastUtils;
import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.OrderEditActivity;

import java.util.HashMap;

/**
 * 保存订单信息
 *
 */
public class OrderSaveClickListener implements View.OnClickListener {

    private final OrderEditActivity activity;

    public OrderSaveClickListener(OrderEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Without loaded order data there is nothing to edit, so a fetch-failure toast is shown
        // and nothing is posted.
        if (activity.order == null) {
            ToastUtils.showToast(activity, activity.getString(R.string.getdata_fail), Toast.LENGTH_SHORT);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The id comes from the activity's orderId field rather than from the loaded order object.
        params.put("orderid", activity.orderId);
        Helpers.putEditText(activity.jobInput, params, "job");
        Helpers.putEditText(activity.feeDescInput, params, "feedesc");
        Helpers.putEditText(activity.supplierInput, params, "supplier");
        Helpers.putEditText(activity.channelInput, params, "channel");
        // State is the index picked in OrderStateTagClickListener.
        params.put("state", String.valueOf(activity.orderState));
        NetworkClient.getInstance().postForm(c.t.t.apiUrl("/order/edit.php", ""), 11, activity.handler, params);
        String message = activity.getString(R.string.updating);
        // An existing dialog is reused, with its message and visible text replaced; a new one is
        // made non-cancelable by outside touches.
        UploadProgressDialog dialog = activity.loadingDialog;
        if (dialog == null) {
            (activity.loadingDialog = new UploadProgressDialog(activity, message,
                    R.drawable.upload_anim, R.style.DialogCustom)).setCanceledOnTouchOutside(false);
        } else {
            dialog.message = message;
            TextView messageView = dialog.messageText;
            if (messageView != null) {
                messageView.setText(message);
            }
        }
        activity.loadingDialog.show();
        // Turning off both enabled and clickable keeps a second tap from posting a duplicate edit
        // while this one is pending.
        activity.submitLayout.setEnabled(false);
        activity.submitLayout.setClickable(false);
    }
}
