/*
 * Turns a tap on one statistics row into a local ORDER_STAT_CLICK broadcast, so the receiver, not
 * the adapter, decides what to show. The listener is built per row with the adapter, the row
 * position and its OrderStat, and it reads the adapter's fragment date only at click time.
 */
package app.order.ui;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvabex.laowu.model.OrderStat;
import c.t.t;

import java.util.Date;

/**
 * 查看统计详情点击事件处理类
 */
public class OrderStatRowClickListener implements View.OnClickListener {
    public final OrderStatAdapter adapter;
    public final int position;
    /**
     * Not read for position 0, where the name sent is always empty.
     */
    public final OrderStat stat;

    public OrderStatRowClickListener(OrderStatAdapter adapter, int position, OrderStat stat) {
        this.adapter = adapter;
        this.position = position;
        this.stat = stat;
    }

    @Override
    public void onClick(View v) {
        String statName;
        // Position 0 sends an empty name, while other rows send their stat name to the receiver of
        // ORDER_STAT_CLICK.
        if (position == 0) {
            statName = "";
        } else {
            statName = stat.getName();
        }

        Intent intent = new Intent();
        // Receivers must register for exactly this action string.
        intent.setAction("ORDER_STAT_CLICK");
        intent.putExtra("name", statName);

        // A null fragment date is replaced with today and written back, so later clicks reuse the
        // same date.
        if (adapter.fragment != null) {
            if (adapter.fragment.date == null) {
                adapter.fragment.date = new Date();
            }
            // With no fragment, the broadcast goes out without any date extra.
            intent.putExtra("date", t.B(adapter.fragment.date));
        }

        // LocalBroadcastManager delivers only within this app's process; adapter.context is used
        // to get the instance.
        LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent);
    }
}
