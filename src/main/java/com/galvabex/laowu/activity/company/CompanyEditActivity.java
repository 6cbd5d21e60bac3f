/*
 * Lets the user change the company logo and name and reports each change to other screens. Picking
 * a gallery image (request 11) starts a square crop into a local file. The crop result (request
 * 12) is decoded, shown in the logo view and uploaded while a progress dialog is up. Network
 * replies arrive as Messages on the main looper at CompanyEditHandler, which sends what 1 to the
 * name handler and what 2 to the logo handler. On success these handlers update userSession and
 * send local broadcasts. photoUri goes into the saved instance state because the crop result can
 * reach a re-created activity.
 */
package com.galvabex.laowu.activity.company;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.CircleImageView;
import com.galvabex.laowu.model.Laowu;

import com.android.volley.toolbox.ImageLoader;
import app.company.listener.CompanyEditSaveListener;
import app.company.listener.EditLogoClickListener;
import app.dialog.UploadProgressDialog;
import app.ui.BaseActivity;
import app.util.BitmapUtils;
import app.util.NetworkClient;
import app.util.RequestManager;
import app.util.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class CompanyEditActivity extends BaseActivity {
    /**
     * Created in onCreate before any upload can start, and passed to NetworkClient so upload
     * replies are handled on the main thread.
     */
    public CompanyEditActivity.CompanyEditHandler handler;

    public Laowu laowu;

    public CircleImageView logoView;

    public EditText nameEdit;

    /**
     * Set when the crop is launched for request 11 and read back for request 12. It goes through
     * onSaveInstanceState and onCreate so it survives re-creation between those two steps.
     */
    public Uri photoUri;

    /**
     * Built lazily by showUploadDialog and set back to null on dismiss, so each upload after a
     * dismiss gets a fresh dialog.
     */
    public UploadProgressDialog uploadDialog;

    /**
     * Holds the activity through a WeakReference, so a pending reply does not keep it reachable.
     * If the activity has already been collected, the message is dropped.
     */
    public static class CompanyEditHandler extends Handler {
        public final WeakReference<CompanyEditActivity> activityRef;

        public CompanyEditHandler(Looper looper, CompanyEditActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final CompanyEditActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    String nameStr = (String) msg.obj;
                    handleNameEditResult(activity, nameStr);
                    break;
                case 2:
                    String logoStr = (String) msg.obj;
                    handleLogoEditResult(activity, logoStr);
                    break;
            }
        }
    }

    /**
     * Closes the progress dialog first, whatever the outcome. A reply equal to "error" is ignored
     * without feedback. Otherwise ret 1 stores the returned name in the session before
     * COMPANY_INFO_EDIT is sent, so receivers that read the session see the new name. Any other
     * ret shows the server's message, and a parse failure is only logged.
     */
    public static void handleNameEditResult(CompanyEditActivity activity, String nameStr) {
        activity.dismissUploadDialog();
        if (!"error".equals(nameStr)) {
            JSONObject itemJson;
            try {
                itemJson = new JSONObject(nameStr);
                int ret = itemJson.optInt("ret");
                if (ret == 1) {
                    ToastUtils.showToast(activity, activity.getString(R.string.edit_complete), Toast.LENGTH_SHORT);
                    String companyName = itemJson.optString("name");
                    activity.userSession.setLaowu(companyName);
                    Intent intent = new Intent();
                    intent.setAction("COMPANY_INFO_EDIT");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                } else {
                    ToastUtils.showToast(activity, itemJson.optString("message"), Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On ret 1, saves the new logo URL to the session. The bitmap already in logoView, placed
     * there before the upload, is re-encoded to PNG and sent with COMPANY_LOGO_EDIT, so receivers
     * can show it without downloading it.
     */
    public static void handleLogoEditResult(CompanyEditActivity activity, String logoStr) {
        activity.dismissUploadDialog();
        if (!"error".equals(logoStr)) {
            JSONObject itemJson;
            try {
                itemJson = new JSONObject(logoStr);
                int ret = itemJson.optInt("ret");
                if (ret == 1) {
                    String logoUrl = itemJson.optString("logophotourl");
                    activity.userSession.setLogoUrl(logoUrl);

                    Drawable drawable = activity.logoView.getDrawable();
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    byte[] bitmap = BitmapUtils.toPngBytes(bitmapDrawable.getBitmap());

                    Intent intent = new Intent();
                    intent.setAction("COMPANY_LOGO_EDIT");
                    intent.putExtra("bitmap", bitmap);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                } else {
                    ToastUtils.showToast(activity, itemJson.optString("message"), Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or crop is ignored. The two request codes chain: 11 is the gallery pick
        // that launches the crop, and 12 is the finished crop.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                // 如果是直接从相册获取
                case 11: {
                    Uri photoUri = data.getData();
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(photoUri, "image/*");
                    // crop为true是设置在开启的intent中设置显示的view可以剪裁
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);//设置剪裁区域横向比例
                    intent.putExtra("aspectY", 1);//设置剪裁区域纵向比例
                    intent.putExtra("outputX", 1080);//设置剪裁区域横向像素
                    intent.putExtra("outputY", 1080);//设置剪裁区域纵向像素
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    // Crop output always goes to the same file in app-specific external storage,
                    // so each crop overwrites the last one.
                    File cropFile = new File(getExternalFilesDir(null), "crop.jpg");
                    photoUri = Uri.fromFile(cropFile);
                    // Copied into the field because request 12 reads the crop from this file
                    // rather than from the returned Intent.
                    this.photoUri = photoUri;
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(intent, 12);
                    break;
                }
                case 12: {
                    //拿到剪切数据
                    Bitmap bitmap = BitmapFactory.decodeFile(this.photoUri.getPath());
                    // decodeFile gives null when the crop file is missing or unreadable; in that
                    // case nothing is shown and nothing is uploaded.
                    if (bitmap != null) {
                        logoView.setLocalImageBitmap(bitmap);

                        // The upload uses an immutable ARGB_8888 copy while the original bitmap
                        // stays on screen. Request code 2 routes the reply to
                        // handleLogoEditResult.
                        Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                        final String url = t.apiUrl("/laowu/logo_edit.php", "");
                        NetworkClient.getInstance().uploadPng(url, 2, handler, null, newBitmap);
                        showUploadDialog();
                    }
                    break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the crop target so a request 12 result after re-creation can still find the
        // file.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }

        setContentView(R.layout.activity_company_edit);

        handler = new CompanyEditHandler(getMainLooper(), CompanyEditActivity.this);

        Intent intent = getIntent();
        // Can be null if the extra is absent; the logo and name fields then keep their defaults.
        laowu = (Laowu) intent.getSerializableExtra("laowuInfo");

        logoView = findViewById(R.id.logo);
        logoView.setDefaultImageResId(R.drawable.default_logo);
        logoView.setErrorImageResId(R.drawable.default_logo);

        TextView logoEdit = findViewById(R.id.logo_edit);
        logoEdit.setOnClickListener(new EditLogoClickListener(CompanyEditActivity.this));

        nameEdit = findViewById(R.id.name);

        LinearLayout submitLayout = findViewById(R.id.layout_submit);
        submitLayout.setOnClickListener(new CompanyEditSaveListener(CompanyEditActivity.this));

        if (laowu != null) {
            final ImageLoader imageOptions = RequestManager.getInstance().imageLoader;
            logoView.setImageUrl(laowu.getLogophotourl(), imageOptions);

            if (!TextUtils.isEmpty(laowu.getName())) {
                nameEdit.setText(laowu.getName());
                // Puts the cursor after the prefilled name.
                nameEdit.setSelection(laowu.getName().length());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any dialog still showing when the activity goes away before the reply. A later
        // reply finds uploadDialog null and does nothing.
        dismissUploadDialog();
    }

    /**
     * Reuses the existing dialog when one is open; touches outside it do not close it.
     */
    public final void showUploadDialog() {
        if (uploadDialog == null) {
            uploadDialog = new UploadProgressDialog(CompanyEditActivity.this, getString(R.string.uploading), R.drawable.upload_anim, R.style.DialogCustom);
            uploadDialog.setCanceledOnTouchOutside(false);
        }
        uploadDialog.show();
    }

    public final void dismissUploadDialog() {
        if (uploadDialog != null) {
            uploadDialog.dismiss();
            uploadDialog = null;
        }
    }
}
