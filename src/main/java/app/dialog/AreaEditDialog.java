/*
 * Shows a title-less dialog prefilled with an area's name. Its confirm button hands off to
 * AreaEditSubmitListener and its cancel button dismisses the dialog. The submit listener posts the
 * edit with request code 1 to this dialog's handler and keeps a progress dialog in loadingDialog.
 * The handler runs on the main looper, closes that progress dialog, and then either broadcasts the
 * updated area locally under the AREA_EDIT action or toasts the server's message.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galvabex.laowu.R;
import com.galvabex.laowu.model.Area;
import app.util.ToastUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Modal dialog that lets the user rename an area.
 */
public class AreaEditDialog extends Dialog implements DialogInterface.OnDismissListener {
    public EditText nameEdit;
    /**
     * Taken from the area at construction and sent as the areaid parameter on submit.
     */
    public String areaId;
    public AreaEditHandler handler;
    /**
     * Created by the submit listener and set back to null by whichever of onDismiss or the handler
     * dismisses it first, so the other one skips it.
     */
    public UploadProgressDialog loadingDialog;

    public AreaEditDialog(Context context, Area area) {
        super(context);

        areaId = area.getAreaid();
        handler = new AreaEditHandler(context.getMainLooper(), this);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_area_edit, null);

        nameEdit = (EditText) view.findViewById(R.id.name);
        nameEdit.setText(area.getName());

        TextView ensure = (TextView) view.findViewById(R.id.ensure);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new DialogCancelListener(this));

        ensure.setOnClickListener(new AreaEditSubmitListener(this));

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        super.setContentView(view);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /** Handles the response of the area edit request. */
    public static class AreaEditHandler extends Handler {
        /**
         * The weak reference lets the dialog be collected while a request is pending; a late
         * response then finds null and is dropped.
         */
        public final WeakReference<AreaEditDialog> dialogRef;

        public AreaEditHandler(Looper looper, AreaEditDialog dialog) {
            super(looper);
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            if (dialogRef.get() == null)
                return;

            // Only request code 1 is handled, the same code the submit listener passes to
            // postForm. A result of "error" just closes the progress dialog.
            if (msg.what == 1) {
                AreaEditDialog dialog = dialogRef.get();
                String result = (String) msg.obj;
                if (dialog.loadingDialog != null) {
                    dialog.loadingDialog.dismiss();
                    dialog.loadingDialog = null;
                }

                if (!result.equals("error")) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // A missing ret or any value other than 1 counts as failure. Any JSON or
                        // Gson exception is printed and swallowed, so neither a broadcast nor a
                        // toast follows.
                        if (object.optInt("ret", 0) == 1) {
                            Area area = new Gson().fromJson(object.optString("areaInfo"), Area.class);
                            Intent intent = new Intent();
                            intent.setAction("AREA_EDIT");
                            intent.putExtra("area", area);
                            LocalBroadcastManager.getInstance(dialog.getContext()).sendBroadcast(intent);
                        } else {
                            ToastUtils.showToast(dialog.getContext(), object.optString("message"), Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
