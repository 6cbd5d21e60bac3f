/*
 * On click, decides whether the channel suggestion list has to be shown again, then calls
 * requestChannelSuggest with false and that decision.
 */
package app.order.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.PhotosOrderEditActivity;

/*
 *   照片工单编辑页根据已有结果是否都匹配输入内容，决定提示列表的显示
 */
public class PhotosOrderEditSearchListener implements View.OnClickListener {
    public final PhotosOrderEditActivity activity;

    public PhotosOrderEditSearchListener(PhotosOrderEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // If no popup exists yet, the value stays true. If one exists, it becomes true only when
        // some listed name does not contain the current channel text; an empty result list leaves
        // it false. Example: with names "North A" and "North B", input "North" gives false, while
        // input "North A" gives true because "North B" does not contain it. The check is
        // case-sensitive.
        boolean needPopup = true;
        if (activity.channelListPopup != null) {
            needPopup = false;
            View contentView = activity.channelListPopup.getContentView();
            LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.layout_result);
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View item = linearLayout.getChildAt(i);
                TextView nameView = (TextView) item.findViewById(R.id.name);
                CharSequence text = nameView.getText();
                if (!text.toString().contains(activity.channelEdit.getText().toString())) {
                    needPopup = true;
                    break;
                }
            }
        }
        PhotosOrderEditActivity.requestChannelSuggest(activity, false, needPopup);
    }
}
