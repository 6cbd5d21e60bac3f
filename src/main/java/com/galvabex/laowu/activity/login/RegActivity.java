/*
 * Runs the registration form. The listener classes, given this activity, start the code and submit
 * requests, and RegHandler receives the replies on the main looper with what 1 for the code and
 * what 2 for registration. A successful code request starts RegCountDownTimer, which keeps the
 * send button disabled with the seconds left until it finishes; onDestroy cancels it. A successful
 * registration broadcasts REG with the typed mobile number, which LoginActivity's receiver copies
 * into its field, and then finishes. onCreate also builds the terms sentence with two clickable
 * spans.
 */
package com.galvabex.laowu.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.BaseActivity;
import app.login.ui.RegPrivacyLinkListener;
import app.login.ui.RegSendCodeListener;
import app.login.ui.RegSubmitListener;
import app.login.ui.RegTermsLinkListener;
import app.util.ToastUtils;
import app.dialog.TermsClickSpan;

import com.galvabex.laowu.R;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 填写注册信息页面
 *
 */
public class RegActivity extends BaseActivity
{
    public RegHandler handler;
    /**
     * Null until a code is sent, replaced on each successful send, and cancelled and cleared in
     * onDestroy.
     */
    public RegCountDownTimer countDownTimer;
    public EditText mobileInput;
    public EditText codeInput;
    public EditText nameInput;
    public EditText passwdInput;
    public EditText rePassInput;
    public TextView codeSendButton;
    public TextView regButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);

        dismissOnStop = false;
        handler = new RegHandler(getMainLooper(), this);

        mobileInput = findViewById(R.id.mobile);
        nameInput   = findViewById(R.id.name);
        codeInput   = findViewById(R.id.code);
        passwdInput = findViewById(R.id.passwd);
        rePassInput = findViewById(R.id.re_pass);

        //发送验证码按钮
        codeSendButton = findViewById(R.id.send);
        codeSendButton.setOnClickListener(new RegSendCodeListener(this));

        //注册按钮
        regButton = findViewById(R.id.reg);
        regButton.setOnClickListener(new RegSubmitListener(this));

        TextView termsPrivacyLink = findViewById(R.id.terms_privacy);
        // Both link words are found with indexOf inside user_read_terms, so each must appear there
        // verbatim; a miss gives -1 and setSpan rejects the negative start. Only the first
        // occurrence is linked. E.g. in "Read Terms and Privacy" with terms1 "Terms", the span
        // runs from 5 to 10.
        String terms_privacyTemps = getString(R.string.user_read_terms);
        SpannableStringBuilder spannableTerms = new SpannableStringBuilder(terms_privacyTemps);
        // Each span is built with the main color and gets its own listener, one for the terms text
        // and one for the privacy text.
        TermsClickSpan clickableSpan1 = new TermsClickSpan(ContextCompat.getColor(this, R.color.main));
        clickableSpan1.listener = new RegTermsLinkListener(this);
        String terms1 = getString(R.string.terms1);
        int start1 = terms_privacyTemps.indexOf(terms1);
        spannableTerms.setSpan(clickableSpan1, start1, start1+terms1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TermsClickSpan clickableSpan2 = new TermsClickSpan(ContextCompat.getColor(this, R.color.main));
        clickableSpan2.listener = new RegPrivacyLinkListener(this);
        String privacy1 = getString(R.string.privacy1);
        int start2 = terms_privacyTemps.indexOf(privacy1);
        spannableTerms.setSpan(clickableSpan2, start2, start2+privacy1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsPrivacyLink.setText(spannableTerms);
        // LinkMovementMethod lets the TextView pass taps on to the clickable spans; the
        // transparent highlight hides the pressed-link background.
        termsPrivacyLink.setMovementMethod(LinkMovementMethod.getInstance());
        termsPrivacyLink.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Cancelling stops ticks from updating codeSendButton after destruction; the timer is null
        // when no code was sent.
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    //验证码倒计时
    public class RegCountDownTimer extends CountDownTimer
    {
        /**
         * An inner class, so its callbacks can reach codeSendButton and the resources of the
         * owning RegActivity.
         */
        public RegCountDownTimer(long millisInFuture, long countDownInterval)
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
            codeSendButton.setTextColor(ContextCompat.getColor(RegActivity.this, R.color.main));
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Each tick reapplies the disabled grey look. The text is whole seconds left, e.g.
            // 125900 ms shows 125 followed by code_input.
            codeSendButton.setBackgroundResource(R.drawable.layer_unable);
            codeSendButton.setTextColor(ContextCompat.getColor(RegActivity.this, R.color.gray_999));
            codeSendButton.setClickable(false);
            codeSendButton.setEnabled(false);

            String text = (millisUntilFinished / 1000) + getString(R.string.code_input);
            codeSendButton.setText(text);
        }
    }

    //注册handler
    public static class RegHandler extends Handler
    {
        public final WeakReference<RegActivity> activityRef;

        public RegHandler(Looper looper, RegActivity activity) {
            super(looper);

            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message)
        {
            if (activityRef.get() == null) return;

            switch (message.what)
            {
                case 1:
                {
                    RegActivity regActivity = activityRef.get();
                    String rst = (String) message.obj;

                    // Re-enabled on every what-1 reply; after a successful send, the timer's ticks
                    // disable it again.
                    regActivity.codeSendButton.setClickable(true);
                    regActivity.codeSendButton.setEnabled(true);

                    if (!TextUtils.equals(rst, "error"))
                    {
                        try
                        {
                            JSONObject jsonRst = new JSONObject(rst);
                            if (jsonRst.optInt("ret") == 1)
                            {
                                int seconds = jsonRst.optInt("seconds");
                                // optInt yields 0 for a missing seconds field, so the countdown
                                // falls back to 180 s, i.e. 180000 ms in 1000 ms steps.
                                if (seconds == 0) seconds = 180;

                                //开始倒计时
                                regActivity.countDownTimer = regActivity.new RegCountDownTimer(seconds*1000, 1000);
                                regActivity.countDownTimer.start();

                                ToastUtils.showToast(regActivity, regActivity.getString(R.string.code_send_success), Toast.LENGTH_SHORT);
                            }
                            else
                                ToastUtils.showToast(regActivity, jsonRst.optString("message"), Toast.LENGTH_SHORT);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 2:
                {
                    RegActivity regActivity = activityRef.get();
                    String rst = (String) message.obj;

                    // The register button is re-enabled for every what-2 reply.
                    regActivity.regButton.setClickable(true);
                    regActivity.regButton.setEnabled(true);

                    // There is no "error" check in this branch: that text fails JSON parsing and
                    // ends in the catch with only a stack trace.
                    try
                    {
                        JSONObject jsonRst = new JSONObject(rst);
                        if (jsonRst.optInt("ret") == 1)
                        {
                            ToastUtils.showToast(regActivity, regActivity.getString(R.string.reg_complete), Toast.LENGTH_LONG);

                            Intent intent = new Intent();
                            intent.setAction("REG");
                            // The mobile number is read from the field when the reply arrives, not
                            // from the submitted request, and is sent as the mobile extra that
                            // LoginActivity's receiver reads.
                            intent.putExtra("mobile", regActivity.mobileInput.getText().toString());
                            LocalBroadcastManager.getInstance(regActivity).sendBroadcast(intent);

                            // Finishing returns to the screen that opened registration, where the
                            // REG broadcast has filled in the number.
                            regActivity.finish();
                        }
                        else
                            ToastUtils.showToast(regActivity, jsonRst.optString("message"), Toast.LENGTH_SHORT);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }
}
