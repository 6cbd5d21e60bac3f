/*
 * Requests a server-side download of the fragment's orders for its selected date, or shows the
 * list's empty message when there are no orders. The popup closes either way.
 */
package app.order.ui;

import android.view.View;
import android.widget.Toast;

import app.util.NetworkClient;
import app.util.ToastUtils;

import c.t.t;

import shared.helper.Helpers;

public class DownloadClickListener implements View.OnClickListener {
	public final OrderListFragment target;
	
	public DownloadClickListener(OrderListFragment target) {
		this.target = target;
	}
	
	@Override
	public void onClick(View v) {
		if(target.orders.size() == 0) {
			ToastUtils.showToast(target.getActivity(), target.refreshLayout2.getEmptyStr(), Toast.LENGTH_SHORT);
		} else {
			// The response is delivered to the fragment's resultHandler.
			String param = Helpers.newBuilder("date=").append(t.B(target.selectedDate)).toString();
			NetworkClient.getInstance().sendGet(t.apiUrl("/order/download.php", param), 1, target.resultHandler);
		}
		target.popupWindow.dismiss();
	}
}
