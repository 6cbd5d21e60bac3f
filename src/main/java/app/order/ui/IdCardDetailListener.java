/*
 * On a click, opens a BlacklistDialog on the adapter's context, showing the order's ID card number
 * and name.
 */
package app.order.ui;

import android.text.TextUtils;
import android.view.View;

import app.dialog.BlacklistDialog;
import com.galvabex.laowu.model.Order;

/*
 * 个人工单界面中展示头像后，对头像触发时的事件处理
 */
public class IdCardDetailListener implements View.OnClickListener {
    public final OrderListAdapter presenter;
    public final Order order;
    public IdCardDetailListener(OrderListAdapter presenter, Order order) {
        this.presenter = presenter;
        this.order = order;
    }
    @Override
    public void onClick(View v) {
        // An order with no ID card number, null or empty, opens no dialog, so BlacklistDialog is
        // never built with an empty number.
        if(TextUtils.isEmpty(order.getIdcardno())) {
            return;
        }
        new BlacklistDialog(presenter.context, order.getIdcardno(), order.getName()).show(); // 显示被加入黑名单的信息
    }
}
