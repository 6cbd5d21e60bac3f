/*
 * On click, sends an ORDER_MULTI broadcast through the local broadcast manager, built with the
 * adapter's context, and then dismisses the adapter's filter popup.
 */
package app.order.ui;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MultiOrderSendClickListener implements View.OnClickListener {

    public final OrderListAdapter multiDialog;

    public MultiOrderSendClickListener(OrderListAdapter multiDialog) {
        this.multiDialog = multiDialog;
    }

    @Override
    public void onClick(View v) {
        // The intent carries only its action and no extras, so receivers learn nothing beyond the
        // event itself.
        Intent intent = new Intent();
        intent.setAction("ORDER_MULTI");
        LocalBroadcastManager.getInstance(multiDialog.context).sendBroadcast(intent);

        multiDialog.filterPopup.dismiss();
    }
}
