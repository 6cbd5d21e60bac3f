package app.order.ui;

import java.util.HashMap;

import app.dialog.ConfirmDialog;
import app.util.NetworkClient;
import common.util.AppUtils;

import shared.support.util.base.SupportHelper;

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
        HashMap params = SupportHelper.newHashMap("reason", s);
        String query = SupportHelper.concat("idcardno=", idCardNo);
        NetworkClient.getInstance().postForm(AppUtils.buildServerUrl("/worker/black_set.php", query), 3, owner.handler, params);
    }
}
