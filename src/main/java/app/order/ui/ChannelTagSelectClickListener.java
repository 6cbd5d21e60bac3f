/*
 * Handles a click on one suggestion tag. It copies a fixed source view's text into the channel
 * field, puts the cursor at the end and dismisses the popup. While the text is replaced,
 * activity.suppressTextChange is held at false and then set to true.
 */
package app.order.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvabex.laowu.activity.order.ChannelSetActivity;

/**
 * 针对网点建议中不同标签的点击处理。
 * </p>
 * When a tag is clicked its text is inserted into the channel field and
 * the popup is dismissed.
 */
public class ChannelTagSelectClickListener implements View.OnClickListener
{
    public final ChannelSetActivity activity;
    public final EditText textField;
    public final TextView sourceView;
    public final PopupWindow popupWindow;

    public ChannelTagSelectClickListener(ChannelSetActivity activity, EditText textField, TextView sourceView, PopupWindow popupWindow)
    {
        this.activity = activity;
        this.textField = textField;
        this.sourceView = sourceView;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view)
    {
        activity.suppressTextChange = false;
        // The text comes from sourceView, captured at construction, not from the view passed to
        // onClick. The listener can therefore sit on a wrapper around the label.
        textField.setText(sourceView.getText());
        textField.setSelection(sourceView.getText().toString().length());
        activity.suppressTextChange = true;
        popupWindow.dismiss();
    }
}
