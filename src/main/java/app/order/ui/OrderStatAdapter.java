/*
 * Binds a list of OrderStat rows into RecyclerView items. Each row shows a name and six counts as
 * text, and a click on a row goes to an OrderStatRowClickListener built for that row. The list is
 * held by reference, so whoever changes it must also send the matching notify calls.
 */
package app.order.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.model.OrderStat;
import shared.helper.Helpers;

import java.util.List;

/**
 * 统计信息列表适配器
 */
public class OrderStatAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Read on every count and bind; the adapter itself never changes it.
     */
    public List<OrderStat> stats;
    /** 统计列表界面 */
    public OrderStatListFragment fragment;

    public OrderStatAdapter(Context context, List<OrderStat> stats) {
        this.context = context;
        this.stats = stats;
    }

    @Override
    public int getItemCount() {
        return stats.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StatViewHolder statViewHolder = (StatViewHolder) holder;
        // String.valueOf turns each count into text. A bare int passed to setText would be read as
        // a string resource id.
        OrderStat stat = stats.get(position);
        statViewHolder.nameView.setText(stat.getName());
        statViewHolder.totalView.setText(String.valueOf(
                stat.getTotalnum()));
        statViewHolder.undealView.setText(String.valueOf(
                stat.getUndealnum()));
        statViewHolder.interviewView.setText(String.valueOf(
                stat.getInterviewnum()));
        statViewHolder.giveupView.setText(String.valueOf(
                stat.getGiveupnum()));
        statViewHolder.successView.setText(String.valueOf(
                stat.getSuccessnum()));
        statViewHolder.failView.setText(String.valueOf(
                stat.getFailnum()));
        // Each bind attaches a new listener carrying the bind-time position and stat, replacing
        // the one left from the holder's previous row.
        statViewHolder.itemView.setOnClickListener(
                new OrderStatRowClickListener(this, position, stat));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View v = Helpers.inflateView(parent, R.layout.item_order_stat,
                parent, false);
        StatViewHolder holder = new StatViewHolder(v);
        return holder;
    }

    /**
     * 统计项ViewHolder
     */
    public static class StatViewHolder extends RecyclerView.ViewHolder {
        /** 统计名称 */
        public TextView nameView;
        /** 总量 */
        public TextView totalView;
        /** 未处理 */
        public TextView undealView;
        /** 面试 */
        public TextView interviewView;
        /** 放弃 */
        public TextView giveupView;
        /** 成功 */
        public TextView successView;
        /** 失败 */
        public TextView failView;

        public StatViewHolder(View itemView) {
            super(itemView);

            // Precondition: item_order_stat must define all seven of these ids.
            nameView = (TextView) itemView.findViewById(R.id.name);
            totalView = (TextView) itemView.findViewById(R.id.total);
            undealView = (TextView) itemView.findViewById(R.id.undeal);
            interviewView = (TextView) itemView.findViewById(R.id.interview);
            giveupView = (TextView) itemView.findViewById(R.id.giveup);
            successView = (TextView) itemView.findViewById(R.id.success);
            failView = (TextView) itemView.findViewById(R.id.fail);
        }
    }

    @Override
    public long getItemId(int position) {
        // There are no stable ids; every position reports NO_ID.
        return RecyclerView.NO_ID;
    }
}
