/*
 * On confirmation, posts the captured channel id to the delete endpoint with request code 1 and
 * the adapter's handler. It then shows a non-cancellable progress dialog, which ChannelHandler
 * dismisses when the reply arrives.
 */
package app.channel.list;

import c.t.t;

import com.galvabex.laowu.R;

import app.dialog.ConfirmDialog;
import app.dialog.UploadProgressDialog;
import app.util.NetworkClient;

import java.util.HashMap;

public class ChannelDeleteConfirmListener implements ConfirmDialog.ConfirmListener{
    private final ChannelAdapter adapter;
    private final String channelId;

    public ChannelDeleteConfirmListener(ChannelAdapter adapter, String channelId){
        this.adapter = adapter;
        this.channelId = channelId;
    }

    @Override
    public void onConfirm(String content) {
        String url = t.apiUrl("/channel/del.php", "");
        HashMap<String, String> form_params = new HashMap<>();
        form_params.put("channelid", channelId);

        NetworkClient.getInstance().postForm(url, 1, adapter.handler, form_params);

        // An existing dialog is reused; ChannelHandler sets the field back to null after each
        // reply.
        if(adapter.progressDialog==null){
            adapter.progressDialog = new UploadProgressDialog(adapter.context,
                    adapter.context.getString(R.string.deleting),
                    R.drawable.upload_anim,
                    R.style.DialogCustom);
            adapter.progressDialog.setCanceledOnTouchOutside(false);
        }
        adapter.progressDialog.show();
    }
}
