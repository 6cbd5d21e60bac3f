/*
 * Validates RegActivity's registration form on click and, if every check passes, posts mobile,
 * code, name and passwd to the reg API with the activity's handler. The checks run in a fixed
 * order, so only the first problem is reported, and the register button is disabled once the
 * request is sent. The repeat password is compared locally but is not among the posted fields.
 */
package app.login.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.login.RegActivity;

import app.util.ToastUtils;

import shared.helper.Helpers;

import java.util.HashMap;

public class RegSubmitListener implements View.OnClickListener
{
    public final RegActivity activity;

    public RegSubmitListener(RegActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        t.hideKeyboard(activity, v);

        String mobile = activity.mobileInput.getText().toString();
        String passwd = activity.passwdInput.getText().toString();
        String repass = activity.rePassInput.getText().toString();

        // Set only in the final else, so any toast above means no request is sent.
        boolean can_send = false;
        if (TextUtils.isEmpty(mobile) || !t.isMobile(mobile))
        {
            ToastUtils.showToast(activity, activity.getString(R.string.input_correct_mobile), Toast.LENGTH_SHORT);
        }
        else if (TextUtils.isEmpty(activity.codeInput.getText()))
        {
            // The code and name fields are checked only for emptiness, and their content is not
            // validated here.
            ToastUtils.showToast(activity, activity.getString(R.string.input_sms_code), Toast.LENGTH_SHORT);
        }
        else if (TextUtils.isEmpty(activity.nameInput.getText()))
        {
            ToastUtils.showToast(activity, activity.getString(R.string.input_name), Toast.LENGTH_SHORT);
        }
        else if (TextUtils.isEmpty(passwd))
        {
            ToastUtils.showToast(activity, activity.getString(R.string.set_login_passwd), Toast.LENGTH_SHORT);
        }
        else if (passwd.length() < 6)
        {
            // For example, a passwd of 12345 has length 5 and lands here, while 123456 passes on
            // to the repeat check.
            ToastUtils.showToast(activity, activity.getString(R.string.pass_length_tip), Toast.LENGTH_SHORT);
        }
        else if (TextUtils.isEmpty(repass))
        {
            ToastUtils.showToast(activity, activity.getString(R.string.newpass_again), Toast.LENGTH_SHORT);
        }
        else if (!TextUtils.equals(passwd, repass))
        {
            // TextUtils.equals compares exactly, so a trailing space in only one field is enough
            // to produce this toast.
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
        Helpers.putEditText(activity.nameInput, params, "name");
        Helpers.putEditTextAndGetClient(activity.passwdInput, params, "passwd")
            .postForm(t.apiUrl("/login/reg.php", ""), 2, activity.handler, params);

        // block further clicks while the request is pending
        activity.regButton.setClickable(false);
        activity.regButton.setEnabled(false);
    }
}
