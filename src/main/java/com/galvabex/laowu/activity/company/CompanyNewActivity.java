/*
 * Creates a company, or re-uploads the certificate photo when a Laowu arrives in the "laowuInfo"
 * extra. Picking a photo returns through onActivityResult with request 11, which shows the file
 * locally. Submitting is wired to CompanyNewSaveListener, and the reply is posted to NewHandler as
 * message 1. On success the session is filled with owner 1 and a local COMPANY_CREATE broadcast is
 * sent. CompanyInfoActivity is then opened and this screen finishes. loadingDialog is shared
 * state: it is dismissed both when a reply arrives and in onDestroy.
 */
package com.galvabex.laowu.activity.company;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import c.t.t;

import app.dialog.UploadProgressDialog;
import app.ui.BaseActivity;
import app.company.listener.CompanyNewSaveListener;
import app.company.listener.UploadClickListener;
import app.util.RequestManager;
import app.util.ToastUtils;

import com.android.volley.toolbox.ImageLoader;
import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.MyNetworkImageView;
import com.galvabex.laowu.model.Laowu;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class CompanyNewActivity extends BaseActivity
{
    public NewHandler handler;

    public TextView uploadText;
    public MyNetworkImageView certImage;
    public EditText nameInput;

    /**
     * Shown from outside this class; every dismiss site null-checks it and then clears it, so it
     * is never dismissed twice.
     */
    public UploadProgressDialog loadingDialog;

    /**
     * Set by UploadClickListener when a certificate photo is being picked.
     */
    public boolean uploadPending = false;
    /**
     * Null means a new company is being created; non-null means an existing one is being edited,
     * which drives the prefill in onCreate and the success toast wording.
     */
    public Laowu laowu;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled picks change nothing, but super.onActivityResult is still called below for
        // every result.
        if (resultCode != RESULT_CANCELED)
        {
            switch (requestCode)
            {
                case 11:
                    String photoPath = t.uriPath(data.getData(), this);
                    // An empty path shows the pick_photo_error toast and leaves the current image
                    // and label as they were.
                    if (!TextUtils.isEmpty(photoPath))
                    {
                        // The file is decoded at full size and shown as a local bitmap, and the
                        // label switches to the re-upload text.
                        Bitmap bm = BitmapFactory.decodeFile(photoPath);
                        certImage.setLocalImageBitmap(bm);
                        certImage.setVisibility(View.VISIBLE);
                        uploadText.setText(getString(R.string.reupload));
                    }
                    else
                    {
                        ToastUtils.showToast(this, getString(R.string.pick_photo_error), Toast.LENGTH_SHORT);
                    }

                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_company_new);

        handler = new NewHandler(getMainLooper(), this);

        // The extra is optional; without it laowu stays null and the form starts empty.
        if (getIntent().hasExtra("laowuInfo"))
            laowu = (Laowu) getIntent().getSerializableExtra("laowuInfo");

        nameInput = (EditText) findViewById(R.id.name);
        certImage = (MyNetworkImageView) findViewById(R.id.cert);
        uploadText = (TextView) findViewById(R.id.upload);

        if (laowu != null)
        {
            nameInput.setText(laowu.getName());
            // Puts the cursor after the prefilled name.
            nameInput.setSelection(laowu.getName().length());

            // The existing certificate is fetched from its URL through the shared Volley
            // ImageLoader.
            ImageLoader imageLoader = RequestManager.getInstance().imageLoader;
            certImage.loadImage(laowu.getCertphotourl(), imageLoader);
            certImage.setVisibility(View.VISIBLE);

            uploadText.setText(getString(R.string.reupload));
        }

        uploadText.setOnClickListener(new UploadClickListener(this));

        ((LinearLayout) findViewById(R.id.layout_submit)).setOnClickListener(new CompanyNewSaveListener(this));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Dismissing here keeps a dialog from staying attached to the window of a destroyed
        // activity.
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public static class NewHandler extends Handler
    {
        public final WeakReference<CompanyNewActivity> activityRef;

        public NewHandler(Looper looper, CompanyNewActivity activity)
        {
            super(looper);
            activityRef = new WeakReference<CompanyNewActivity>(activity);
        }

        @Override
        public void handleMessage(Message m)
        {
            if (activityRef.get() == null)
                return;

            switch (m.what)
            {
                case 1:
                    CompanyNewActivity activity = activityRef.get();
                    String result = (String) m.obj;

                    // Closed before the result is checked, so it also goes away on "error" or
                    // unparsable replies.
                    if (activity.loadingDialog != null)
                    {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }

                    if ("error".equals(result))
                        return;

                    try
                    {
                        JSONObject obj = new JSONObject(result);

                        if (obj.optInt("ret") == 1)
                        {
                            // The toast depends on the mode: null laowu gives the create message,
                            // otherwise the re-upload message.
                            if (activity.laowu == null)
                                ToastUtils.showToast(activity, activity.getString(R.string.create_company_complete), Toast.LENGTH_SHORT);
                            else
                                ToastUtils.showToast(activity, activity.getString(R.string.reupload_complete), Toast.LENGTH_SHORT);

                            JSONObject jsonInfo = obj.optJSONObject("laowuInfo");
                            if (jsonInfo != null)
                            {
                                activity.userSession.setLaowuId(jsonInfo.optInt("laowuid", 0));
                                activity.userSession.setLaowu(jsonInfo.optString("name"));
                                // The creator is recorded as owner 1. State comes from the reply
                                // and defaults to 0 when missing.
                                activity.userSession.setOwner(1);
                                activity.userSession.setLaowuState(jsonInfo.optInt("state"));
                                activity.userSession.setVipDate(jsonInfo.optString("vipdate"));
                                activity.userSession.setStaffNum(jsonInfo.optInt("staffnum"));
                                activity.userSession.setMaxNum(jsonInfo.optInt("maxnum"));
                            }

                            Intent intent = new Intent();
                            intent.setAction("COMPANY_CREATE");
                            // NoCompanyActivity finishes on COMPANY_CREATE, so that screen is not
                            // left behind.
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                            // The info screen is started before finish(), so Back from it does not
                            // return to this form.
                            Intent newIntent = new Intent(activity, CompanyInfoActivity.class);
                            activity.startActivity(newIntent);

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

                    break;
            }
        }
    }
}
