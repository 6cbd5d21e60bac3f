package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.ReaderActivity;

/**
 * 展示费用说明建议弹窗的点击监听器。
 * </p>
 * When tapped it hides the other popups and shows the feedesc suggestion
 * popup below the relevant edit field.
 */
public class ReaderFilterClickListener implements View.OnClickListener
{
    public final ReaderActivity activity;

    public ReaderFilterClickListener(ReaderActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // hide the other popups first
        ReaderActivity.hidePopupsForJob(activity);
        // The other popups are closed first, so only the feedesc suggestions stay visible.
        activity.dismissSupplierPopups();
        activity.dismissChannelPopups();
        // If the popup has not been created, the tap only closes the other popups.
        if (activity.feedescSuggestPopup != null)
        {
            activity.feedescSuggestPopup.showAsDropDown(activity.feedescEdit, 0, 0);
        }
    }
}
