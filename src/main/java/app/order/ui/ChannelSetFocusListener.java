package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.ChannelSetActivity;

/**
 * 表单字段获得焦点时展示网点建议列表。
 * </p>
 * This listener delegates to {@link ChannelSetActivity#requestSuggest}.
 */
public class ChannelSetFocusListener implements View.OnFocusChangeListener
{
    public final ChannelSetActivity activity;

    public ChannelSetFocusListener(ChannelSetActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        // Losing focus does nothing here.
        if (hasFocus)
        {
            // when the channel input gains focus show the suggestion list
            ChannelSetActivity.requestSuggest(activity, true, true);
        }
    }
}
