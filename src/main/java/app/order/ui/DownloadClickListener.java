package app.order.ui;

import android.view.View;
import android.widget.Toast;

import app.util.NetworkClient;
import app.util.ToastUtils;

import common.tools.AppUtils;

import generated.support.OutlineSupport;

public class DownloadClickListener implements View.OnClickListener {
	public final OrderListFragment target;
	
	public DownloadClickListener(OrderListFragment target) {
		this.target = target;
	}
	
	@Override
	public void onClick(View v) {
		// An empty list shows the empty-view text as a toast instead of requesting a download of
		// nothing.
		if(target.orders.size() == 0) {
			ToastUtils.showToast(target.g(), target.emptyView.getEmptyStr(), Toast.LENGTH_SHORT);
		} else {
			String param = OutlineSupport.newBuilder("date=").append(AppUtils.formatDate(target.date)).toString();
			NetworkClient.getInstance().get(AppUtils.buildUrl("/order/download.php", param), 1, target.handler);
		}
		// Dismissed on both branches, so the popup closes whether or not a request was sent.
		target.popupWindow.dismiss();
	}
}
