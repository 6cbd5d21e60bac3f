/*
 * Binds a list of tags to rows and holds the state its listeners share. TagTouchTracker records
 * the touch position in touchX and touchY. TagLongClickListener reads that position, stores the
 * pressed row in selectedTag and selectedHolder, and opens popupMenu, whose edit and delete
 * listeners act on selectedTag. A confirmed delete sends its request with handler as the target
 * and stores loadingDialog, which TagDeleteHandler dismisses when the reply arrives on the main
 * thread.
 */
package app.tag.ui;

import shared.helper.Helpers;

import c.t.t;

import android.app.ProgressDialog;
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

import com.galvabex.laowu.R;
import com.galvabex.laowu.model.TagItem;

import app.dialog.UploadProgressDialog;
import app.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class TagAdapter extends RecyclerView.Adapter {
    public TagItem selectedTag;
    public String tagType;
    public int touchX;
    public int touchY;
    public PopupWindow popupMenu;
    public List<TagItem> tags;
    public Context context;
    public TagViewHolder selectedHolder;
    public UploadProgressDialog loadingDialog;
    public TagDeleteHandler handler;

    public TagAdapter(Context context, List<TagItem> list) {
        this.context = context;
        this.tags = list;
        // The handler runs on the main looper, so its reply code can touch dialogs and toasts.
        Looper mainLooper = context.getMainLooper();
        this.handler = new TagDeleteHandler(mainLooper, this);
    }

    @Override
    public int getItemCount() {
        return this.tags.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TagViewHolder tagViewHolder = (TagViewHolder) holder;
        TagItem tag = this.tags.get(position);
        String keyword = tag.getSearchstr();
        tagViewHolder.nameView.setText(t.highlight(this.context, tag.getName(), keyword));
        // Both listeners are set again on every bind, so a recycled row always refers to the tag
        // now at its position and not the one it showed before.
        tagViewHolder.itemView.setOnTouchListener(new TagTouchTracker(this));
        tagViewHolder.itemView.setOnLongClickListener(new TagLongClickListener(this, tag, tagViewHolder));
    }

    @Override
    public long getItemId(int position) {
        return -1L;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = Helpers.inflateView(parent, R.layout.item_tag, parent, false);
        return new TagViewHolder(rootView);
    }

    // Handles the server reply of a tag deletion and broadcasts TAG_DEL on success
    public static class TagDeleteHandler extends Handler {
        /**
         * A weak reference lets the adapter be collected while a reply is still queued, and the
         * message is then dropped.
         */
        public final WeakReference<TagAdapter> adapterRef;

        public TagDeleteHandler(Looper looper, TagAdapter adapter) {
            super(looper);
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            if (adapterRef.get() == null) return;
            // Only what value 1 is handled, which is the value TagDeleteConfirmListener passes to
            // postForm.
            if (msg.what != 1) return;
            TagAdapter act = adapterRef.get();
            String result = (String) msg.obj;
            ProgressDialog progressDialog = act.loadingDialog;
            // The dialog is dismissed and cleared before the result is read, so it closes on an
            // "error" reply too and the next delete builds a fresh one.
            if (progressDialog != null) {
                progressDialog.dismiss();
                act.loadingDialog = null;
            }
            if (result.equals("error")) return;
            try {
                JSONObject jSONObject = new JSONObject(result);
                // A missing ret counts as 0. For example, {"ret":1,"tagid":"7"} broadcasts TAG_DEL
                // with tagid "7", while {"ret":0,"message":"m"} shows the toast "m".
                int ret = jSONObject.optInt("ret", 0);
                if (ret == 1) {
                    String deletedTagId = jSONObject.optString("tagid");
                    Intent intent = new Intent();
                    intent.setAction("TAG_DEL");
                    intent.putExtra("tagid", deletedTagId);
                    LocalBroadcastManager.getInstance(act.context).sendBroadcast(intent);
                    return;
                }
                String message = jSONObject.optString("message");
                ToastUtils.showToast(act.context, message, Toast.LENGTH_SHORT);
            } catch (Exception e) {
                // Replies that fail to parse are only printed, and the user sees no message.
                e.printStackTrace();
            }
        }
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public TagViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.name);
        }
    }
}
