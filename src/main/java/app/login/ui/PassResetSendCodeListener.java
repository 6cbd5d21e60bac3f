/*
 * Requests a verification code for a password reset. On click it checks the mobile number from
 * PassResetActivity and, if it passes, posts it with reset=1 to the code API.
 */
package app.login.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.login.PassResetActivity;

import app.util.ToastUtils;
import app.util.NetworkClient;

import java.util.HashMap;

public class PassResetSendCodeListener implements View.OnClickListener
{
    public final PassResetActivity activity;

    public PassResetSendCodeListener(PassResetActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        String mobile = activity.mobileInput.getText().toString();
        // Empty text fails before t.isMobile is consulted, and either failure shows one toast and
        // sends nothing.
        if (TextUtils.isEmpty(mobile) || !t.isMobile(mobile))
        {
            ToastUtils.showToast(activity, activity.getString(R.string.input_correct_mobile), Toast.LENGTH_SHORT);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("reset", "1");

        NetworkClient.getInstance().postForm(t.apiUrl("/login/code.php", ""), 0, activity.handler, params);

        // The button is disabled right after posting, and nothing in this listener turns it back
        // on.
        activity.codeSendButton.setClickable(false);
        activity.codeSendButton.setEnabled(false);
    }
}
