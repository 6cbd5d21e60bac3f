/*
 * Click handler that opens the activity's date picker by calling the static showDatePicker with
 * the activity it was built with.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.PhotosOrderActivity;

public class PhotosOrderClickListener implements View.OnClickListener {
	public final PhotosOrderActivity target;
	
	public PhotosOrderClickListener(PhotosOrderActivity target) {
		this.target = target;
	}
	
	@Override
	public void onClick(View v) {
		PhotosOrderActivity.showDatePicker(target);
	}
}
