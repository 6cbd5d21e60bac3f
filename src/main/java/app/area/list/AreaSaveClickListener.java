/*
 * Checks that the new area's name is not blank and posts it to the edit endpoint with request code
 * 1, with the reply going to the activity's submitHandler. It then shows a non-cancellable upload
 * dialog. Only the trimmed name is sent.
 */
package app.area.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.area.AreaNewActivity;

import app.dialog.UploadProgressDialog;
import app.util.NetworkClient;
import app.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class AreaSaveClickListener implements View.OnClickListener{
    private final AreaNewActivity activity;

    public AreaSaveClickListener(AreaNewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A whitespace-only name counts as empty: "  " trims to "", so the input_area toast
        // appears and nothing is sent.
        if(TextUtils.isEmpty(activity.nameInput.getText().toString().trim())){
            ToastUtils.showToast(activity, activity.getString(R.string.input_area), Toast.LENGTH_SHORT);
            return;
        }

        Map<String, String> form_params = new HashMap<>();
        form_params.put("name", activity.nameInput.getText().toString().trim());

        String url = t.apiUrl("/area/edit.php", "");
        NetworkClient.getInstance().postForm(url, 1, activity.submitHandler, form_params);

        // The loading dialog is created once and shown again on later saves without changing its
        // message.
        if(activity.loadingDialog ==null){
            activity.loadingDialog = new UploadProgressDialog(activity,
                    activity.getString(R.string.uploading),
                    R.drawable.upload_anim,
                    R.style.DialogCustom);
            activity.loadingDialog.setCanceledOnTouchOutside(false);
        }
        activity.loadingDialog.show();
    }
}
