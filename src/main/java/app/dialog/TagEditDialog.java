/*
 * Lets the user rename a tag and save it to the server. save posts the tag id and the name to the
 * endpoint chosen by type and shows a loading dialog. TagEditHandler runs on the main looper and
 * receives the reply under what code 1. It closes the loading dialog, then either broadcasts the
 * returned tag as TAG_EDIT or shows the server's message in a toast.
 */
package app.dialog;

import shared.helper.Helpers;

import c.t.t;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.galvabex.laowu.R;
import com.galvabex.laowu.model.TagItem;

import app.util.NetworkClient;
import app.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class TagEditDialog extends Dialog implements DialogInterface.OnDismissListener {
    public String tagId;
    public EditText nameEdit;
    /**
     * save creates this lazily, and it is set back to null when the reply arrives or in onDismiss,
     * so a later save builds a fresh one.
     */
    public UploadProgressDialog loadingDialog;
    public String type;
    public TagEditHandler handler;

    public static class TagEditHandler extends Handler {
        /**
         * The weak reference lets the dialog be collected while a request is in flight; a reply
         * that arrives after that is ignored.
         */
        public final WeakReference<TagEditDialog> dialogRef;

        public TagEditHandler(Looper looper, TagEditDialog dialog) {
            super(looper);
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            TagEditDialog dialog = this.dialogRef.get();
            if (dialog == null) {
                return;
            }

            // Only what code 1, the code save posts with, is handled.
            if (msg.what == 1) {
                String result = (String) msg.obj;

                if (dialog.loadingDialog != null) {
                    dialog.loadingDialog.dismiss();
                    dialog.loadingDialog = null;
                }
                // The literal string "error" marks a failed request and is skipped without a
                // message. Any other text is parsed as JSON, and a missing ret is read as 0.
                if (!result.equals("error")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int ret = jsonObject.optInt("ret", 0);

                        // When ret is 1, the saved tag is under tagInfo; any other value means a
                        // message to show.
                        if (ret == 1) {
                            String tagInfoStr = jsonObject.optString("tagInfo");
                            TagItem tagItem = new Gson().fromJson(tagInfoStr, TagItem.class);
                            Intent intent = new Intent();
                            intent.setAction("TAG_EDIT");
                            intent.putExtra("tagInfo", tagItem);
                            LocalBroadcastManager.getInstance(dialog.getContext()).sendBroadcast(intent);
                        } else {
                            String message = jsonObject.optString("message");
                            ToastUtils.showToast(dialog.getContext(), message, Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        // Parse failures are only logged, and the user sees no toast.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public TagEditDialog(Context context, TagItem tagItem, String type) {
        super(context);
        this.tagId = tagItem.getTagid();
        this.type = type;
        // Bound to the context's main looper, so replies are handled on the UI thread, where the
        // toasts and broadcasts happen.
        this.handler = new TagEditHandler(context.getMainLooper(), this);

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tag_edit, null);
        nameEdit = (EditText) contentView.findViewById(R.id.name);
        nameEdit.setText(tagItem.getName());

        TextView ensureView = (TextView) contentView.findViewById(R.id.ensure);
        TextView cancelView = (TextView) contentView.findViewById(R.id.cancel);
        cancelView.setOnClickListener(new TagCancelListener(this));
        ensureView.setOnClickListener(new TagSaveListener(this));

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setCanceledOnTouchOutside(true);
        super.setContentView(contentView);
    }

    public void save() {
        HashMap<String, String> params = new HashMap<>();
        params.put("tagid", tagId);
        Helpers.putEditText(nameEdit, params, "name");

        String url = "";
        // Only type job maps to an endpoint. Any other type leaves the url empty, so nothing is
        // sent and no loading dialog appears.
        switch (type) {
            case "job":
                url = t.apiUrl("/job/tag_edit.php", "");
                break;
        }

        if (!TextUtils.isEmpty(url)) {
            NetworkClient.getInstance().postForm(url, 1, handler, params);

            // Reuses an existing loading dialog instead of stacking a second one.
            if (loadingDialog == null) {
                loadingDialog = new UploadProgressDialog(getContext(),
                        getContext().getString(R.string.updating), R.drawable.upload_anim, R.style.DialogCustom);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closing the loading dialog here keeps it from outliving this dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
