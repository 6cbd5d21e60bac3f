/*
 * Opens RemindsOrderActivity for one remind, copying its day, job, supplier fee, channel and
 * remind time into intent extras under those lowercase keys.
 */
package app.order.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.order.RemindsOrderActivity;
import com.galvabex.laowu.model.OrderRemind;

/*
 *   个人操作提案列表中条目触发时的事件处理
 */
public class RemindsOrderOpenListener implements View.OnClickListener {
    public final OrderRemindAdapter adapter;
    public final OrderRemind remind;
    public RemindsOrderOpenListener(OrderRemindAdapter adapter, OrderRemind remind) {
        this.adapter = adapter;
        this.remind = remind;
    }
    @Override
    public void onClick(View v) {
        // The remind's count and search string are not passed, so the opened screen receives only
        // these five values.
        Intent intent = new Intent(adapter.context, RemindsOrderActivity.class);
        intent.putExtra("day", remind.getDay());
        intent.putExtra("job", remind.getJob());
        intent.putExtra("supplierfee", remind.getSupplierfee());
        intent.putExtra("channel", remind.getChannel());
        intent.putExtra("remindtime", remind.getRemindtime());
        adapter.context.startActivity(intent);
    }
}
