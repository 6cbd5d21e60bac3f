package app.order.ui;

import c.t.t;

import android.view.View;

import app.util.NetworkClient;
import com.galvabex.laowu.activity.order.RemindsActivity;

/*
 * 个人操作提案页面按钮触发时的事件处理
 */
public class RemindsQueryListener implements View.OnClickListener {
    /**
     * Shows the reminds popup, fetching the list first if the popup does not exist yet.
     */
    public final RemindsActivity activity;
    public RemindsQueryListener(RemindsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if(activity.popupWindow == null) {
            // showPopupOnLoad tells the response handler to show the popup once data arrives; request
            // code 1 goes to handler2.
            activity.showPopupOnLoad = true;
            NetworkClient.getInstance().sendGet(t.apiUrl("/order/reminds_query.php", ""), 1, activity.handler2);
        } else {
            activity.showPopupAt(v);
        }
    }
}
