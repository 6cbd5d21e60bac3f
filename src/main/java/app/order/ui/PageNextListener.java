/*
 * Calls OrderListFragment.shiftDate with 1 for the fragment it holds. PagePrevListener makes the
 * same call with -1.
 */
package app.order.ui;

import android.view.View;

/*
 * 个人工单列表页点击“后一页”时的事件处理
 */
public class PageNextListener implements View.OnClickListener {
    public final OrderListFragment fragment;
    public PageNextListener(OrderListFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        OrderListFragment.shiftDate(fragment, 1);
    }
}
