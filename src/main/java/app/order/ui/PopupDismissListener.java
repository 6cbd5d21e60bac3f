/*
 * When the popup closes, restores the default bottom-layer background on the adapter's current row
 * holder, if one is set.
 */
package app.order.ui;

import android.widget.PopupWindow;

import com.galvabex.laowu.R;

public class PopupDismissListener implements PopupWindow.OnDismissListener {
	public final OrderListAdapter target;
	
	public PopupDismissListener(OrderListAdapter target) {
		this.target = target;
	}
	
	@Override
	public void onDismiss() {
		if(target.currentHolder != null)
			target.currentHolder.itemView.setBackgroundResource(R.drawable.layer_bottom);
	}
}
