/*
 * Toggles blacklist state for the adapter's selected order through a confirmation dialog. A
 * blacklisted order gets a plain confirm wired to BlacklistCancelCallback, while any other order
 * gets an input dialog whose confirm goes to BlackSetCallback. The filter popup is dismissed in
 * both branches.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.R;

import app.dialog.ConfirmDialog;

public class BlacklistClickListener implements View.OnClickListener {
	public final OrderListAdapter target;
	
	public BlacklistClickListener(OrderListAdapter target) {
		this.target = target;
	}
	
	@Override
	public void onClick(View v) {
		if(target.selectedOrder.isBlacklist()) {
			OrderListAdapter adapter = target;
			// The ID card number is captured now, so the callback acts on this order even if the
			// selection changes before the user confirms.
			String idCardNo = adapter.selectedOrder.getIdcardno();
			ConfirmDialog confirmDialog = new ConfirmDialog(adapter.context, adapter.context.getString(R.string.confirm_del_blacklist));
			confirmDialog.confirmListener = new BlacklistCancelCallback(adapter, idCardNo);
			confirmDialog.show();
		} else {
			OrderListAdapter adapter = target;
			String idCardNo = adapter.selectedOrder.getIdcardno();
			ConfirmDialog setBlacklistDialog = new ConfirmDialog(adapter.context, true);
			String hint = adapter.context.getString(R.string.input_blacklist_reason);
			setBlacklistDialog.contentEdit.setHint(hint);
			setBlacklistDialog.inputRequired = false;
			setBlacklistDialog.confirmListener = new BlackSetCallback(adapter, idCardNo);
			setBlacklistDialog.show();
		}
		target.filterPopup.dismiss();
	}
}
