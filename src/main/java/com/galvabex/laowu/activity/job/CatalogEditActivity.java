/*
 * Edits the catalog's head and tail texts. onCreate fetches the current settings from
 * /laowu/setting.php as message 1, and handleSettingLoaded fills the two fields. submitSetting
 * posts both fields to /laowu/setting_edit.php as message 2. handleSaveResult then broadcasts
 * JOB_CATALOG_EDIT, which makes CatalogActivity reload, and finishes. Both request kinds share one
 * handler and are told apart by the message code.
 */
package com.galvabex.laowu.activity.job;

import shared.helper.Helpers;

import c.t.t;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;


import app.dialog.ConfirmDialog;
import app.ui.BaseActivity;
import app.job.ui.CatalogEditDeleteListener;
import app.job.ui.CatalogEditSaveListener;
import app.util.NetworkClient;
import app.util.ToastUtils;

import com.galvabex.laowu.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class CatalogEditActivity extends BaseActivity
{
    public CatalogEditHandler handler;

    public EditText headEdit;
    public EditText tailEdit;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_catalog_edit);

        handler = new CatalogEditHandler(getMainLooper(), this);

        headEdit = (EditText) findViewById(R.id.head);
        tailEdit = (EditText) findViewById(R.id.tail);

        ((LinearLayout) findViewById(R.id.layout_submit)).setOnClickListener(new CatalogEditSaveListener(this));

        NetworkClient client = NetworkClient.getInstance();
        // Sent after the fields are looked up, since the reply writes into them.
        client.sendGet(t.apiUrl("/laowu/setting.php", ""), 1, handler);
    }

    public static class CatalogEditHandler extends Handler
    {
        public final WeakReference<CatalogEditActivity> activityRef;

        public CatalogEditHandler(Looper looper, CatalogEditActivity activity)
        {
            super(looper);
            activityRef = new WeakReference<CatalogEditActivity>(activity);
        }

        @Override
        public void handleMessage(Message m)
        {
            if (activityRef.get() == null)
                return;

            // 1 is the settings load and 2 is the save reply; other codes are ignored.
            switch (m.what)
            {
                case 1:
                    handleSettingLoaded(activityRef.get(), (String) m.obj);

                    break;
                case 2:
                    handleSaveResult(activityRef.get(), (String) m.obj);

                    break;
            }
        }
    }

    public static void handleSettingLoaded(CatalogEditActivity activity, String result)
    {
        // On failure the fields keep whatever the layout gave them, and no toast is shown.
        if (TextUtils.equals(result, "error"))
            return;

        try
        {
            JSONObject obj = new JSONObject(result);

            if (obj.optInt("ret") == 1)
            {
                JSONObject setting = obj.optJSONObject("setting");
                // A reply without a "setting" object leaves both fields untouched.
                if (setting != null)
                {
                    String head = setting.optString("cataloghead");
                    String tail = setting.optString("catalogtail");

                    activity.headEdit.setText(head);
                    // Cursor goes after the loaded text, for head and likewise tail.
                    activity.headEdit.setSelection(head.length());

                    activity.tailEdit.setText(tail);
                    activity.tailEdit.setSelection(tail.length());
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void handleSaveResult(CatalogEditActivity activity, String result)
    {
        if (TextUtils.equals(result, "error"))
            return;

        try
        {
            JSONObject obj = new JSONObject(result);

            // Only success broadcasts and closes; otherwise the server message is toasted and the
            // form stays for another try.
            if (obj.optInt("ret") == 1)
            {
                Intent intent = new Intent();
                intent.setAction("JOB_CATALOG_EDIT");

                // CatalogActivity listens for this action and reloads its catalog.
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

    /**
     * Shows the confirm_submit prompt, with CatalogEditDeleteListener as the action taken on
     * confirm.
     */
    public static void showConfirmDialog(CatalogEditActivity activity)
    {
        ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(R.string.confirm_submit));
        dialog.confirmListener = new CatalogEditDeleteListener(activity);
        dialog.show();
    }

    public static void submitSetting(CatalogEditActivity activity)
    {
        // Form fields go into map under the keys "head" and "tail".
        HashMap<String, String> map = new HashMap<String, String>();

        Helpers.putEditText(activity.headEdit, map, "head");
        // The second helper also returns the client whose postForm sends the map; its reply comes
        // back as message 2 to handleSaveResult.
        Helpers.putEditTextAndGetClient(activity.tailEdit, map, "tail").postForm(t.apiUrl("/laowu/setting_edit.php", ""), 2, activity.handler, map);
    }
}
