/*
 * After the user confirms removal, takes one scanned ID card out of the channel settings screen:
 * its row view, its entry in scannedCards, and a call to t.addToCount on numText with -1.
 */
package app.order.ui;

import c.t.t;

import android.view.View;

import app.dialog.ConfirmDialog;
import com.galvabex.laowu.activity.order.ChannelSetActivity;
import com.galvabex.laowu.model.IDCardInfo;

/*
 *  工单渠道设置页身份证扫描结果处理中触发 “移除按钮”事件时的处理
 */
public class IdCardRemoveCallback implements ConfirmDialog.ConfirmListener {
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
        // The map is keyed by the upper-cased number (ChannelSetActivity.addCardView).
        activity.scannedCards.remove(info.getIdcardno().toUpperCase());
        t.addToCount(activity.numText, -1);
        // Once the last card is removed, the whole card area is hidden and the count text is
        // emptied.
        if(activity.scannedCards.isEmpty()) {
            activity.idcardLayout.setVisibility(View.GONE);
            activity.numText.setText("");
        }
    }
}
