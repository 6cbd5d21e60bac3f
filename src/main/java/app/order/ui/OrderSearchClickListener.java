/*
 * Handles the search button of OrderEditActivity's channel input. It derives a flag from the rows
 * currently in the dropdown popup and passes it to refreshChannelSuggest.
 */
package app.order.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.OrderEditActivity;

public class OrderSearchClickListener implements View.OnClickListener {
  public final OrderEditActivity activity;

  public OrderSearchClickListener(OrderEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    String text = activity.channelInput.getText().toString();
    // true when there is no popup or some shown result does not contain the input
    boolean isSelected = true;
    // When a popup exists, the flag ends false only if every row's name contains the input, which
    // includes the case where layout_result has no rows. Example: input "ab" with rows "abc" and
    // "xab" gives false, while rows "abc" and "xy" give true at the second row.
    if (activity.channelDropdownPopup != null) {
      isSelected = false;
      LinearLayout layout = activity.channelDropdownPopup.getContentView().findViewById(R.id.layout_result);
      for (int i = 0; i < layout.getChildCount(); i++) {
        View view = layout.getChildAt(i);
        TextView nameView = view.findViewById(R.id.name);
        String name = nameView.getText().toString();
        if (!name.contains(text)) {
          isSelected = true;
          break;
        }
      }
    }
    OrderEditActivity.refreshChannelSuggest(activity, false, isSelected);
  }
}
