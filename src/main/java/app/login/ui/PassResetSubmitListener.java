/*
 * Submits a password reset from PassResetActivity. On click it checks the new password and its
 * repeat, then posts mobile, code and newpass to the pass_reset API through the activity's
 * handler. Only the two password fields are checked here, and mobile and code are added to the map
 * without checks.
 */
package app.login.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.login.PassResetActivity;

import app.util.ToastUtils;

import shared.helper.Helpers;

import java.util.HashMap;

public class PassResetSubmitListener implements View.OnClickListener
{
    public final PassResetActivity activity;

    public PassResetSubmitListener(PassResetActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        t.hideKeyboard(activity, v);

        String passwd = activity.newPassInput.getText().toString();
        String repass = activity.renewPassInput.getText().toString();

        // The first failing check wins, in this order: empty new password, under six chars, empty
        // repeat, then mismatch. For example, abcdef with the repeat abcdeF fails only the last,
        // since TextUtils.equals is case-sensitive.
        boolean can_send = false;
        if (TextUtils.isEmpty(passwd))
        {
            ToastUtils.showToast(activity, activity.getString(R.string.newpass_empty), Toast.LENGTH_SHORT);
        }
        else if (passwd.length() < 6)
        {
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
        Helpers.putEditText(activity.mobileInput, params, "mobile");
        Helpers.putEditText(activity.codeInput, params, "code");
        // Passes 1 with the handler, while the send-code listener for this same activity passes 0.
        Helpers.putEditTextAndGetClient(activity.newPassInput, params, "newpass")
            .postForm(t.apiUrl("/login/pass_reset.php", ""),
                1, activity.handler, params);

        // The reset button is disabled after the post, so a repeated tap sends nothing more.
        activity.resetButton.setClickable(false);
        activity.resetButton.setEnabled(false);
    }
}
