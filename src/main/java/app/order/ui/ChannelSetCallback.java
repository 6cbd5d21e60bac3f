/*
 * Receives the result of an IdCardDialog and passes both strings, the dialog result and the edited
 * text, to ChannelSetActivity.addManualIdCard along with the activity it was built with.
 */
package app.order.ui;

import app.dialog.IdCardDialog;
import com.galvabex.laowu.activity.order.ChannelSetActivity;

/*
 *   个人工单渠道设置页身份证信息添加结果处理
 */
public class ChannelSetCallback implements IdCardDialog.IdCardListener {
    public final ChannelSetActivity activity;
    public ChannelSetCallback(ChannelSetActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onConfirm(String ret, String editString) {
        ChannelSetActivity.addManualIdCard(activity, ret, editString);
    }
}
