/*
 * Watches the channel field of ReaderActivity: every edit sets channelDeleteButton visibility from
 * the text, then refreshes channel suggestions while the activity's watchEnabled flag is on.
 * Clearing watchEnabled first lets the activity change the text without a lookup.
 */
package app.order.ui;

import shared.helper.Helpers;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galvabex.laowu.activity.order.ReaderActivity;


public class ReaderChannelWatcher implements TextWatcher {
	/**
	 * The activity that owns both the delete button and the watchEnabled flag read on each edit.
	 */
	public final ReaderActivity target;
	
	public ReaderChannelWatcher(ReaderActivity target) {
		this.target = target;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Both checks are kept, so the delete button hides for null text as well as zero-length
		// text.
		if(TextUtils.isEmpty(s) || Helpers.textLength(s) == 0) {
			target.channelDeleteButton.setVisibility(View.GONE);
		} else {
			target.channelDeleteButton.setVisibility(View.VISIBLE);
		}
		// The button visibility still updates while watching is off; only the suggestion refresh
		// is skipped.
		if(target.watchEnabled) {
			// The first flag is false here, whereas a focus gain passes true.
			ReaderActivity.updateChannelSuggestions(target, false, true);
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}
}
