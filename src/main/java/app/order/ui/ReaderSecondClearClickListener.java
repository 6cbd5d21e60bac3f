/*
 * Empties the supplier input on the reader screen when its clear button is clicked; listeners on
 * that field receive this as a normal text change.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.ReaderActivity;

/**
 * 供应商输入框清除按钮点击事件处理类
 */
public class ReaderSecondClearClickListener implements View.OnClickListener {
    public final ReaderActivity activity;

    public ReaderSecondClearClickListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.supplierEdit.setText("");
    }
}
