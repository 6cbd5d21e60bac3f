/*
 * Shows a list of orders as rows, and sends order-state changes to the server. Each row shows its
 * number, date, job, supplier, channel, coloured state and fee line, and gets listeners that
 * capture that row's order and this adapter. updateOrderState posts the change tagged with 1 and
 * opens the shared loading dialog. UpdateHandler runs on the main looper. It closes that dialog,
 * parses the JSON reply and, on success, sends a local broadcast: ORDER_STATE_EDIT for what 1 or
 * ORDER_DEL for what 2. On failure it toasts the server's message. loadingDialog is the one piece
 * of state shared between the request side and the reply side.
 */
package app.ui.worker;

import shared.helper.Helpers;

import android.app.ProgressDialog;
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

import com.galvabex.laowu.R;
import com.galvabex.laowu.model.Order;

import app.dialog.UploadProgressDialog;
import app.util.NetworkClient;
import app.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class WorkerOrderAdapter extends RecyclerView.Adapter<WorkerOrderAdapter.OrderViewHolder> {

    public Context context;
    public List<Order> orders;
    public Order selectedOrder;
    public int selectedPosition;
    public int touchY;
    public OrderViewHolder viewHolder;
    public PopupWindow menuPopup;
    public PopupWindow statePopup;
    /**
     * Created or reused by showLoading, then dismissed and set to null by UpdateHandler, so the
     * next request builds a fresh dialog.
     */
    public UploadProgressDialog loadingDialog;
    /**
     * Bound to the context's main looper, so replies are handled on the UI thread, where the
     * dialog and toasts may be touched.
     */
    public UpdateHandler handler;

    public WorkerOrderAdapter(Context mContext, List<Order> orders) {
        this.context = mContext;
        this.orders=orders;
        handler = new UpdateHandler(mContext.getMainLooper(), this);
    }

    /**
     * Sends orderid and state as form strings (state 3 goes as "3") with request code 1, the code
     * UpdateHandler treats as a state update. The dialog opens after the request is queued.
     */
    public static void updateOrderState(WorkerOrderAdapter adapter, String orderId, int state) {
        HashMap map = Helpers.singleEntryMap("orderid", orderId);
        map.put("state", String.valueOf(state));
        NetworkClient.getInstance().postForm(c.t.t.apiUrl("/order/state_update.php", ""), 1, adapter.handler, map);
        adapter.showLoading(adapter.context.getString(R.string.updating));
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = Helpers.inflateView(parent, R.layout.item_worker_order, parent, false);
        OrderViewHolder holder =new OrderViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        Order order = orders.get(position);
        // The number column is 1-based, so position 0 shows "1".
        holder.tvOrderNum.setText(String.valueOf(position + 1));
        holder.tvOrderCreateDate.setText(order.getDay());
        String searchstr = order.getSearchstr();
        // Empty fields show a red placeholder, filled ones highlight the search text
        if (TextUtils.isEmpty(order.getJob())) {
            holder.tvJob.setText(context.getString(R.string.job));
            holder.tvJob.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else {
            holder.tvJob.setText(c.t.t.highlight(context, order.getJob(), searchstr));
            holder.tvJob.setTextColor(ContextCompat.getColor(context, R.color.gray_333));
        }
        if (TextUtils.isEmpty(order.getSupplier())) {
            holder.tvSupplier.setText(context.getString(R.string.supplier));
            holder.tvSupplier.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else {
            holder.tvSupplier.setText(c.t.t.highlight(context, order.getSupplier(), searchstr));
            holder.tvSupplier.setTextColor(ContextCompat.getColor(context, R.color.gray_333));
        }
        if (TextUtils.isEmpty(order.getChannel())) {
            holder.tvChannel.setText(context.getString(R.string.channel2));
            holder.tvChannel.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else {
            holder.tvChannel.setText(c.t.t.highlight(context, order.getChannel(), searchstr));
            holder.tvChannel.setTextColor(ContextCompat.getColor(context, R.color.gray_333));
        }
        holder.tvOrderState.setText(order.getStatestr());
        int state = order.getState();
        // States 2 and 4 show red and 3 shows green; every other value, including 0 or an unknown
        // number, uses the main colour.
        if (state == 2 || state == 4) {
            holder.tvOrderState.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else if (state == 3) {
            holder.tvOrderState.setTextColor(ContextCompat.getColor(context, R.color.green));
        } else {
            holder.tvOrderState.setTextColor(ContextCompat.getColor(context, R.color.main));
        }
        // Listeners are built anew on every bind with the current order, so a recycled row never
        // acts on the order it showed before.
        holder.tvOrderState.setOnClickListener(new OrderStatePopupListener(this, order));
        String feedesc = order.getFeedesc();
        holder.tvFeeDesc.setText(feedesc);
        // A null or empty fee description hides the line entirely (GONE), so it takes no space.
        holder.tvFeeDesc.setVisibility(TextUtils.isEmpty(feedesc) ? View.GONE : View.VISIBLE);
        holder.itemView.setOnTouchListener(new PopupTouchListener(this));
        holder.itemView.setOnLongClickListener(new OrderLongClickListener(this, order, holder));
        holder.itemView.setOnClickListener(new OrderDetailClickListener(this, order));
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports -1, RecyclerView's NO_ID value, so rows are told apart only by
        // position.
        return -1L;
    }

    /**
     * If no dialog exists, builds one that ignores taps outside it. Otherwise updates the existing
     * one's message, so a second call while one is open reuses it instead of opening another.
     */
    public final void showLoading(String message) {
        UploadProgressDialog dialog = this.loadingDialog;
        if (dialog == null) {
            (this.loadingDialog = new UploadProgressDialog(context, message, R.drawable.upload_anim, R.style.DialogCustom)).setCanceledOnTouchOutside(false);
        } else {
            dialog.message = message;
            TextView messageView = dialog.messageText;
            // The message view may not exist yet; the stored message field covers that case.
            if (messageView != null) {
                messageView.setText(message);
            }
        }
        this.loadingDialog.show();
    }

    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        public TextView tvOrderNum;
        public TextView tvOrderCreateDate;
        public TextView tvJob;
        public TextView tvSupplier;
        public TextView tvChannel;
        public TextView tvOrderState;
        public TextView tvFeeDesc;

        /**
         * Looks up the seven text views once per row view, so binding does not repeat the lookups.
         */
        public OrderViewHolder(View itemView) {
            super(itemView);
            tvOrderNum = (TextView) itemView.findViewById(R.id.order);
            tvOrderCreateDate = (TextView) itemView.findViewById(R.id.date);
            tvJob = (TextView) itemView.findViewById(R.id.job);
            tvSupplier = (TextView) itemView.findViewById(R.id.supplier);
            tvChannel = (TextView) itemView.findViewById(R.id.channel);
            tvOrderState = (TextView) itemView.findViewById(R.id.state);
            tvFeeDesc = (TextView) itemView.findViewById(R.id.feedesc);
        } // OrderViewHolder
    }

    /**
     * Handles server replies: what 1 is a state update, what 2 is a deletion.
     */
    public static class UpdateHandler extends Handler {
        /**
         * Held weakly so a pending reply does not keep the adapter and its context alive; if the
         * adapter is gone, the reply is dropped.
         */
        public final WeakReference<WorkerOrderAdapter> adapterRef;

        public UpdateHandler(Looper looper, WorkerOrderAdapter adapter) {
            super(looper);
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message message) {
            if (adapterRef.get() == null) {
                return;
            }
            int what = message.what;
            // Any what other than 1 or 2 is ignored.
            if (what != 1) {
                if (what == 2) {
                    WorkerOrderAdapter adapter = adapterRef.get();
                    String obj = (String) message.obj;
                    // The dialog is dismissed before parsing, so it closes even on an "error"
                    // reply or malformed JSON.
                    ProgressDialog dialog = adapter.loadingDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                        adapter.loadingDialog = null;
                    }
                    // "error" marks a failed request; then only the dialog closes and no toast
                    // appears.
                    if (!obj.equals("error")) {
                        try {
                            JSONObject object = new JSONObject(obj);
                            // A missing ret defaults to 0 and counts as failure, which shows the
                            // server's message.
                            if (object.optInt("ret", 0) == 1) {
                                // The broadcast uses the order id from the reply, not from the
                                // request.
                                String orderId = object.optString("orderid");
                                Intent intent = new Intent();
                                intent.setAction("ORDER_DEL");
                                intent.putExtra("orderid", orderId);
                                LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent);
                            } else {
                                ToastUtils.showToast(adapter.context, object.optString("message"), Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            // Parse failures are only logged, and the user sees nothing beyond the
                            // closed dialog.
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                WorkerOrderAdapter adapter = adapterRef.get();
                String obj = (String) message.obj;
                ProgressDialog dialog = adapter.loadingDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    adapter.loadingDialog = null;
                }
                if (!obj.equals("error")) {
                    try {
                        JSONObject object = new JSONObject(obj);
                        if (object.optInt("ret", 0) == 1) {
                            String orderId = object.optString("orderid");
                            // A missing state defaults to 0, which onBindViewHolder would colour
                            // with the main colour.
                            int state = object.optInt("state");
                            String stateStr = object.optString("statestr");
                            Intent intent = new Intent();
                            intent.setAction("ORDER_STATE_EDIT");
                            intent.putExtra("orderid", orderId);
                            intent.putExtra("state", state);
                            intent.putExtra("statestr", stateStr);
                            // Carries the new state number and label exactly as the reply gave
                            // them.
                            LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent);
                        } else {
                            ToastUtils.showToast(adapter.context, object.optString("message"), Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
