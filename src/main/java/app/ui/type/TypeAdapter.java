/*
 * Binds a list of Type rows to a RecyclerView. Each row's name goes through t.highlight together
 * with the row's search string, and rows whose type code is not 0 get a menu button. Tapping that
 * button hands the row's Type to TypeMenuClickListener, which stores it in selectedType and builds
 * the shared popupMenu on first use; the Delete and Edit entries read both fields later. A delete
 * started by TypeDeleteConfirmListener reports back through TypeHandler on the main looper. The
 * handler closes progressDialog and then either broadcasts TYPE_DEL locally or shows the server's
 * message.
 */
package app.ui.type;

import shared.helper.Helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.IconTextView;
import com.galvabex.laowu.model.Type;

import app.dialog.UploadProgressDialog;
import app.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class TypeAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<Type> types;
    public String module;
    public PopupWindow popupMenu;
    public TypeHandler handler;
    public Type selectedType;
    public UploadProgressDialog progressDialog;

    public TypeAdapter(Context context, List<Type> types) {
        this.context = context;
        this.types = types;
        // The handler runs on the context's main looper, so responses are handled on the UI
        // thread, where the dialog and toasts can be touched.
        handler = new TypeHandler(context.getMainLooper(), this);
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TypeViewHolder viewHolder = (TypeViewHolder) holder;
        Type type = types.get(position);

        String keyword = type.getSearchstr();
        CharSequence name = t.highlight(context, type.getName(), keyword);
        viewHolder.nameView.setText(name);

        // Rows with type code 0 get no menu; the listener below is still attached, but a GONE view
        // cannot be tapped.
        if (type.getType() == 0) {
            viewHolder.menuView.setVisibility(View.GONE);
        } else {
            viewHolder.menuView.setVisibility(View.VISIBLE);
        }
        // A fresh listener on each bind captures this row's Type, so a recycled holder never acts
        // on the item it showed before.
        viewHolder.menuView.setOnClickListener(new TypeMenuClickListener(this, type));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int ViewType) {
        View itemView = Helpers.inflateView(parent, R.layout.item_type, parent, false);
        return new TypeViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        return -1;
    }

    public static class TypeViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public IconTextView menuView;

        public TypeViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            menuView = itemView.findViewById(R.id.menu);
        }
    }

    public static class TypeHandler extends android.os.Handler {

        /**
         * Only a weak reference is kept, so a pending network reply does not keep the adapter and
         * its context alive; replies that arrive after it is collected are dropped.
         */
        public final WeakReference<TypeAdapter> adapterRef;

        public TypeHandler(Looper looper, TypeAdapter adapter) {
            super(looper);
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            if (adapterRef.get() == null) return;

            switch(msg.what) {
                // Code 1 is the tag that TypeDeleteConfirmListener passes with its delete request.
                case 1:
                    onMessageSend(msg, adapterRef.get());
                    break;
            }
        }

        private void onMessageSend(android.os.Message msg, TypeAdapter adapter) {
            String response = (String) msg.obj;
            // The dialog is closed before the response is inspected, so it disappears on success,
            // on server refusal and on transport error alike.
            if (adapter.progressDialog != null) {
                adapter.progressDialog.dismiss();
                adapter.progressDialog = null;
            }

            // The literal "error" marks a failed request, and then nothing happens beyond closing
            // the dialog. Otherwise ret 1 means deleted (a missing ret counts as 0), and the
            // broadcast carries the server's type value, or -1 if it is absent.
            if (!response.equals("error")) {
                try {
                    JSONObject json = new JSONObject(response);
                    int ret = json.optInt("ret", 0);
                    if (ret == 1) {
                        int type = json.optInt("type", -1);
                        Intent intent = new Intent();
                        intent.setAction("TYPE_DEL");
                        intent.putExtra("type", type);
                        LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent);
                    } else {
                        String msg2 = json.optString("message");
                        ToastUtils.showToast(adapter.context, msg2, Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    // A reply that is not valid JSON is only logged; no toast is shown.
                    e.printStackTrace();
                }
            }
        }
    }
}
