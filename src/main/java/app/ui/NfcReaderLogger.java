/*
 * Writes each NfcCallback result to the error log under separate success and failure tags; the
 * constructor's IndexActivity argument is not kept.
 */
package app.ui;

import android.util.Log;

import nfc.reader.NfcCallback;

import com.galvabex.laowu.activity.IndexActivity;

public class NfcReaderLogger implements NfcCallback {

    public NfcReaderLogger(IndexActivity activity) {}

    @Override
    public void onSuccess(String data) {
        Log.e("NFCReader Success", data);
    }

    @Override
    public void onFailure(String info) {
        Log.e("NFCReader Fail", info);
    }
}
