/*
 * Drives the login screen. The button handler checks that both fields are filled in and that the
 * mobile number passes t.isMobile, then posts the credentials with device details to
 * /login/login.php and disables the button. The reply reaches LoginHandler on the main looper,
 * which re-enables the button, stores the staffInfo and laowuInfo fields in userSession,
 * broadcasts LOGIN, opens IndexActivity and finishes. Links open RegActivity or PassResetActivity.
 * regReceiver is registered between onCreate and onDestroy and copies the mobile number from a REG
 * broadcast into the input.
 */
package com.galvabex.laowu.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import c.t.t;

import app.ui.BaseActivity;
import app.util.NetworkClient;
import app.util.ToastUtils;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.IndexActivity;
import com.galvabex.laowu.activity.MyApplication;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录页面
 *
 */
public class LoginActivity extends BaseActivity
{
    /**
     * Created in onCreate and passed to NetworkClient together with the login request; it holds
     * this activity only weakly.
     */
    public LoginHandler handler;
    public EditText mobileInput;
    public EditText passwdInput;
    /**
     * Public so the static LoginHandler can turn the button back on through its activity
     * reference.
     */
    public TextView loginButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Bound to the main looper, so handleMessage runs on the UI thread and may touch views
        // directly.
        handler = new LoginHandler(getMainLooper(), this);

        mobileInput = (EditText) findViewById(R.id.mobile);
        passwdInput = (EditText) findViewById(R.id.passwd);

        loginButton = findViewById(R.id.login);
        loginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                t.hideKeyboard(LoginActivity.this, view);

                // Text is read as typed, without trimming, so a field holding only spaces passes
                // the emptiness check below.
                String mobile = mobileInput.getText().toString();
                String passwd = passwdInput.getText().toString();

                // Checks run in order: any empty field shows input_login_info first, and only a
                // filled-in mobile that t.isMobile rejects shows mobile_error.
                if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(passwd))
                    ToastUtils.showToast(LoginActivity.this, getString(R.string.input_login_info), Toast.LENGTH_SHORT);
                else if (!t.isMobile(mobile))
                    ToastUtils.showToast(LoginActivity.this, getString(R.string.mobile_error), Toast.LENGTH_SHORT);
                else
                {
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", mobile);
                    params.put("passwd", passwd);
                    // Device brand, model, product and API level are sent with the credentials;
                    // the API level goes as text, e.g. 33 becomes "33".
                    params.put("brand", Build.BRAND);
                    params.put("model", Build.MODEL);
                    params.put("product", Build.PRODUCT);
                    params.put("sdk", Build.VERSION.SDK_INT+"");

                    // Disabled so repeated taps cannot post a second login; LoginHandler's case 1
                    // turns it back on when the reply arrives.
                    loginButton.setEnabled(false);
                    loginButton.setClickable(false);

                    // The 1 passed here is the same number LoginHandler switches on; messages with
                    // any other what value are ignored there.
                    NetworkClient.getInstance().postForm(t.apiUrl("/login/login.php", ""), 1, handler, params);
                }
            }
        });

        // reg and reg2 both open the same RegActivity; a completed registration comes back through
        // regReceiver.
        TextView reg = findViewById(R.id.reg);
        reg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(LoginActivity.this, RegActivity.class);
                startActivity(intent);
            }
        });

        TextView reg2 = findViewById(R.id.reg2);
        reg2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(LoginActivity.this, RegActivity.class);
                startActivity(intent);
            }
        });

        TextView resetPass = findViewById(R.id.reset_pass);
        resetPass.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(LoginActivity.this, PassResetActivity.class);
                startActivity(intent);
            }
        });

        //注册广播监听器
        IntentFilter filter = new IntentFilter();
        // Only REG is listened for. The receiver goes on the app-wide LocalBroadcastManager
        // instance, the same one RegActivity sends through, and must be removed in onDestroy.
        filter.addAction("REG");
        LocalBroadcastManager.getInstance(MyApplication.appContext).registerReceiver(regReceiver, filter);
    }

    @Override
    public void onDestroy()
    {
        // After the superclass teardown the receiver is unregistered, so the shared manager no
        // longer holds this destroyed activity.
        super.onDestroy();

        //反注册广播监听器
        LocalBroadcastManager.getInstance(MyApplication.appContext).unregisterReceiver(regReceiver);
    }

    //登录handler
    public static class LoginHandler extends Handler
    {
        /**
         * Weak so that a reply arriving after the activity is gone does not keep it in memory.
         */
        public final WeakReference<LoginActivity> activityRef;

        public LoginHandler(Looper looper, LoginActivity activity) {
            super(looper);

            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message)
        {
            // A cleared reference means the activity has been collected, so the reply is dropped
            // without touching any view.
            if (activityRef.get() == null) return;

            switch (message.what)
            {
                case 1:
                {
                    LoginActivity loginActivity = activityRef.get();
                    // The network result arrives as a String in obj; the literal "error" marks a
                    // failed request and skips all parsing.
                    String rst = (String) message.obj;

                    // Re-enabled before any parsing, so every reply, including "error" and
                    // unparsable text, lets the user try again.
                    loginActivity.loginButton.setEnabled(true);
                    loginActivity.loginButton.setClickable(true);

                    if (!TextUtils.equals("error", rst))
                    {
                        // Fallback text, used only when a rejected reply carries no message field.
                        String message0 = loginActivity.getString(R.string.login_error);

                        try
                        {
                            JSONObject jsonRst = new JSONObject(rst);
                            // getInt throws when ret is missing or not a number, and the catch
                            // below then prints the trace with no toast. Any ret other than 1
                            // counts as a rejection.
                            if (jsonRst.getInt("ret") == 1)
                            {
                                JSONObject staffInfo = jsonRst.optJSONObject("staffInfo");
                                if (staffInfo != null)
                                {
                                    String staffid = staffInfo.optString("staffid");
                                    String name = staffInfo.optString("username");
                                    String mobile = staffInfo.optString("mobile");
                                    String photoUrl = staffInfo.optString("photourl");
                                    String appToken = staffInfo.optString("apptoken");
                                    // optInt and optString give 0 and "" for absent keys, so
                                    // missing fields are stored as those defaults.
                                    int laowuid = staffInfo.optInt("laowuid");
                                    int state = staffInfo.optInt("state");

                                    // staffid and apptoken are written through the raw editor and
                                    // committed; the other fields go through userSession setters.
                                    loginActivity.userSession.editor.putString("staffid", staffid);
                                    loginActivity.userSession.editor.commit();
                                    loginActivity.userSession.setName(name);
                                    loginActivity.userSession.setMobile(mobile);
                                    loginActivity.userSession.setPhotoUrl(photoUrl);
                                    loginActivity.userSession.setLaowuId(laowuid);
                                    loginActivity.userSession.setStaffState(state);
                                    loginActivity.userSession.editor.putString("apptoken", appToken);
                                    loginActivity.userSession.editor.commit();
                                }

                                JSONObject laowuInfo = jsonRst.optJSONObject("laowuInfo");
                                if (laowuInfo != null)
                                {
                                    String laowu = laowuInfo.optString("name");
                                    int state = laowuInfo.optInt("state");
                                    String vipDate = laowuInfo.optString("vipdate");
                                    int staffNum = laowuInfo.optInt("staffnum");
                                    int maxNum = laowuInfo.optInt("maxnum");
                                    String logoUrl = laowuInfo.optString("logophotourl");

                                    loginActivity.userSession.setLaowu(laowu);
                                    loginActivity.userSession.setLaowuState(state);
                                    loginActivity.userSession.setVipDate(vipDate);
                                    loginActivity.userSession.setStaffNum(staffNum);
                                    loginActivity.userSession.setMaxNum(maxNum);
                                    loginActivity.userSession.setLogoUrl(logoUrl);
                                    // The owner is the staff whose id is the company's staffid.
                                    String ownerId = laowuInfo.optString("staffid");
                                    // Sets 1 only when the session's staff id and laowuInfo's
                                    // staffid are the same string, e.g. "17" and "17", otherwise
                                    // 0. The session id is read after the staffInfo block above
                                    // may have written it.
                                    loginActivity.userSession.setOwner(TextUtils.equals(loginActivity.userSession.getStaffId(), ownerId) ? 1 : 0);
                                }

                                //发送登录广播接收器
                                Intent loginIntent = new Intent();
                                // Announces the successful login to local receivers registered for
                                // LOGIN.
                                loginIntent.setAction("LOGIN");
                                LocalBroadcastManager.getInstance(loginActivity).sendBroadcast(loginIntent);

                                Intent intent = new Intent(loginActivity, IndexActivity.class);
                                // applyStaffNum is 0 when the reply lacks it, since optInt
                                // supplies that default.
                                intent.putExtra("applyStaffNum", jsonRst.optInt("applyStaffNum"));
                                loginActivity.startActivity(intent);
                                // Finishing removes the login screen, so it is not left under
                                // IndexActivity.
                                loginActivity.finish();
                            }
                            else
                                ToastUtils.showToast(loginActivity, jsonRst.optString("message", message0), Toast.LENGTH_SHORT);
                        }
                        catch (Exception e)
                        {
                            // Parse failures and a missing ret end here with only a stack trace;
                            // the button has already been re-enabled.
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
        }
    }

    //注册接收器
    public BroadcastReceiver regReceiver = new BroadcastReceiver()
    {
        // The receiver is an instance field created with the activity, so it exists before
        // onCreate registers it; it writes straight into mobileInput.
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null && intent.getAction() != null)
            {
                String action = intent.getAction();

                switch (action)
                {
                    case "REG":
                    {
                        String mobile = intent.getStringExtra("mobile");
                        // A REG broadcast without a mobile extra leaves the field unchanged.
                        // Otherwise the number replaces the text and the cursor moves to its end,
                        // e.g. to position 11 for an 11-character number.
                        if (mobile != null)
                        {
                            mobileInput.setText(mobile);
                            mobileInput.setSelection(mobile.length());
                        }
                        break;
                    }
                }
            }
        }
    };
}
