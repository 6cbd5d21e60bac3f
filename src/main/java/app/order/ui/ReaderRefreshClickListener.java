/*
 * Forwards a click to the host fragment's hideFilterPanel(). It keeps no state apart from the
 * fragment reference.
 */
package app.order.ui;

import android.view.View;

/**
 * 点击时调用宿主的 {@code hideFilterPanel()}。
 */
public class ReaderRefreshClickListener implements View.OnClickListener
{
    public final OrderListFragment host;

    public ReaderRefreshClickListener(OrderListFragment host)
    {
        this.host = host;
    }

    @Override
    public void onClick(View view)
    {
        host.hideFilterPanel();
    }
}
