/*
 * Closes the channel settings activity when the user confirms the dialog; the params string the
 * dialog passes in is not used.
 */
package app.order.ui;

import app.dialog.ConfirmDialog;
import com.galvabex.laowu.activity.order.ChannelSetActivity;

/*
 * 工单渠道设置页面点击对话框按钮后关闭页面
 */
public class ChannelSetFinishCallback implements ConfirmDialog.ConfirmListener {
    public final ChannelSetActivity activity;
    public ChannelSetFinishCallback(ChannelSetActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onConfirm(String params) {
        activity.finish();
    }
}
