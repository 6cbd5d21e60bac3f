/*
 * Hands a name and ID card number confirmed in the manual entry dialog to the reader activity's
 * static method for adding a manual ID card.
 */
package app.order.ui;

import app.dialog.IdCardDialog;
import com.galvabex.laowu.activity.order.ReaderActivity;

/**
 * 录入身份证信息成功后回调
 *
 */
public class ReaderReadResultListener implements IdCardDialog.IdCardListener {

    private final ReaderActivity activity;

    public ReaderReadResultListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String name, String idCardNo) {
        ReaderActivity.addManualIdCard(activity, name, idCardNo);
    }
}
