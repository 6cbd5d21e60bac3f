/*
 * On confirmation, posts a photo order deletion and shows the adapter's shared loading dialog with
 * a deleting message. The dialog lives on the adapter, and its DeleteHandler dismisses and clears
 * it when the reply arrives. Each deletion therefore either reuses an open dialog or builds a
 * fresh one.
 */
package app.order.ui;

import shared.helper.Helpers;

import android.widget.TextView;

import app.dialog.ConfirmDialog;
import app.dialog.UploadProgressDialog;
import app.util.NetworkClient;
import com.galvabex.laowu.R;

import java.util.HashMap;

public class DeletePhotosOrderCallback implements ConfirmDialog.ConfirmListener {

    private final PhotosOrderAdapter adapter;
    private final String porderId;

    public DeletePhotosOrderCallback(PhotosOrderAdapter adapter, String porderId) {
        this.adapter = adapter;
        this.porderId = porderId;
    }

    @Override
    public void onConfirm(String result) {
        HashMap<String, String> params = Helpers.singleEntryMap("porderid", porderId);
        // The 1 matches the case in DeleteHandler that handles photo-order deletion replies.
        NetworkClient.getInstance().postForm(c.t.t.apiUrl("/order/photos_del.php", ""), 1, adapter.handler, params);
        String message = adapter.context.getString(R.string.deleting);
        UploadProgressDialog dialog = adapter.loadingDialog;
        if (dialog == null) {
            (adapter.loadingDialog = new UploadProgressDialog(adapter.context, message,
                    R.drawable.upload_anim, R.style.DialogCustom)).setCanceledOnTouchOutside(false);
        } else {
            // Reusing the dialog means updating both the stored message and, if it already exists,
            // the visible message text.
            dialog.message = message;
            TextView messageView = dialog.messageText;
            if (messageView != null) {
                messageView.setText(message);
            }
        }
        adapter.loadingDialog.show();
    }
}
