/*
 * Opens CompanyInfoActivity from the order list fragment only when the session has a laowu id
 * above 0 and its role equals 1. Any other click does nothing.
 */
package app.order.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.company.CompanyInfoActivity;

/*
 *   个人工单列表页打开公司信息页面事件处理
 */
public class OpenCompanyInfoListener implements View.OnClickListener {
    public final OrderListFragment fragment;
    public OpenCompanyInfoListener(OrderListFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        if(fragment.userSession.getLaowuId() > 0) {
            if(fragment.userSession.getRole() == 1) {
                Intent intent1 = new Intent(fragment.getActivity(), CompanyInfoActivity.class);
                fragment.startActivity(intent1);
            }
        }
    }
}
