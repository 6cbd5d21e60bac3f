/*
 * Runs when the user confirms marking an order as reminded. It posts the order id as an orderid
 * form field and shows a progress dialog, and the adapter's handler receives the response. The
 * dialog is stored on the adapter and created lazily.
 */
package app.order.ui;

import c.t.t;
import shared.helper.Helpers;

import android.widget.TextView;

import com.galvabex.laowu.R;

import app.dialog.ConfirmDialog;
import app.dialog.UploadProgressDialog;
import app.util.NetworkClient;

import java.util.HashMap;

public class ReminderCallback implements ConfirmDialog.ConfirmListener {
	public final RemindListAdapter host;
	public final String orderId;
	
	public ReminderCallback(RemindListAdapter host, String orderId) {
		this.host = host;
		this.orderId = orderId;
	}
	
	@Override
	public void onConfirm(String content) {
		RemindListAdapter adapter = host;
		String orderId = this.orderId;
		String msg_search = adapter.context.getString(R.string.dealing);
		HashMap<String,String> param = Helpers.singleEntryMap("orderid", orderId);
		NetworkClient.getInstance().postForm(t.apiUrl("/order/reminded.php", ""), 1, adapter.handler, param);
		// First use builds the dialog so that outside touches do not cancel it; later uses reuse
		// it and only refresh its message text.
		if(adapter.progressDialog == null) {
			adapter.progressDialog = new UploadProgressDialog(adapter.context, msg_search, R.drawable.upload_anim,R.style.DialogCustom);
			adapter.progressDialog.setCanceledOnTouchOutside(false);
		} else {
			adapter.progressDialog.message = msg_search;
			TextView messageView = adapter.progressDialog.messageText;
			if(messageView != null)
				messageView.setText(msg_search);
		}
		adapter.progressDialog.show();
	}
}
