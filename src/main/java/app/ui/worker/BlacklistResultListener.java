/*
 * Fills the name and ID-number fields of the activity's open dialog from each card read; a null
 * read, or a read with no dialog open, changes nothing.
 */
package app.ui.worker;

import com.galvabex.laowu.activity.worker.BlacklistActivity;
import nfc.reader.CardData;
import nfc.reader.CardListener;

/**
 * 黑名单设置扫描结果监听器
 */
public class BlacklistResultListener implements CardListener {
    private final BlacklistActivity activity;

    public BlacklistResultListener(BlacklistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCardData(CardData cardInfo) {
        if (cardInfo == null) return;
        // The dialog may not be open when a card arrives, and reading its fields without this
        // check would throw.
        if (activity.loadingDialog != null) {
            activity.loadingDialog.nameEdit.setText(cardInfo.name);
            activity.loadingDialog.idCardEdit.setText(cardInfo.idcardno);
        }
    }

    @Override
    public void onRawData(String hex) {}

    @Override
    public void onProgress(String text) {}

    /**
     * Photo data, progress and error callbacks are ignored; only card data matters here.
     */
    @Override
    public void onError(String message) {}
}
