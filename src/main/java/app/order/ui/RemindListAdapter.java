/*
 * Binds a list of orders to reminder rows and relays server replies for remind and state-edit
 * requests to the rest of the app as local broadcasts. onBindViewHolder fills an ItemViewHolder
 * from one Order and gives that Order, plus this adapter, to new per-row click, long-click and
 * touch listeners. RemindHandler runs on the main looper, closes any open progress dialog, parses
 * the reply and then either broadcasts ORDER_REMINDED or ORDER_STATE_EDIT or toasts the server
 * message. The orders list belongs to the caller and is read directly on every count and bind.
 */
package app.order.ui;

import c.t.t;
import shared.helper.Helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.UploadProgressDialog;
import app.util.ToastUtils;

import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.IconTextView;
import com.galvabex.laowu.model.Order;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

/**
 * Adapter for the remind list; each row shows one Order and wires its own click, long-click and
 * touch listeners, while server replies come back through the handler on the main looper.
 */
public class RemindListAdapter extends RecyclerView.Adapter {
    /**
     * selectedRow, pageIndex, currentOrder, viewHolder and popupWindow are public and are not
     * touched by this class's own methods; any use comes from code that holds the adapter.
     */
    public int selectedRow;
    /**
     * Used for strings, colors, highlights, broadcasts and toasts, and its main looper backs the
     * handler.
     */
    public Context context;
    /**
     * The caller's list, shared by reference; its size is the row count.
     */
    public List<Order> orders;
    public int pageIndex;
    public Order currentOrder;
    /**
     * Non-null only while a progress dialog is open; each handler reply dismisses it and sets it
     * back to null.
     */
    public UploadProgressDialog progressDialog;
    /**
     * Created once per adapter in the constructor.
     */
    public RemindHandler handler;
    public ItemViewHolder viewHolder;
    public PopupWindow popupWindow;

    /**
     * The list is kept by reference, not copied, so the caller must call the notify methods after
     * changing it.
     */
    public RemindListAdapter(Context context, List<Order> list) {
        this.context = context;
        this.orders = list;
        // Built on the context's main looper so replies can touch views and dialogs no matter
        // which thread posts them.
        this.handler = new RemindHandler(context.getMainLooper(), this);
    }

    @Override
    public int getItemCount() {
        // A null list throws here, since the constructor does not check it.
        return orders.size();
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, -1, which is the value RecyclerView uses for no id.
        return -1L;
    }

    /**
     * Caches a row's views once per inflated item_order_remind layout, so binding avoids repeated
     * lookups.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView orderNoView;
        public TextView nameView;
        public TextView jobView;
        public TextView supplierView;
        public TextView channelView;
        public TextView timeView;
        public IconTextView genderView;
        public IconTextView blackView;
        public TextView feeView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The casts assume the layout has these ids with these view types; gender and black
            // must be IconTextView.
            this.orderNoView = (TextView) itemView.findViewById(R.id.order);
            this.nameView = (TextView) itemView.findViewById(R.id.name);
            this.jobView = (TextView) itemView.findViewById(R.id.job);
            this.supplierView = (TextView) itemView.findViewById(R.id.supplier);
            this.channelView = (TextView) itemView.findViewById(R.id.channel);
            this.timeView = (TextView) itemView.findViewById(R.id.time);
            this.genderView = (IconTextView) itemView.findViewById(R.id.gender);
            this.blackView = (IconTextView) itemView.findViewById(R.id.black);
            this.feeView = (TextView) itemView.findViewById(R.id.fee);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        // The position must be in range of the list as it is now, so changes need a notify call
        // before the next bind.
        Order order = this.orders.get(position);
        // Shows the 1-based row number, e.g. position 0 displays "1", not the order's own id.
        holder.orderNoView.setText(String.valueOf(position + 1));
        // The search string stored on the order itself is passed with each shown text to
        // t.highlight.
        String keyword = order.getSearchstr();
        holder.nameView.setText(t.highlight(this.context, order.getName(), keyword));
        // A missing job, supplier or channel shows its label text in red as a placeholder, while a
        // filled one shows the value in gray with the search keyword highlighted.
        if (TextUtils.isEmpty(order.getJob())) {
            holder.jobView.setText(this.context.getString(R.string.job));
            holder.jobView.setTextColor(ContextCompat.getColor(this.context, R.color.red));
        } else {
            holder.jobView.setText(t.highlight(this.context, order.getJob(), keyword));
            holder.jobView.setTextColor(ContextCompat.getColor(this.context, R.color.gray_333));
        }
        if (TextUtils.isEmpty(order.getSupplier())) {
            holder.supplierView.setText(this.context.getString(R.string.supplier));
            holder.supplierView.setTextColor(ContextCompat.getColor(this.context, R.color.red));
        } else {
            holder.supplierView.setText(t.highlight(this.context, order.getSupplier(), keyword));
            holder.supplierView.setTextColor(ContextCompat.getColor(this.context, R.color.gray_333));
        }
        if (TextUtils.isEmpty(order.getChannel())) {
            holder.channelView.setText(this.context.getString(R.string.channel2));
            holder.channelView.setTextColor(ContextCompat.getColor(this.context, R.color.red));
        } else {
            holder.channelView.setText(t.highlight(this.context, order.getChannel(), keyword));
            holder.channelView.setTextColor(ContextCompat.getColor(this.context, R.color.gray_333));
        }
        // The remind time is shown as given, with no formatting.
        holder.timeView.setText(order.getRemindtime());
        // Only 1 counts as male; any other value, including 0 or unknown, falls through to the
        // female icon.
        if (order.getGender() == 1) {
            holder.genderView.setText(this.context.getString(R.string.ico_male));
            holder.genderView.setTextColor(ContextCompat.getColor(this.context, R.color.main));
        } else {
            holder.genderView.setText(this.context.getString(R.string.ico_female));
            holder.genderView.setTextColor(ContextCompat.getColor(this.context, R.color.red));
        }
        // Red marks the order's own blacklist flag, which wins over the worker blacklist shown in
        // orange when both are set.
        if (order.isBlacklist() || order.isWorkerBlacklist()) {
            holder.blackView.setVisibility(View.VISIBLE);
            if (order.isBlacklist()) {
                holder.blackView.setTextColor(ContextCompat.getColor(this.context, R.color.red));
            } else {
                holder.blackView.setTextColor(ContextCompat.getColor(this.context, R.color.orange));
            }
        } else {
            // GONE rather than INVISIBLE, so a recycled row whose order has no flags does not keep
            // the icon's space.
            holder.blackView.setVisibility(View.GONE);
        }
        // Listeners are reset on every bind because holders are recycled; stale ones would act on
        // the previous row's order.
        holder.blackView.setOnClickListener(new IdCardClickListener(this, order));
        // The fee shown is the order's supplier fee, exactly as stored.
        String fee = order.getSupplierfee();
        holder.feeView.setText(fee);
        // An empty fee hides the view instead of leaving a blank gap.
        holder.feeView.setVisibility(TextUtils.isEmpty(fee) ? View.GONE : View.VISIBLE);
        // The touch listener gets only the adapter, while the long-click listener also gets the
        // order and this holder, and the click listener gets the order.
        holder.itemView.setOnTouchListener(new DownPositionTouchListener(this));
        holder.itemView.setOnLongClickListener(new OrderItemLongClickListener(this, order, holder));
        holder.itemView.setOnClickListener(new OpenOrderDetailClickListener(this, order));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed with false, since a RecyclerView row must not be attached to its
        // parent at inflation.
        View view = Helpers.inflateView(viewGroup, R.layout.item_order_remind, viewGroup, false);
        return new ItemViewHolder(view);
    }

    /**
     * Holds the adapter weakly so pending messages do not keep it and its context alive.
     */
    public static class RemindHandler extends Handler {
        /**
         * The collector clears this reference once nothing else holds the adapter.
         */
        public final WeakReference<RemindListAdapter> adapterRef;

        public RemindHandler(Looper looper, RemindListAdapter adapter) {
            // The looper given decides which thread runs handleMessage; the adapter passes its
            // context's main looper.
            super(looper);
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the adapter is collected are dropped.
            if (adapterRef.get() == null) return;
            // Codes other than 1 and 2 match no case and are ignored.
            switch (msg.what) {
                // What 1 means: a remind request finished. The loading dialog is dismissed first,
                // whatever the outcome.
                case 1:
                    RemindListAdapter adapter = adapterRef.get();
                    String content = (String) msg.obj;
                    // Dismissing before parsing means even a bad reply leaves no dialog on screen.
                    if (adapter.progressDialog != null) {
                        adapter.progressDialog.dismiss();
                        adapter.progressDialog = null;
                    }
                    // "error" marks a failed request and gets no toast. Any other string must be
                    // JSON; ret 1 broadcasts ORDER_REMINDED with the orderid, and anything else
                    // toasts the server message.
                    if (!content.equals("error")) {
                        try {
                            // A reply that is not JSON throws here, is caught below, and causes
                            // neither a toast nor a broadcast.
                            JSONObject json = new JSONObject(content);
                            // Example: a reply with ret 0 and message m toasts m; a reply with no
                            // ret also counts as 0, so it toasts too, with empty text if message
                            // is missing as well.
                            int ret = json.optInt("ret", 0);
                            if (ret == 1) {
                                // optString gives an empty orderid when the field is absent, and
                                // that empty id is still broadcast.
                                String orderid = json.optString("orderid");
                                Intent intent = new Intent();
                                intent.setAction("ORDER_REMINDED");
                                intent.putExtra("orderid", orderid);
                                // Only receivers registered with LocalBroadcastManager in this
                                // process get it.
                                LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent);
                            } else {
                                String message = json.optString("message");
                                ToastUtils.showToast(adapter.context, message, Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            // Parse errors are only printed; the user sees nothing.
                            e.printStackTrace();
                        }
                        break;
                    }
                    break;
                // What 2 means: a state edit finished. On success ORDER_STATE_EDIT carries
                // orderid, state and statestr so listeners can update the row without a reload.
                case 2:
                    // Reply handling is the same as in case 1, apart from the broadcast sent on
                    // success.
                    RemindListAdapter adapter2 = adapterRef.get();
                    String data = (String) msg.obj;
                    if (adapter2.progressDialog != null) {
                        adapter2.progressDialog.dismiss();
                        adapter2.progressDialog = null;
                    }
                    if (!data.equals("error")) {
                        try {
                            JSONObject json = new JSONObject(data);
                            int ret = json.optInt("ret", 0);
                            if (ret == 1) {
                                String orderid = json.optString("orderid");
                                // A missing state reads as 0 and a missing statestr as empty, and
                                // both are still sent.
                                int state = json.optInt("state");
                                String statestr = json.optString("statestr");
                                Intent intent = new Intent();
                                intent.setAction("ORDER_STATE_EDIT");
                                intent.putExtra("orderid", orderid);
                                intent.putExtra("state", state);
                                intent.putExtra("statestr", statestr);
                                LocalBroadcastManager.getInstance(adapter2.context).sendBroadcast(intent);
                            } else {
                                String message = json.optString("message");
                                ToastUtils.showToast(adapter2.context, message, Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    break;
            }
        }
    }
}
