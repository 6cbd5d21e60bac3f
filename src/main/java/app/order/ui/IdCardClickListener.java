/*
 * Opens a BlacklistDialog for one row's order, passing its ID card number and name. Rows without
 * an ID card number do nothing.
 */
package app.order.ui;

import android.text.TextUtils;
import android.view.View;

import com.galvabex.laowu.model.Order;

import app.dialog.BlacklistDialog;

public class IdCardClickListener implements View.OnClickListener {
	public final RemindListAdapter host;
	public final Order order;
	
	public IdCardClickListener(RemindListAdapter host, Order order) {
		this.host = host;
		this.order = order;
	}
	
	@Override
	public void onClick(View v) {
		// TextUtils.isEmpty covers both a null and an empty string.
		if(TextUtils.isEmpty(order.getIdcardno()))
			return;
		RemindListAdapter adapter = host;
		String idCardNo = order.getIdcardno();
		String name = order.getName();
		BlacklistDialog blacklistDialog = new BlacklistDialog(adapter.context, idCardNo, name);
		blacklistDialog.show();
	}
}
