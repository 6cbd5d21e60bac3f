/*
 * Receives NFC reader outcomes and writes each message to the error log, tagged as success or
 * failure, without changing any screen state.
 */
package app.order.ui;

import android.util.Log;

import com.galvabex.laowu.activity.order.ReaderActivity;
import nfc.reader.NfcCallback;

/**
 * NFC阅读器读取回调
 *
 */
public class NfcReaderCallback implements NfcCallback {

    public NfcReaderCallback(ReaderActivity activity) {
    }

    @Override
    public void onSuccess(String message) {
        // 成功
        Log.e("NFCReader Success", message);

    }

    @Override
    public void onFailure(String message) {
        // 失败
        Log.e("NFCReader Fail", message);
    }
}
