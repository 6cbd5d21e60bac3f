/*
 * Handles a click on the job search control by deciding whether the job suggestions must be
 * fetched again, then passing that choice to PhotosOrderEditActivity.requestJobSuggest. It
 * compares the name of each row shown in the job list popup with the text in jobEdit.
 */
package app.order.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.PhotosOrderEditActivity;

public class PhotosOrderSearchClickListener implements View.OnClickListener {

    public final PhotosOrderEditActivity activity;

    public PhotosOrderSearchClickListener(PhotosOrderEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Starts as true, so before the popup exists the job suggestions are always requested.
        boolean refreshList = true;
        if(activity.jobListPopup != null) {
            View currView = activity.jobListPopup.getContentView();
            LinearLayout resultLayout = (LinearLayout) currView.findViewById(R.id.layout_result);
            // 所有结果都包含输入文字时无需刷新
            refreshList = false;
            // With no rows in the result layout, refreshList stays false.
            for (int i = 0; i < resultLayout.getChildCount(); i++) {
                View currChild = resultLayout.getChildAt(i);
                String name = ((TextView) currChild.findViewById(R.id.name)).getText().toString();
                // Any row name that lacks the typed text forces a refresh. For example, "ma" over
                // rows "mason" and "cook" refreshes because of "cook". Empty input never forces
                // one.
                if (!name.contains(activity.jobEdit.getText().toString())) {
                    refreshList = true;
                    break;
                }
            }
        }
        PhotosOrderEditActivity.requestJobSuggest(activity, false, refreshList);
    }
}
