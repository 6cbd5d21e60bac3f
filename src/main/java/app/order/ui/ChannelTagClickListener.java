/*
 * Handles a tap on a suggestion tag inside the popup. It copies the tapped TextView's text into
 * the channel field, puts the cursor at the end and closes the popup. During the replacement,
 * activity.suppressTextChange is lowered to false.
 */
package app.order.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvabex.laowu.activity.order.ChannelSetActivity;
import com.galvabex.laowu.custom.MultipleTextViewGroup;

/**
 * 网点标签点击监听器，处理弹出列表中的选项点击。
 */
public class ChannelTagClickListener implements MultipleTextViewGroup.OnItemClickListener
{
    public final ChannelSetActivity activity;
    public final EditText textField;
    public final PopupWindow popupWindow;

    public ChannelTagClickListener(ChannelSetActivity activity, EditText textField, PopupWindow popupWindow)
    {
        this.activity = activity;
        this.textField = textField;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onItemClick(View view, int position)
    {
        TextView textView = (TextView) view;
        // The flag stays false only for this programmatic setText. It ends true whatever its value
        // was before the tap.
        activity.suppressTextChange = false;
        textField.setText(textView.getText());
        // The cursor goes to the end of the new text. For example, the tag "ABC" leaves the cursor
        // at 3.
        textField.setSelection(textView.getText().toString().length());
        activity.suppressTextChange = true;
        popupWindow.dismiss();
    }
}
