/*
 * Validates the old-password, new-password and repeat fields of PassModifyActivity when its button
 * is clicked, then posts oldpass and newpass to the pass_modify API with the activity's handler as
 * the callback target. The checks run in a fixed order, so each click shows at most one toast, and
 * the button is disabled once the request goes out.
 */
package app.login.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.login.PassModifyActivity;

import app.util.ToastUtils;

import shared.helper.Helpers;

import java.util.HashMap;

public class PassModifyClickListener implements View.OnClickListener
{
    public final PassModifyActivity activity;

    public PassModifyClickListener(PassModifyActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        t.hideKeyboard(activity, v);

        String mobile = activity.oldPassInput.getText().toString();
        String passwd = activity.newPassInput.getText().toString();
        String repass = activity.renewPassInput.getText().toString();

        // Stays false unless every check passes. For example, a six-character new password whose
        // repeat differs in one letter reaches the last else-if and shows pass_not_equal.
        boolean can_send = false;
        if (TextUtils.isEmpty(mobile))
        {
            ToastUtils.showToast(activity, activity.getString(R.string.oldpass_empty), Toast.LENGTH_SHORT);
        }
        else if (TextUtils.isEmpty(passwd))
        {
            ToastUtils.showToast(activity, activity.getString(R.string.newpass_empty), Toast.LENGTH_SHORT);
        }
        else if (passwd.length() < 6)
        {
            // Length is counted in chars, so abc12 (five) lands here while abc123 moves on to the
            // repeat check.
            ToastUtils.showToast(activity, activity.getString(R.string.pass_length_tip), Toast.LENGTH_SHORT);
        }
        else if (TextUtils.isEmpty(repass))
        {
            ToastUtils.showToast(activity, activity.getString(R.string.newpass_again), Toast.LENGTH_SHORT);
        }
        else if (!TextUtils.equals(passwd, repass))
        {
            ToastUtils.showToast(activity, activity.getString(R.string.pass_not_equal), Toast.LENGTH_SHORT);
        }
        else
        {
            can_send = true;
        }

        if (!can_send) return;

        HashMap<String, String> params = new HashMap<>();
        Helpers.putEditText(activity.oldPassInput, params, "oldpass");
        Helpers.putEditTextAndGetClient(activity.newPassInput, params, "newpass")
            .postForm(t.apiUrl("/login/pass_modify.php", ""), 0, activity.handler, params);

        // block further clicks while the request is pending
        activity.modifyButton.setEnabled(false);
        activity.modifyButton.setClickable(false);
    }
}
