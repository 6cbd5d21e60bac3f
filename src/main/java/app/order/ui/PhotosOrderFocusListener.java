/*
 * Asks the edit activity for supplier suggestions whenever the watched view gains focus, passing
 * true for both flags; losing focus does nothing.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.PhotosOrderEditActivity;

public class PhotosOrderFocusListener implements View.OnFocusChangeListener {
	public final PhotosOrderEditActivity target;
	
	public PhotosOrderFocusListener(PhotosOrderEditActivity target) {
		this.target = target;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus) {
			PhotosOrderEditActivity.requestSupplierSuggest(target, true, true);
		}
	}
}
