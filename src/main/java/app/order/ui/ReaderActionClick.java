/*
 * Hands every click to ReaderActivity.dismissAllPopups for its activity; the clicked view is not
 * used.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.ReaderActivity;

public class ReaderActionClick implements View.OnClickListener {
    public final ReaderActivity activity;

    public ReaderActionClick(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ReaderActivity.dismissAllPopups(activity);
    }
}
