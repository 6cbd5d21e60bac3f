/*
 * Click handler that empties the reader activity's channel text field by setting its text to an
 * empty string.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.ReaderActivity;

public class ReaderClearListener implements View.OnClickListener {
	public final ReaderActivity target;
	
	public ReaderClearListener(ReaderActivity target) {
		this.target = target;
	}
	
	@Override
	public void onClick(View v) {
		target.channelEdit.setText("");
	}
}
