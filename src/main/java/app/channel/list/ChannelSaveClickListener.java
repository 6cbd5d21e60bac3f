/*
 * Validates the channel edit form and submits it. The checks run in order: channel data loaded,
 * non-empty name, non-empty contact, then an optional mobile number. The first failure shows a
 * toast and stops. On success it posts channelid, name, contact and mobile to the edit endpoint
 * with request code 1 and activity.handler, and shows the progress dialog with the updating
 * message. It also disables the submit layout, so further taps send nothing.
 */
package app.channel.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.channel.ChannelEditActivity;

import app.dialog.UploadProgressDialog;
import app.util.NetworkClient;
import app.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

// “更新频道” 按钮被点击时间监听器
public class ChannelSaveClickListener implements View.OnClickListener {
    private final ChannelEditActivity activity;

    public ChannelSaveClickListener(ChannelEditActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // activity.channel is null until the edit screen's data has loaded; saving before then
        // reports getdata_fail instead of posting.
        if(activity.channel ==null){
            ToastUtils.showToast(activity, activity.getString(R.string.getdata_fail), Toast.LENGTH_SHORT);
            return;
        }
        // Name and contact are trimmed before the empty check, so whitespace alone fails with the
        // matching toast.
        if(TextUtils.isEmpty(activity.nameEdit.getText().toString().trim())){
            ToastUtils.showToast(activity, activity.getString(R.string.input_channel), Toast.LENGTH_SHORT);
            return;
        }
        if(TextUtils.isEmpty(activity.contactEdit.getText().toString().trim())){
            ToastUtils.showToast(activity, activity.getString(R.string.input_contact_name), Toast.LENGTH_SHORT);
            return;
        }
        // Mobile is optional, but a non-empty value must pass t.isMobile. The check uses the
        // untrimmed text, while the value sent is trimmed.
        if(!TextUtils.isEmpty(activity.mobileEdit.getText()) && !t.isMobile(activity.mobileEdit.getText().toString())){
            ToastUtils.showToast(activity, activity.getString(R.string.input_correct_mobile), Toast.LENGTH_SHORT);
            return;
        }

        Map<String, String> form_params = new HashMap<>();
        String url = t.apiUrl("/channel/edit.php", "");
        // The id sent comes from activity.channelId, not from the loaded channel object.
        form_params.put("channelid", activity.channelId);
        form_params.put("name", activity.nameEdit.getText().toString().trim());
        form_params.put("contact", activity.contactEdit.getText().toString().trim());
        // An empty mobile passes validation and is sent as an empty string.
        form_params.put("mobile", activity.mobileEdit.getText().toString().trim());

        NetworkClient.getInstance().postForm(url, 1, activity.handler, form_params);

        String updating = activity.getString(R.string.updating);
        if(activity.progressDialog==null){
            activity.progressDialog = new UploadProgressDialog(activity,
                    updating,
                    R.drawable.upload_anim,
                    R.style.DialogCustom);
            activity.progressDialog.setCanceledOnTouchOutside(false);
        }
        else{
            // A reused dialog gets the updating message in its message field; the visible
            // messageText is updated only when it is non-null.
            activity.progressDialog.message = updating;
            if(activity.progressDialog.messageText!=null)
                activity.progressDialog.messageText.setText(updating);
        }
        activity.progressDialog.show();
        // The submit layout is disabled and made unclickable here; nothing in this listener turns
        // it back on.
        activity.submitLayout.setEnabled(false);
        activity.submitLayout.setClickable(false);
    }
}
