/*
 * Switches the order list fragment into multi-select mode from its popup menu, unless the list is
 * empty, in which case the empty message is toasted instead. The popup is dismissed either way.
 */
package app.order.ui;

import android.view.View;
import android.widget.Toast;

import app.util.ToastUtils;

public class PopupConfirmListener implements View.OnClickListener {
	public final OrderListFragment target;
	
	public PopupConfirmListener(OrderListFragment target) {
		this.target = target;
	}
	
	@Override
	public void onClick(View v) {
		if(target.orders.size() == 0) {
			ToastUtils.showToast(target.getActivity(), target.refreshLayout2.getEmptyStr(), Toast.LENGTH_SHORT);
		} else {
			target.setMultiSelectMode(true);
		}
		target.popupWindow.dismiss();
	}
}
