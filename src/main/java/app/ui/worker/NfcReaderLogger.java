/*
 * Receives NFC reader results and only writes them to the log at error level, with separate tags
 * for success and failure; the activity argument is not used.
 */
package app.ui.worker;

import android.util.Log;

import com.galvabex.laowu.activity.worker.BlacklistActivity;

import nfc.reader.NfcCallback;

public class NfcReaderLogger implements NfcCallback {

    public NfcReaderLogger(BlacklistActivity activity) {}

    @Override
    public void onSuccess(String text) {
        Log.e("NFCReader Success", text);
    }

    @Override
    public void onFailure(String text) {
        Log.e("NFCReader Fail", text);
    }
}
