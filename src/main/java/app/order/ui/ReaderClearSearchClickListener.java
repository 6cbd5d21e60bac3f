/*
 * Clears the host fragment's keyword field on click. The change reaches any watchers on the field
 * like any other edit.
 */
package app.order.ui;

import android.view.View;

/**
 * 清空搜索框内容的点击监听器。
 */
public class ReaderClearSearchClickListener implements View.OnClickListener
{
    public final OrderListFragment host;

    public ReaderClearSearchClickListener(OrderListFragment host)
    {
        this.host = host;
    }

    @Override
    public void onClick(View view)
    {
        host.keywordEdit.setText("");
    }
}
