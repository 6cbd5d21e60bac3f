/*
 * Requests fresh job suggestions through ReaderActivity.updateJobSuggestions each time the watched
 * view gains focus, passing true for both flags.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.ReaderActivity;

public class ReaderFocusListener implements View.OnFocusChangeListener {

    public final ReaderActivity activity;

    public ReaderFocusListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing; only gaining focus triggers the request.
        if(hasFocus) {
            ReaderActivity.updateJobSuggestions(activity, true, true);
        }
    }
}
