/*
 * Sends the delete request for one tag once the user confirms, picking the endpoint from the
 * adapter's tag type and showing a deleting dialog until TagDeleteHandler gets the reply.
 */
package app.tag.ui;

import shared.helper.Helpers;

import c.t.t;

import android.text.TextUtils;

import com.galvabex.laowu.R;

import app.dialog.ConfirmDialog;
import app.dialog.UploadProgressDialog;
import app.util.NetworkClient;

import java.util.HashMap;

public class TagDeleteConfirmListener implements ConfirmDialog.ConfirmListener {
    public final TagAdapter adapter;
    public final String tagId;

    public TagDeleteConfirmListener(TagAdapter adapter, String tagId) {
        this.adapter = adapter;
        this.tagId = tagId;
    }

    @Override
    public void onConfirm(String inputText) {
        TagAdapter act = this.adapter;
        String tagId = this.tagId;
        HashMap<String, String> map = Helpers.singleEntryMap("tagid", tagId);
        String tmoduleName = act.tagType;
        char moduleIndex = 65535;

        // hashCode only narrows the case and equals confirms it, so any type other than "job"
        // leaves moduleIndex at 65535 and url empty.
        switch (tmoduleName.hashCode()) {
            case 105405:
                if (tmoduleName.equals("job")) {
                    moduleIndex = 0;
                    break;
                }
                break;
        }

        String url = "";

        if (moduleIndex == 0) {
            url = t.apiUrl("/job/tag_del.php", "");
        }

        // With an empty url nothing is sent and no dialog appears, so confirming does nothing for
        // other tag types.
        if (!TextUtils.isEmpty(url)) {
            // The what value 1 matches the only one TagDeleteHandler accepts.
            NetworkClient.getInstance().postForm(url, 1, act.handler, map);
            if (act.loadingDialog == null) {
                act.loadingDialog = new UploadProgressDialog(act.context, act.context.getString(R.string.deleting), R.drawable.upload_anim, R.style.DialogCustom);
                act.loadingDialog.setCanceledOnTouchOutside(false);
            }
            act.loadingDialog.show();
        }
    }
}
