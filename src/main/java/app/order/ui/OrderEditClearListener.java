/*
 * Empties the job input of the order edit screen on click. Like any setText, this also notifies
 * every TextWatcher attached to that field.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.OrderEditActivity;

/*
 * 个人工单编辑页，点击工种输入框右侧清除按钮时的响应事件
 */
public class OrderEditClearListener implements View.OnClickListener {
    public final OrderEditActivity activity;
    public OrderEditClearListener(OrderEditActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.jobInput.setText("");
    }
}
