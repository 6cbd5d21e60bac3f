/*
 * On a click of the supplier field, decides whether supplier suggestions must be fetched again in
 * full, then calls refreshSupplierSuggest with that choice.
 */
package app.order.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.OrderEditActivity;

/**
 * 供应商输入框点击事件处理类
 */
public class OrderEditStateFilterClickListener implements View.OnClickListener {
    public final OrderEditActivity activity;

    public OrderEditStateFilterClickListener(OrderEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Example: input "ab" with rows "abc" and "xab" gives false, while any row "cd" gives
        // true. With no popup yet the value stays true. An empty input is contained in every row,
        // so it becomes false.
        boolean searchAll = true;
        if (activity.supplierDropdownPopup != null) {
            // 所有结果都包含输入内容时为false
            searchAll = false;
            LinearLayout resultLayout = (LinearLayout) activity.supplierDropdownPopup
                    .getContentView().findViewById(R.id.layout_result);
            for (int i = 0; i < resultLayout.getChildCount(); ++i) {
                View itemView = resultLayout.getChildAt(i);
                TextView nameView = (TextView) itemView.findViewById(R.id.name);
                String name = nameView.getText().toString();
                if (!name.contains(activity.supplierInput.getText().toString())) {
                    searchAll = true;
                    break;
                }
            }
        }
        OrderEditActivity.refreshSupplierSuggest(activity, false, searchAll);
    }
}
