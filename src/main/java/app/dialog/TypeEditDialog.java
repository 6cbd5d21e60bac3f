/*
 * Dialog that shows a type's name in an editable field with cancel and ensure buttons, and handles
 * the server's reply to an edit. Replies reach TypeEditHandler on the main looper as message 1
 * carrying the response text. The handler closes any upload progress dialog; on success it parses
 * typeInfo into a Type and, for the job category, broadcasts it locally under TYPE_EDIT, and on
 * failure it toasts the server's message.
 */
package app.dialog;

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
import com.galvabex.laowu.model.Type;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import app.util.ToastUtils;

public class TypeEditDialog extends Dialog implements DialogInterface.OnDismissListener {

    public EditText nameInput;
    /**
     * Decides which broadcast action a successful edit uses; only "job" has one.
     */
    public String category;

    public int typeId;

    /**
     * Progress dialog for a pending request; both onDismiss and the reply handler dismiss it and
     * then set it to null, so it is closed once.
     */
    public UploadProgressDialog uploadDialog;
    public TypeEditHandler handler;

    public TypeEditDialog(Context context, Type type, String category) {
        super(context);

        this.typeId = type.getType();
        this.category = category;
        // Bound to the main looper so replies, with their toast and broadcast, run on the UI
        // thread.
        this.handler = new TypeEditHandler(context.getMainLooper(), this);

        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_type_edit, null);
        nameInput = (EditText)view.findViewById(R.id.name);
        nameInput.setText(type.getName());

        TextView cancel = view.findViewById(R.id.cancel);
        TextView submit = view.findViewById(R.id.ensure);

        cancel.setOnClickListener(new DismissClickListener(this));
        submit.setOnClickListener(new SubmitClickListener(this));

        // Window features must be requested before content is set, so this call comes before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(true);
        super.setContentView(view);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (uploadDialog  != null) {
            uploadDialog.dismiss();
            uploadDialog = null;
        }
    }

    public static class TypeEditHandler extends Handler {

        /**
         * Weak so a queued reply does not keep a closed dialog alive; replies arriving after it is
         * collected are dropped.
         */
        public final WeakReference<TypeEditDialog> dialogRef;

        public TypeEditHandler(Looper looper, TypeEditDialog dialog) {
            super(looper);
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {

            if (this.dialogRef.get() == null) {

                return;
            }

            switch (msg.what) {

                // 1 is the only handled what value; any other message is ignored.
                case 1 : {

                    TypeEditDialog dialog = this.dialogRef.get();
                    String result = (String)msg.obj;

                    if (dialog.uploadDialog != null) {

                        dialog.uploadDialog.dismiss();
                        dialog.uploadDialog = null;
                    }

                    // The string "error" is what the network error listeners send in place of a
                    // body; such a reply only closes the progress dialog.
                    if (!result.equals("error")) {

                        try {
                            JSONObject json = new JSONObject(result);
                            // A missing ret reads as 0 and is handled as a failure.
                            int ret = json.optInt("ret", 0);

                            if (ret == 1) {

                                Type typeData = new Gson().fromJson(json.optString("typeInfo"), Type.class);

                                String action = "";
                                // Any category other than "job" leaves action empty, so nothing is
                                // broadcast.
                                switch (dialog.category) {

                                    case "job": {
                                        action = "TYPE_EDIT";
                                        break;
                                    }
                                }

                                if (!TextUtils.isEmpty(action)) {

                                    Intent intent = new Intent();
                                    intent.setAction(action);
                                    intent.putExtra("typeInfo", typeData);
                                    LocalBroadcastManager.getInstance(dialog.getContext()).sendBroadcast(intent);
                                }

                            } else {

                                String error = json.optString("message");

                                ToastUtils.showToast(dialog.getContext(), error, Toast.LENGTH_SHORT);
                            }

                        } catch (Exception ex) {

                            // A reply that is not valid JSON, or a typeInfo Gson cannot parse,
                            // ends here and is only logged.
                            ex.printStackTrace();
                        }
                    }

                    break;
                }
            }
        }
    }
}
