/*
 * Shows the change-password form and handles its reply. The three password inputs and the button
 * are public, and the click listener is given this activity. The reply reaches PassModifyHandler
 * on the main looper as a message with what 0. When ret is 1, it shows a success toast, calls
 * t.logout, broadcasts MY_PASS_MODIFY, opens LoginActivity and finishes; otherwise it shows the
 * server's message.
 */
package com.galvabex.laowu.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import c.t.t;

import app.ui.BaseActivity;
import app.login.ui.PassModifyClickListener;
import app.util.ToastUtils;

import com.galvabex.laowu.R;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 修改密码页面
 *
 */
public class PassModifyActivity extends BaseActivity
{
    public PassModifyHandler handler;
    public EditText oldPassInput;
    public EditText newPassInput;
    public EditText renewPassInput;
    public TextView modifyButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_modify);

        handler = new PassModifyHandler(getMainLooper(), this);
        dismissOnStop = false;

        oldPassInput    = findViewById(R.id.oldpass);
        newPassInput    = findViewById(R.id.newpass);
        renewPassInput  = findViewById(R.id.renew_pass);

        //修改按钮
        modifyButton = findViewById(R.id.modify);
        modifyButton.setOnClickListener(new PassModifyClickListener(this));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    //修改密码handler
    public static class PassModifyHandler extends Handler
    {
        /**
         * Weak so that a late reply cannot keep a finished activity alive; handleMessage drops the
         * message once the reference is cleared.
         */
        public final WeakReference<PassModifyActivity> activityRef;

        public PassModifyHandler(Looper looper, PassModifyActivity activity) {
            super(looper);

            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message)
        {
            if (activityRef.get() == null) return;

            switch (message.what)
            {
                case 0:
                {
                    PassModifyActivity modifyActivity = activityRef.get();
                    String rst = (String) message.obj;

                    // The button is re-enabled on every case-0 reply, before the "error" check and
                    // before parsing.
                    modifyActivity.modifyButton.setEnabled(true);
                    modifyActivity.modifyButton.setClickable(true);

                    if (!TextUtils.equals(rst, "error"))
                    {
                        try
                        {
                            JSONObject jsonRst = new JSONObject(rst);
                            // getInt throws if ret is absent, which ends in the catch with no
                            // toast. Any other value shows the server message, or an empty toast
                            // text when message is missing, since optString defaults to "".
                            if (jsonRst.getInt("ret") == 1)
                            {
                                ToastUtils.showToast(modifyActivity, modifyActivity.getString(R.string.pass_modify_success), Toast.LENGTH_LONG);

                                // On success the user has to sign in again: MY_PASS_MODIFY goes to
                                // local receivers, the login screen is started and this one is
                                // finished.
                                t.logout(modifyActivity);

                                Intent intent = new Intent();
                                intent.setAction("MY_PASS_MODIFY");
                                LocalBroadcastManager.getInstance(modifyActivity).sendBroadcast(intent);

                                Intent loginIntent = new Intent(modifyActivity, LoginActivity.class);
                                modifyActivity.startActivity(loginIntent);
                                modifyActivity.finish();
                            }
                            else
                                ToastUtils.showToast(modifyActivity, jsonRst.optString("message"), Toast.LENGTH_SHORT);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
        }
    }
}
