/*
 * Saves the edited name from InfoEditActivity. An empty name shows a toast and stops; otherwise
 * the name is posted to the my/edit API with the activity's handler and a loading dialog is shown.
 */
package app.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.my.InfoEditActivity;

import app.util.ToastUtils;

import shared.helper.Helpers;

import java.util.HashMap;

public class InfoEditSaveListener implements View.OnClickListener
{
    public final InfoEditActivity activity;

    public InfoEditSaveListener(InfoEditActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (TextUtils.isEmpty(activity.nameEdit.getText()))
        {
            ToastUtils.showToast(activity, activity.getString(R.string.input_my_name), Toast.LENGTH_SHORT);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        Helpers.putEditTextAndGetClient(activity.nameEdit, params, "name")
            .postForm(t.apiUrl("/my/edit.php", ""), 1, activity.handler, params);
        // Shown after the post call returns, and nothing in this listener dismisses it or disables
        // the save button.
        activity.showLoadingDialog();
    }
}
