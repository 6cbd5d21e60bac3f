/*
 * Runs the password-reset form as two requests that the listener classes start with this activity:
 * sending a verification code, then submitting the new password. Replies reach PassResetHandler,
 * where what 0 is the code result and what 1 the reset result. A successful code request starts
 * CodeCountDownTimer, which keeps the send button disabled and shows the seconds left until it
 * finishes and restores the button. onDestroy cancels any running timer, and a successful reset
 * shows a toast and finishes.
 */
package com.galvabex.laowu.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.ui.BaseActivity;
import app.login.ui.PassResetSendCodeListener;
import app.login.ui.PassResetSubmitListener;
import app.util.ToastUtils;

import com.galvabex.laowu.R;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 重置密码页面
 *
 */
public class PassResetActivity extends BaseActivity
{
    public PassResetHandler handler;
    public EditText mobileInput;
    public EditText codeInput;
    public EditText newPassInput;
    public EditText renewPassInput;
    public TextView codeSendButton;
    public TextView resetButton;
    /**
     * Null until the first code is sent, replaced on each successful send and cleared in
     * onDestroy.
     */
    public CodeCountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_reset);

        handler = new PassResetHandler(getMainLooper(), this);
        dismissOnStop = false;

        //发送验证码按钮
        codeSendButton = findViewById(R.id.code_send);
        codeSendButton.setOnClickListener(new PassResetSendCodeListener(this));

        //重置密码按钮
        resetButton = findViewById(R.id.reset);
        resetButton.setOnClickListener(new PassResetSubmitListener(this));

        mobileInput     = findViewById(R.id.mobile);
        codeInput       = findViewById(R.id.code);
        newPassInput    = findViewById(R.id.new_pass);
        renewPassInput  = findViewById(R.id.renew_pass);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Cancelling stops ticks that would keep updating codeSendButton after the activity is
        // gone; the null check covers the case where no code was ever sent.
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    //验证码倒计时
    public class CodeCountDownTimer extends CountDownTimer
    {
        /**
         * An inner class rather than a static one, so its callbacks reach codeSendButton and
         * getString of the owning activity; the handler creates it with resetActivity.new.
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish()
        {
            // When time runs out, the button becomes clickable again with the code_get_again text
            // and the main style.
            codeSendButton.setText(getString(R.string.code_get_again));
            codeSendButton.setClickable(true);
            codeSendButton.setEnabled(true);
            codeSendButton.setBackgroundResource(R.drawable.layer_main_bgtiny);
            codeSendButton.setTextColor(ContextCompat.getColor(PassResetActivity.this, R.color.main));
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Every tick reapplies the grey disabled look and turns clicks off.
            codeSendButton.setBackgroundResource(R.drawable.layer_unable);
            codeSendButton.setTextColor(ContextCompat.getColor(PassResetActivity.this, R.color.gray_999));
            codeSendButton.setClickable(false);
            codeSendButton.setEnabled(false);

            // Shows whole seconds left by integer division, e.g. 42500 ms shows 42 followed by
            // code_input.
            String text = (millisUntilFinished / 1000) + getString(R.string.code_input);
            codeSendButton.setText(text);
        }
    }

    //重置密码handler
    public static class PassResetHandler extends Handler
    {
        public final WeakReference<PassResetActivity> activityRef;

        public PassResetHandler(Looper looper, PassResetActivity activity) {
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
                    PassResetActivity resetActivity = activityRef.get();
                    String rst = (String) message.obj;

                    // The send button is re-enabled for every what-0 reply; after a successful
                    // send, the timer's ticks disable it again.
                    resetActivity.codeSendButton.setClickable(true);
                    resetActivity.codeSendButton.setEnabled(true);

                    if (!TextUtils.equals(rst, "error"))
                    {
                        try
                        {
                            JSONObject jsonRst = new JSONObject(rst);
                            // optInt gives 0 when ret is missing, which counts as a failure and
                            // shows the server message.
                            if (jsonRst.optInt("ret") == 1)
                            {
                                int seconds = jsonRst.optInt("seconds");
                                // A missing or zero seconds field falls back to 180, giving a
                                // 180000 ms countdown with a tick every 1000 ms.
                                if (seconds == 0) seconds = 180;

                                //开始倒计时
                                resetActivity.countDownTimer = resetActivity.new CodeCountDownTimer(seconds*1000, 1000);
                                resetActivity.countDownTimer.start();

                                ToastUtils.showToast(resetActivity, resetActivity.getString(R.string.code_send_success), Toast.LENGTH_SHORT);
                            }
                            else
                                ToastUtils.showToast(resetActivity, jsonRst.optString("message"), Toast.LENGTH_SHORT);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 1:
                {
                    PassResetActivity resetActivity = activityRef.get();
                    String rst = (String) message.obj;

                    // The reset button is re-enabled before parsing, whatever the reply.
                    resetActivity.resetButton.setClickable(true);
                    resetActivity.resetButton.setEnabled(true);

                    if (!TextUtils.equals(rst, "error"))
                    {
                        try
                        {
                            JSONObject jsonRst = new JSONObject(rst);
                            // Unlike the code branch, getInt throws here when ret is absent, so
                            // such a reply only prints a trace.
                            if (jsonRst.getInt("ret") == 1)
                            {
                                ToastUtils.showToast(resetActivity, resetActivity.getString(R.string.pass_reset_success), Toast.LENGTH_LONG);
                                // Finishing returns to the screen that opened this one, such as
                                // LoginActivity.
                                resetActivity.finish();
                            }
                            else
                                ToastUtils.showToast(resetActivity, jsonRst.optString("message"), Toast.LENGTH_SHORT);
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
