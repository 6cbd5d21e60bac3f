/*
 * When the user confirms the dialog, sends a GET for /worker/black_cancel.php carrying the ID card
 * number given at construction, with the adapter's handler and the integer 4 as the other
 * arguments.
 */
package app.order.ui;

import app.dialog.ConfirmDialog;
import app.util.NetworkClient;
import c.t.t;

public class BlacklistCancelCallback implements ConfirmDialog.ConfirmListener {
    public final OrderListAdapter presenter;
    public final String idcardno;
    public BlacklistCancelCallback(OrderListAdapter presenter, String idcardno) {
        this.presenter = presenter;
        this.idcardno = idcardno;
    }
    @Override
    public void onConfirm(String params) {
        // The dialog's params argument is not used; only the stored idcardno goes into the query.
        String query = "idcardno=" + idcardno;
        NetworkClient.getInstance().sendGet(t.apiUrl("/worker/black_cancel.php", query), 4, presenter.handler);
    }
}
