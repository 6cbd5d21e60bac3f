/*
 * Binds a list of OrderRemind records into RecyclerView rows. Each row shows a 1-based serial, the
 * day, job, channel, remind time, count and supplier fee. An empty job or channel shows a red
 * placeholder string; a filled one is passed to t.highlight together with the record's search
 * string. Tapping a row goes through RemindsOrderOpenListener, which sends that record to
 * RemindsOrderActivity.
 */
package app.order.ui;

import c.t.t;
import shared.helper.Helpers;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.model.OrderRemind;

import java.util.List;

/*
 *  个人操作提案页面列表view继承类
 */
public class OrderRemindAdapter extends RecyclerView.Adapter {

    /**
     * The list is stored by reference, not copied. getItemCount and onBindViewHolder read it on
     * every call, so code that changes it must notify the adapter.
     */
    public List<OrderRemind> reminds;
    /**
     * Used for strings and colors, and by RemindsOrderOpenListener to start the detail activity.
     */
    public Context context;

    public OrderRemindAdapter(Context context, List<OrderRemind> reminds) {
        this.context = context;
        this.reminds = reminds;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Helpers.inflateView receives the parent twice plus false. The item_order_reminds layout
        // must contain the seven ids that RemindViewHolder looks up.
        View v = Helpers.inflateView(parent, R.layout.item_order_reminds, parent, false);
        return new RemindViewHolder(v);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RemindViewHolder remindViewHolder = (RemindViewHolder)holder;
        OrderRemind remind = reminds.get(position);
        // Serial numbers are the position plus one, so the first row reads 1 and the tenth row
        // reads 10.
        String serial = String.valueOf(position + 1);
        remindViewHolder.orderNo.setText(serial);
        String searchString = remind.getSearchstr();
        remindViewHolder.dayText.setText(remind.getDay());
        // Both branches set the text color because a recycled row may still carry the color from
        // the other branch: red for the placeholder, gray_333 for a real job.
        if(TextUtils.isEmpty(remind.getJob())) {
            remindViewHolder.jobText.setText(context.getString(R.string.job));
            remindViewHolder.jobText.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else {
            remindViewHolder.jobText.setText(t.highlight(context, remind.getJob(), searchString));
            remindViewHolder.jobText.setTextColor(ContextCompat.getColor(context, R.color.gray_333));
        }
        // The channel follows the same rule as the job: a red channel2 placeholder when empty,
        // otherwise the t.highlight result in gray_333.
        if(TextUtils.isEmpty(remind.getChannel())) {
            remindViewHolder.channelText.setText(context.getString(R.string.channel2));
            remindViewHolder.channelText.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else {
            remindViewHolder.channelText.setText(t.highlight(context, remind.getChannel(), searchString));
            remindViewHolder.channelText.setTextColor(ContextCompat.getColor(context, R.color.gray_333));
        }
        remindViewHolder.timeText.setText(remind.getRemindtime());
        // The count is concatenated with the unit1 string, so a count of 3 shows as "3" followed
        // by that unit.
        remindViewHolder.countText.setText(remind.getCount() + context.getString(R.string.unit1));
        String feeString = remind.getSupplierfee();
        remindViewHolder.feeText.setText(feeString);
        // Visibility is set in both branches, again because rows are recycled; an empty fee hides
        // the view entirely.
        if(TextUtils.isEmpty(feeString)) {
            remindViewHolder.feeText.setVisibility(View.GONE);
        } else {
            remindViewHolder.feeText.setVisibility(View.VISIBLE);
        }
        // A new listener is created on each bind, so it always holds the record now at this
        // position.
        remindViewHolder.itemView.setOnClickListener(new RemindsOrderOpenListener(this, remind));
    }
    @Override
    public int getItemCount() {
        return reminds.size();
    }
    @Override
    public long getItemId(int position) {
        return -1;
    }

    /**
     * Caches the seven TextViews of one row so that each bind reuses them instead of repeating the
     * findViewById lookups.
     */
    public static class RemindViewHolder extends RecyclerView.ViewHolder {
        public TextView orderNo;
        public TextView dayText;
        public TextView jobText;
        public TextView channelText;
        public TextView timeText;
        public TextView countText;
        public TextView feeText;

        public RemindViewHolder(View itemView) {
            super(itemView);
            orderNo = (TextView) itemView.findViewById(R.id.order);
            dayText = (TextView) itemView.findViewById(R.id.day);
            jobText = (TextView) itemView.findViewById(R.id.job);
            channelText = (TextView) itemView.findViewById(R.id.channel);
            timeText = (TextView) itemView.findViewById(R.id.time);
            countText = (TextView) itemView.findViewById(R.id.num);
            feeText = (TextView) itemView.findViewById(R.id.fee);
        }
    }
}
