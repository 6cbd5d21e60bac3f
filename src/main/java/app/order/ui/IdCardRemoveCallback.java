package app.order.ui;

import android.view.View;

import app.dialog.ConfirmDialog;
import com.galvabex.laowu.activity.order.ChannelSetActivity;
import com.galvabex.laowu.model.IDCardInfo;
import com.galvabex.laowu.util.AppUtils;

/*
 *  工单渠道设置页身份证扫描结果处理中触发 “移除按钮”事件时的处理
 */
public class IdCardRemoveCallback implements ConfirmDialog.ConfirmListener {
    /**
     * Removes a scanned ID card's view and entry after the user confirms.
     */
    public final ChannelSetActivity activity;
    public final View view;
    public final IDCardInfo info;
    public IdCardRemoveCallback(ChannelSetActivity activity, View view, IDCardInfo info) {
        this.activity = activity;
        this.view = view;
        this.info = info;
    }
    @Override
    public void onConfirm(String params) {
        activity.idcardLayout.removeView(view);
        activity.scannedCards.remove(info.getIdcardno());
        // Decrements the count shown in numText by one.
        AppUtils.addTextNumber(activity.numText, -1);
        // After the last card is gone, the list is hidden and the count text cleared instead of
        // showing zero.
        if(activity.scannedCards.isEmpty()) {
            activity.idcardLayout.setVisibility(View.GONE);
            activity.numText.setText("");
        }
    }
}
