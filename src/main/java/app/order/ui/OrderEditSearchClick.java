/*
 * Decides whether the job suggestion popup still matches the typed job text, and passes that
 * result to OrderEditActivity.refreshJobSuggest with false as the second argument.
 */
package app.order.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.OrderEditActivity;

public class OrderEditSearchClick implements View.OnClickListener {
    public final OrderEditActivity activity;

    public OrderEditSearchClick(OrderEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean emptyList = true;
        // With no popup, emptyList stays true; with a popup that has no result rows, the loop
        // never runs and emptyList ends as false.
        if (activity.jobDropdownPopup != null) {
            LinearLayout layout = (LinearLayout) activity.jobDropdownPopup.getContentView().findViewById(R.id.layout_result);
            // true as soon as one entry does not contain the typed text
            emptyList = false;
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                TextView txtName = (TextView) child.findViewById(R.id.name);
                String value = txtName.getText().toString();
                // This is a case-sensitive substring test: with the input "weld", rows "welder"
                // and "welding" leave the flag false, but a row "driver" makes it true.
                if (!value.contains(activity.jobInput.getText().toString())) {
                    emptyList = true;
                    break;
                }
            }
        }
        OrderEditActivity.refreshJobSuggest(activity, false, emptyList);
    }
}
