/*
 * Handles a click on the channel search control by deciding whether the suggestion list must be
 * fetched again, then passing that choice to ChannelSetActivity.requestSuggest. It compares the
 * name of each row already shown in the suggestion popup with the current channel input.
 */
package app.order.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.ChannelSetActivity;

public class ChannelSearchClickListener implements View.OnClickListener {

    public final ChannelSetActivity activity;

    public ChannelSearchClickListener(ChannelSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Starts as true, so when no popup exists yet the suggestions are always requested anew.
        boolean refreshList = true;
        if(activity.itemSuggestPopup != null) {
            View currView = activity.itemSuggestPopup.getContentView();
            LinearLayout resultLayout = (LinearLayout) currView.findViewById(R.id.layout_result);
            // 所有结果都包含输入文字时无需刷新
            refreshList = false;
            // If the result layout has no children, the loop does nothing and refreshList stays
            // false.
            for (int i = 0; i < resultLayout.getChildCount(); i++) {
                View currChild = resultLayout.getChildAt(i);
                String name = ((TextView) currChild.findViewById(R.id.name)).getText().toString();
                // One row whose name lacks the typed text is enough to force a refresh. For
                // example, typing "ab" over rows "abc" and "xy" refreshes because of "xy". Empty
                // input is contained in every name, so it never forces a refresh.
                if (!name.contains(activity.channelInput.getText().toString())) {
                    refreshList = true;
                    break;
                }
            }
        }
        ChannelSetActivity.requestSuggest(activity, false, refreshList);
    }
}
