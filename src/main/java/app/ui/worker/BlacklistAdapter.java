/*
 * Lists blacklisted workers with name, ID card number and reason, and lets a long press remove an
 * entry. The press goes through BlacklistLongClickListener and a ConfirmDialog to
 * BlacklistCancelConfirmListener, which sends a GET request tagged 1. The reply comes back to
 * BlacklistCancelHandler on the main looper. On success the handler broadcasts BLACK_CANCEL
 * locally with the ID card number and a tip from the server; this adapter never changes its own
 * list. Failures show a toast.
 */
package app.ui.worker;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.model.Blacklist;

import app.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class BlacklistAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<Blacklist> blacklists;
    public BlacklistCancelHandler handler;

    public BlacklistAdapter(Context context, List<Blacklist> blacklists) {
        this.context = context;
        this.blacklists = blacklists;
        // Built on the context's main looper, so replies run on the UI thread, where toasts may be
        // shown.
        this.handler = new BlacklistCancelHandler(context.getMainLooper(), this);
    }

    @Override
    public int getItemCount() {
        return blacklists.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BlacklistViewHolder viewHolder = (BlacklistViewHolder) holder;
        Blacklist blacklist = blacklists.get(position);
        viewHolder.nameView.setText(blacklist.getName());
        viewHolder.idcardView.setText(blacklist.getIdcardno());
        viewHolder.reasonView.setText(blacklist.getReason());
        // A new listener on each bind captures this row's entry, so a recycled holder acts on the
        // item it currently shows.
        viewHolder.itemView.setOnLongClickListener(new BlacklistLongClickListener(this, blacklist));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int ViewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_blacklist, parent, false);
        return new BlacklistViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        return -1;
    }

    public static class BlacklistViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView idcardView;
        public TextView reasonView;

        public BlacklistViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            idcardView = itemView.findViewById(R.id.idcardno);
            reasonView = itemView.findViewById(R.id.reason);
        }
    }

    // 解除黑名单
    public static class BlacklistCancelHandler extends Handler {

        /**
         * The weak reference lets the adapter be collected while a request is in flight; replies
         * that arrive later are dropped.
         */
        public final WeakReference<BlacklistAdapter> adapterRef;

        public BlacklistCancelHandler(Looper looper, BlacklistAdapter adapter) {
            super(looper);
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            if (adapterRef.get() == null) return;

            switch(msg.what) {
                // Code 1 matches the tag passed by BlacklistCancelConfirmListener.
                case 1:
                    onMessageSend(msg, adapterRef.get());
                    break;
            }
        }

        private void onMessageSend(Message msg, BlacklistAdapter adapter) {
            String response = (String) msg.obj;
            // The literal "error" marks a transport failure and gets the fixed failure text rather
            // than a server message.
            if (TextUtils.equals(response, "error")) {
                ToastUtils.showToast(adapter.context, adapter.context.getString(R.string.blacklist_cancel_fail), Toast.LENGTH_SHORT);
            } else {
                try {
                    JSONObject json = new JSONObject(response);
                    // optInt defaults to 0, so a reply without ret is treated as a refusal, and
                    // its message is shown (empty if absent).
                    if (json.optInt("ret") != 1) {
                        ToastUtils.showToast(adapter.context, json.optString("message"), Toast.LENGTH_SHORT);
                        return;
                    }
                    String idcardno = json.optString("idcardno");
                    Intent intent = new Intent();
                    intent.setAction("BLACK_CANCEL");
                    intent.putExtra("idcardno", idcardno);
                    // When the server omits blacklistTip it is forwarded as an empty string, since
                    // optString falls back to "".
                    final String blacklistTip = json.optString("blacklistTip");
                    intent.putExtra("blacklistTip", blacklistTip);
                    LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent);
                } catch (Exception e) {
                    // A reply that is not valid JSON is only logged, with no toast and no
                    // broadcast.
                    e.printStackTrace();
                }
            }
        }
    }
}
