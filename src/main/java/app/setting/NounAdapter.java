/*
 * Shows one noun setting's choices and puts a check on the one equal to selected. Tapping another
 * choice posts it and shows a submitting dialog. NounHandler, built on the main looper, later
 * hides the dialog, stores the server's name under type, broadcasts SETTING_SELECT_COMPLETE and
 * finishes the hosting activity. The hosting screen fills in type and selected.
 */
package app.setting;

import android.app.Activity;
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
import com.galvabex.laowu.activity.MyApplication;

import app.dialog.UploadProgressDialog;
import app.util.ToastUtils;
import app.util.UserPrefs;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The choices for one company noun (type "order", "stat" or "job"), the current one (selected)
 * marked; a tap saves the choice through NounHandler (code 1).
 */
public class NounAdapter extends RecyclerView.Adapter<NounAdapter.NounViewHolder> {

    /**
     * The finish step only happens when this is an Activity; it also builds the dialog, the toasts
     * and the broadcast.
     */
    public Context context;
    public String[] items;
    /**
     * Read both when a tap builds the request and when the reply is stored, so it must stay the
     * same between the two.
     */
    public String type;
    /**
     * Compared with TextUtils.equals; when it is null, no row is marked.
     */
    public String selected;
    public NounHandler handler;
    public UploadProgressDialog progressDialog;

    public NounAdapter(Context context, String[] items) {
        this.context = context;
        // A null array becomes empty, so getItemCount returns 0 instead of failing.
        this.items = items == null ? new String[0] : items;
        this.handler = new NounHandler(context.getMainLooper(), this);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public NounViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_noun, parent, false);
        return new NounViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(NounViewHolder holder, int position) {
        String item = items[position];
        holder.nameText.setText(item);
        holder.checkText.setVisibility(TextUtils.equals(item, selected) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new NounItemClickListener(this, item));
    }

    public final void showProgressDialog() {
        // Built once and reused until dismissProgressDialog drops it; touches outside the dialog
        // do not close it.
        if (progressDialog == null) {
            progressDialog = new UploadProgressDialog(context, context.getString(R.string.submitting), R.drawable.upload_anim, R.style.DialogCustom);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    public final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static class NounViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView checkText;

        public NounViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            checkText = itemView.findViewById(R.id.check);
        }
    }

    /**
     * On a saved choice (ret 1) the noun is stored with the others, SETTING_SELECT_COMPLETE tells
     * the tabs and the settings screen, and the choice screen closes.
     */
    public static class NounHandler extends Handler {

        /**
         * The reference is weak, so a late reply neither keeps the adapter alive nor acts on one
         * that has been collected.
         */
        public final WeakReference<NounAdapter> adapterRef;

        public NounHandler(Looper looper, NounAdapter adapter) {
            super(looper);
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            NounAdapter adapter = adapterRef.get();
            if (adapter == null) return;
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    // The dialog is hidden before any check, so it also closes on "error" or on
                    // bad JSON.
                    adapter.dismissProgressDialog();
                    if ("error".equals(result)) return;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing ret counts as 0 and takes the failure branch, which toasts the
                        // server's message (empty if absent).
                        if (jsonObject.optInt("ret", 0) == 1) {
                            UserPrefs userSession = UserPrefs.getInstance(MyApplication.appContext, "staff");
                            HashMap<String, String> nounSetting = userSession.getNounSetting();
                            // The stored value is the name the server returns, not the tapped
                            // item, and the map is written back through setNounSetting.
                            nounSetting.put(adapter.type, jsonObject.optString("name"));
                            userSession.setNounSetting(nounSetting);
                            Intent intent = new Intent();
                            intent.setAction("SETTING_SELECT_COMPLETE");
                            LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent);
                            ToastUtils.showToast(adapter.context, adapter.context.getString(R.string.submit_complete), Toast.LENGTH_SHORT);
                            if (adapter.context instanceof Activity) {
                                ((Activity) adapter.context).finish();
                            }
                        } else {
                            ToastUtils.showToast(adapter.context, jsonObject.optString("message"), Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
