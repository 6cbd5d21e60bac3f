/*
 * Posts a blacklist request for one ID card number when its ConfirmDialog is confirmed: the number
 * goes in the query string, the typed reason goes in the form body, and the reply goes to the
 * owning OrderListAdapter's handler.
 */
package app.order.ui;

import java.util.HashMap;

import app.dialog.ConfirmDialog;
import app.util.NetworkClient;
import c.t.t;

import shared.helper.Helpers;

// 设为黑名单 (OrderListAdapter)
public class BlackSetCallback implements ConfirmDialog.ConfirmListener {
    public final OrderListAdapter owner;
    public final String idCardNo;

    public BlackSetCallback(OrderListAdapter owner, String idCardNo) {
        this.owner = owner;
        this.idCardNo = idCardNo;
    }

    @Override
    public void onConfirm(String s) {
        HashMap params = Helpers.singleEntryMap("reason", s);
        String query = Helpers.concatStrings("idcardno=", idCardNo);
        NetworkClient.getInstance().postForm(t.apiUrl("/worker/black_set.php", query), 3, owner.handler, params);
    }
}
