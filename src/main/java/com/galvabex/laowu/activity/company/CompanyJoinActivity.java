/*
 * Lets a user join an existing company by entering a code. The submit button is wired to
 * CompanyJoinSaveListener, and replies arrive on the main looper as message 1 to JoinHandler as a
 * String. JoinHandler passes each reply to handleJoinResult. On success, that method stores the
 * returned company fields in the user session as a non-owner. It then sends a local COMPANY_JOIN
 * broadcast, which NoCompanyActivity listens for, and finishes this screen.
 */
package com.galvabex.laowu.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.BaseActivity;
import app.company.listener.CompanyJoinSaveListener;
import app.util.ToastUtils;

import com.galvabex.laowu.R;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class CompanyJoinActivity extends BaseActivity
{
    /**
     * Set in onCreate, so it is null before then; results reach the activity only as messages
     * posted to this handler.
     */
    public JoinHandler handler;

    public EditText codeInput;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_company_join);

        // Bound to the main looper so handleMessage runs on the UI thread, where toasts, session
        // updates and finish() are made.
        handler = new JoinHandler(getMainLooper(), this);

        codeInput = (EditText) findViewById(R.id.code);

        ((LinearLayout) findViewById(R.id.layout_submit)).setOnClickListener(new CompanyJoinSaveListener(this));
    }

    /**
     * Holds the activity only weakly, so a reply still queued after the screen is gone does not
     * keep it alive.
     */
    public static class JoinHandler extends Handler
    {
        public final WeakReference<CompanyJoinActivity> activityRef;

        public JoinHandler(Looper looper, CompanyJoinActivity activity)
        {
            super(looper);
            activityRef = new WeakReference<CompanyJoinActivity>(activity);
        }

        @Override
        public void handleMessage(Message m)
        {
            // The activity may already have been collected; the message is then dropped without
            // any effect.
            if (activityRef.get() == null)
                return;

            switch (m.what)
            {
                case 1:
                    // Only what 1 is handled, and its obj must be a String; other message codes
                    // are ignored.
                    handleJoinResult(activityRef.get(), (String) m.obj);

                    break;
            }
        }
    }

    public static void handleJoinResult(CompanyJoinActivity activity, String result)
    {
        // The literal "error" marks a failed request and is dropped silently, with no toast.
        if ("error".equals(result))
            return;

        try
        {
            JSONObject obj = new JSONObject(result);

            // optInt yields 0 when "ret" is missing or not a number, so such replies take the
            // failure branch and toast "message".
            if (obj.optInt("ret") == 1)
            {
                ToastUtils.showToast(activity, activity.getString(R.string.join_company_complete), Toast.LENGTH_SHORT);

                // If "laowuInfo" is absent the session is left unchanged, but the broadcast and
                // finish still happen.
                JSONObject jsonInfo = obj.optJSONObject("laowuInfo");
                if (jsonInfo != null)
                {
                    activity.userSession.setLaowuId(jsonInfo.optInt("laowuid", 0));
                    activity.userSession.setLaowu(jsonInfo.optString("name"));
                    // Owner 0 and state 1 are fixed here rather than read from the reply;
                    // CompanyNewActivity instead sets owner 1 and reads the state.
                    activity.userSession.setOwner(0);
                    activity.userSession.setLaowuState(1);
                    activity.userSession.setVipDate(jsonInfo.optString("vipdate"));
                    activity.userSession.setStaffNum(jsonInfo.optInt("staffnum"));
                    activity.userSession.setMaxNum(jsonInfo.optInt("maxnum"));
                }

                Intent intent = new Intent();
                intent.setAction("COMPANY_JOIN");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                activity.finish();
            }
            else
            {
                ToastUtils.showToast(activity, obj.optString("message"), Toast.LENGTH_SHORT);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
