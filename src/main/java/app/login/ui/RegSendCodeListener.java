/*
 * Requests a registration code. On click it checks RegActivity's mobile field and posts the number
 * with reg=1 to the same code API the reset flow uses.
 */
package app.login.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.login.RegActivity;

import app.util.ToastUtils;
import app.util.NetworkClient;

import java.util.HashMap;

public class RegSendCodeListener implements View.OnClickListener
{
    public final RegActivity activity;

    public RegSendCodeListener(RegActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // Reads the field's text directly each time. An empty field fails before t.isMobile runs,
        // and either failure only shows a toast.
        if (TextUtils.isEmpty(activity.mobileInput.getText())
            || !t.isMobile(activity.mobileInput.getText().toString()))
        {
            ToastUtils.showToast(activity, activity.getString(R.string.input_correct_mobile), Toast.LENGTH_SHORT);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", activity.mobileInput.getText().toString());
        params.put("reg", "1");

        // Passes 1 with the handler, while RegSubmitListener passes 2 for the same activity.
        NetworkClient.getInstance().postForm(t.apiUrl("/login/code.php", ""), 1, activity.handler, params);

        activity.codeSendButton.setClickable(false);
        activity.codeSendButton.setEnabled(false);
    }
}
