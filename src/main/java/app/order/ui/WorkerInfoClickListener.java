/*
 * Opens WorkerInfoActivity for the order's ID card number when a worker's avatar is tapped, unless
 * the adapter is already shown inside a WorkerInfoActivity.
 */
package app.order.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.worker.WorkerInfoActivity;
import com.galvabex.laowu.model.Order;

/*
 * 个人工单中每个人员右侧头像触发时的事件处理
 */
public class WorkerInfoClickListener implements View.OnClickListener {
    public final OrderListAdapter presenter;
    public final Order order;
    public WorkerInfoClickListener(OrderListAdapter presenter, Order order) {
        this.presenter = presenter;
        this.order = order;
    }
    @Override
    public void onClick(View v) {
        //如果当前已处于人员信息页，则该按钮不跳转
        if(presenter.context instanceof WorkerInfoActivity) {
            return;
        }
        Intent intent = new Intent(presenter.context, WorkerInfoActivity.class);
        // The number is passed as it is, so an order with a null or empty idcardno still opens the
        // page with that extra value.
        intent.putExtra("idcardno", order.getIdcardno());
        presenter.context.startActivity(intent);
    }
}
