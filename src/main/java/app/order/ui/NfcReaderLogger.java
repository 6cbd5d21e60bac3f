/*
 * Receives NFC read results and writes each success or failure message to the Android log at error
 * level, with a tag that names the outcome.
 */
package app.order.ui;

import android.util.Log;

import com.galvabex.laowu.activity.order.ChannelSetActivity;

import nfc.reader.NfcCallback;

/**
 * NFC读取结果日志回调类
 */
public class NfcReaderLogger implements NfcCallback {

    public NfcReaderLogger(ChannelSetActivity activity) {
    }

    @Override
    public void onSuccess(String success) {
        Log.e("NFCReader Success", success);
    }

    @Override
    public void onFailure(String error) {
        Log.e("NFCReader Fail", error);
    }
}
