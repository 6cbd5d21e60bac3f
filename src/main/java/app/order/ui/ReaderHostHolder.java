/*
 * Implements SelectDialog.SelectListener and keeps the OrderListFragment passed to its
 * constructor.
 */
package app.order.ui;

import app.dialog.SelectDialog;

public class ReaderHostHolder implements SelectDialog.SelectListener {
    public final OrderListFragment host;

    public ReaderHostHolder(OrderListFragment host) {
        this.host = host;
    }
}
