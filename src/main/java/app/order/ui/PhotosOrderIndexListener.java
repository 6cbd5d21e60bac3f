/*
 * Click handler that moves the activity's date back one step by calling the static shiftDate with
 * an offset of -1.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.PhotosOrderActivity;

public class PhotosOrderIndexListener implements View.OnClickListener {
	public final PhotosOrderActivity target;
	
	public PhotosOrderIndexListener(PhotosOrderActivity target) {
		this.target = target;
	}
	
	@Override
	public void onClick(View v) {
		PhotosOrderActivity.shiftDate(target, -1);
	}
}
