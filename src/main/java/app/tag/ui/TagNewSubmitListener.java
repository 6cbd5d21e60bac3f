/*
 * Validates the new tag form on a click and posts the name to the tag edit endpoint of the
 * activity's module, with replies going to the activity's handler. A missing name shows a toast
 * and stops.
 */
package app.tag.ui;

import shared.helper.Helpers;

import c.t.t;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.tag.TagNewActivity;

import app.dialog.UploadProgressDialog;
import app.util.NetworkClient;
import app.util.ToastUtils;

import java.util.HashMap;

public class TagNewSubmitListener implements View.OnClickListener {
    public final TagNewActivity activity;

    public TagNewSubmitListener(TagNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TagNewActivity act = this.activity;
        if (Helpers.isEditTextEmpty(act.nameInput)) {
            ToastUtils.showToast(act, act.getString(R.string.input_tag_name), Toast.LENGTH_SHORT);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        Helpers.putEditText(act.nameInput, map, "name");
        String moduleName = act.moduleName;
        char moduleIndex = 65535;
        // Only moduleName "job" selects an endpoint; hashCode picks the case and equals confirms
        // it, so any other name keeps moduleIndex at 65535.
        switch (moduleName.hashCode()) {
            case 105405:
                if (moduleName.equals("job")) {
                    moduleIndex = 0;
                    break;
                }
                break;
        }

        String url = "";

        if (moduleIndex == 0) {
            url = t.apiUrl("/job/tag_edit.php", "");
        }

        // For any other module url stays empty and the click does nothing, with no toast or
        // dialog.
        if (!TextUtils.isEmpty(url)) {
            NetworkClient.getInstance().postForm(url, 1, act.handler, map);
            // A reused dialog keeps whatever text it already had.
            if (act.progressDialog == null) {
                act.progressDialog = new UploadProgressDialog(act, act.getString(R.string.uploading), R.drawable.upload_anim, R.style.DialogCustom);
                act.progressDialog.setCanceledOnTouchOutside(false);
            }
            act.progressDialog.show();
        }
    }
}
