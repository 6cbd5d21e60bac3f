/*
 * Shows the channel suggestions of OrderEditActivity whenever the channel field gains focus.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.OrderEditActivity;

public class OrderEditChannelFocusListener implements View.OnFocusChangeListener {
	/**
	 * The activity whose channel suggestions are refreshed; it is held for the listener's
	 * lifetime.
	 */
	public final OrderEditActivity target;
	
	public OrderEditChannelFocusListener(OrderEditActivity target) {
		this.target = target;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus refreshes the channel suggestions.
		if(hasFocus) {
			OrderEditActivity.refreshChannelSuggest(target, true, true);
		}
	}
}
