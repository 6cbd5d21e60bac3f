/*
 * On a click of the channel input, works out whether channel suggestions must be searched in full
 * and passes that choice to ReaderActivity.updateChannelSuggestions.
 */
package app.order.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.ReaderActivity;

/**
 * 渠道输入框点击事件处理类
 */
public class ReaderStateFilterClickListener implements View.OnClickListener {
    public final ReaderActivity activity;

    public ReaderStateFilterClickListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // True when no suggestion popup exists yet or when any shown row lacks the typed text.
        // Example: typing "ab" against rows "ab1" and "zab" gives false, and a row "c" makes it
        // true.
        boolean searchAll = true;
        if (activity.channelSuggestPopup != null) {
            // 所有结果都包含输入内容时为false
            searchAll = false;
            LinearLayout resultLayout = (LinearLayout) activity.channelSuggestPopup
                    .getContentView().findViewById(R.id.layout_result);
            for (int i = 0; i < resultLayout.getChildCount(); ++i) {
                View itemView = resultLayout.getChildAt(i);
                TextView nameView = (TextView) itemView.findViewById(R.id.name);
                String name = nameView.getText().toString();
                if (!name.contains(activity.channelEdit.getText().toString())) {
                    searchAll = true;
                    break;
                }
            }
        }
        ReaderActivity.updateChannelSuggestions(activity, false, searchAll);
    }
}
