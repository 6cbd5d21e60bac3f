/*
 * On confirmation, requests removal of one ID card number from the blacklist with a GET request,
 * tagged 1 for the adapter's handler.
 */
package app.ui.worker;

import app.dialog.ConfirmDialog;
import app.util.NetworkClient;

import c.t.t;

public class BlacklistCancelConfirmListener implements ConfirmDialog.ConfirmListener {

    public final BlacklistAdapter adapter;
    public final String idcardno;

    public BlacklistCancelConfirmListener(BlacklistAdapter adapter, String idcardno) {
        this.adapter = adapter;
        this.idcardno = idcardno;
    }

    @Override
    public void onConfirm(String input) {
        // For an ID card number "123" the query string is "idcardno=123".
        String params = "idcardno=" + idcardno;
        NetworkClient.getInstance().sendGet(t.apiUrl("/worker/black_cancel.php", params), 1, adapter.handler);
    }
}
