package app.ui.worker;

import com.galvabex.laowu.activity.worker.BlacklistActivity;
import nfc.reader.IdCardInfo;
import nfc.reader.NfcCallback;

/**
 * 黑名单设置扫描结果监听器
 */
public class BlacklistResultListener implements NfcCallback {
    /**
     * The activity is held strongly, so this listener must not outlive the activity it fills in.
     */
    private final BlacklistActivity activity;

    public BlacklistResultListener(BlacklistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showInfo(IdCardInfo cardInfo) {
        // A null card leaves the dialog fields untouched. With no loading dialog open, a scanned
        // card is dropped.
        if (cardInfo == null) return;
        if (activity.loadingDialog != null) {
            activity.loadingDialog.nameEdit.setText(cardInfo.name);
            activity.loadingDialog.idCardEdit.setText(cardInfo.idNumber);
        }
    }

    @Override
    public void onSuccess(String str) {}

    @Override
    public void onFailure(String message) {}

    /**
     * Success, failure and warning callbacks are ignored; only card data matters here.
     */
    @Override
    public void onWarning(String message) {}
}
