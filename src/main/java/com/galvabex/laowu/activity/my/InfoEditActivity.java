/*
 * Lets the user change their avatar and display name, and closes itself when a password change is
 * broadcast. A picked image (request 11) is sent to the system crop action, which writes a square
 * JPEG to cropUri. When the crop returns (request 12), the file is decoded, shown in the icon view
 * and uploaded with what code 2, and a loading dialog is shown. Network replies reach
 * InfoEditHandler on the main looper, which routes what 1 to onInfoEditResult and what 2 to
 * onIconEditResult. On ret 1 each updates userSession and sends a local MY_INFO_EDIT or
 * MY_ICON_EDIT broadcast.
 */
package com.galvabex.laowu.activity.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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

import com.android.volley.toolbox.ImageLoader;
import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.CircleImageView;

import app.ui.BaseActivity;
import app.mine.IconEditClickListener;
import app.mine.InfoEditPassModifyListener;
import app.mine.InfoEditSaveListener;
import app.dialog.UploadProgressDialog;
import app.util.BitmapUtils;
import app.util.NetworkClient;
import app.util.RequestManager;
import app.util.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class InfoEditActivity extends BaseActivity {
    public CircleImageView iconView;
    public EditText nameEdit;
    /**
     * Built lazily by showLoadingDialog and nulled by hideLoadingDialog, so null means no dialog
     * currently exists.
     */
    public UploadProgressDialog loadingDialog;

    /**
     * Passed to NetworkClient as the reply target; each reply's what code picks the result method.
     */
    public InfoEditHandler handler;

    /**
     * Crop output location; set before the crop is launched, read back when request 12 returns,
     * and kept across activity recreation through the saved instance state.
     */
    public Uri cropUri;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or crop skips both steps, leaving the icon untouched.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                // Request 11 carries the picked image's Uri, which becomes the crop input.
                case 11:
                    final Uri uri = data.getData();

                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("crop", "true");
                    // Asks for a 1:1 crop scaled to 1080 by 1080 pixels.
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 1080);
                    intent.putExtra("outputY", 1080);
                    intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
                    // A fixed file name in the app's external files directory, so each crop
                    // overwrites the previous one.
                    cropUri = Uri.fromFile(new File(getExternalFilesDir(null), "crop.jpg"));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
                    // Request code 12 brings the crop result back into this method.
                    startActivityForResult(intent, 12);
                    break;
                case 12:
                    // A missing or undecodable file gives null, and then neither display nor
                    // upload happens.
                    Bitmap cropBm = BitmapFactory.decodeFile(cropUri.getPath());
                    if (cropBm != null) {
                        iconView.setLocalImageBitmap(cropBm);

                        // The upload works on an immutable ARGB_8888 copy, separate from the
                        // bitmap handed to the icon view.
                        Bitmap pngBm = cropBm.copy(Bitmap.Config.ARGB_8888, false);

                        // What code 2 routes the server reply to onIconEditResult.
                        NetworkClient.getInstance().uploadPng(t.apiUrl("/my/icon_edit.php", ""), 2, handler, null, pngBm);

                        // Nothing outside onTouch can close it, so it stays until the upload reply
                        // arrives.
                        showLoadingDialog();
                    }

                    break;
            }
        }
        // Called for every request code, including ones this switch ignores.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the crop location so that a crop finishing after recreation can still find its
        // file.
        if (savedInstanceState != null) {
            cropUri = savedInstanceState.getParcelable("cropUri");
        }

        setContentView(R.layout.activity_staff_edit);
        // Bound to the main looper, so the result methods touch views on the UI thread.
        handler = new InfoEditHandler(getMainLooper(), this);
        // header
        iconView = (CircleImageView) findViewById(R.id.icon);
        // The default icon stands in both while the image loads and when loading fails.
        iconView.setDefaultImageResId(R.drawable.default_icon);
        iconView.setErrorImageResId(R.drawable.default_icon);
        TextView iconEditTv = (TextView) findViewById(R.id.icon_edit);
        iconEditTv.setOnClickListener(new IconEditClickListener(this));
        // info-edit
        nameEdit = (EditText) findViewById(R.id.name);
        ImageLoader imageLoader = RequestManager.getInstance().imageLoader;
        // Shows the current avatar from the stored "photourl" preference through the shared Volley
        // ImageLoader.
        iconView.setImageUrl(userSession.prefs.getString("photourl", ""), imageLoader);
        if (!TextUtils.isEmpty(userSession.getName())) {
            nameEdit.setText(userSession.getName());
            // Puts the cursor after the prefilled name.
            nameEdit.setSelection(userSession.getName().length());
        }
        // layout-submit
        LinearLayout submitLayout = (LinearLayout) findViewById(R.id.layout_submit);
        submitLayout.setOnClickListener(new InfoEditSaveListener(this));
        LinearLayout modifyLayout = (LinearLayout) findViewById(R.id.layout_pass_modify);
        modifyLayout.setOnClickListener(new InfoEditPassModifyListener(this));

        // A password change elsewhere announces itself with MY_PASS_MODIFY; the receiver is
        // unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MY_PASS_MODIFY");
        LocalBroadcastManager.getInstance(this).registerReceiver(passModifyReceiver, intentFilter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate.
        outState.putParcelable("cropUri", cropUri);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any open dialog before the window goes away; the unregister matches the
        // registration in onCreate.
        hideLoadingDialog();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(passModifyReceiver);
    }

    /**
     * Reuses an existing dialog, or builds one that ignores outside touches.
     */
    public final void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new UploadProgressDialog(this, getString(R.string.uploading), R.drawable.upload_anim, R.style.DialogCustom);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    public final void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Dropping the reference makes the next showLoadingDialog build a fresh dialog.
            loadingDialog = null;
        }
    }

    /**
     * Finishes the activity on MY_PASS_MODIFY; null intents, null actions and other actions are
     * ignored.
     */
    public BroadcastReceiver passModifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "MY_PASS_MODIFY":
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Holds the activity weakly so queued replies do not keep a destroyed activity alive; replies
     * that arrive after it is collected are dropped.
     */
    public static class InfoEditHandler extends Handler {
        public final WeakReference<InfoEditActivity> activityRef;

        public InfoEditHandler(Looper looper, InfoEditActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }

            // msg.obj is the raw response string; what 1 is the info edit reply and what 2 is the
            // icon upload reply.
            switch (msg.what) {
                case 1:
                    onInfoEditResult(activityRef.get(), (String) msg.obj);
                    break;
                case 2:
                    onIconEditResult(activityRef.get(), (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hides the dialog before anything else, so it closes on every outcome. An "error" reply
     * returns silently. ret 1 shows a toast, stores the reply's username in the session and
     * broadcasts MY_INFO_EDIT; any other ret toasts the server's message. A parse failure is only
     * printed.
     */
    public static void onInfoEditResult(InfoEditActivity activity, String response) {
        activity.hideLoadingDialog();
        if ("error".equals(response)) {
            return;
        }
        try {
            JSONObject resp = new JSONObject(response);
            int ret = resp.optInt("ret");
            if (ret == 1) {
                ToastUtils.showToast(activity, activity.getString(R.string.edit_complete), Toast.LENGTH_SHORT);
                String username = resp.optString("username");
                activity.userSession.setName(username);

                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("MY_INFO_EDIT");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);
            } else {
                ToastUtils.showToast(activity, resp.optString("message"), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as onInfoEditResult. On ret 1 it stores the new photourl and broadcasts
     * MY_ICON_EDIT with the bitmap the icon view currently shows, encoded as PNG bytes, so
     * receivers get the image without fetching it.
     */
    public static void onIconEditResult(InfoEditActivity activity, String response) {
        activity.hideLoadingDialog();
        if ("error".equals(response)) {
            return;
        }
        try {
            JSONObject resp = new JSONObject(response);
            int ret = resp.optInt("ret");
            if (ret == 1) {
                String photourl = resp.optString("photourl");
                activity.userSession.setPhotoUrl(photourl);

                // The cast expects a BitmapDrawable; any exception here, as in the parse, is
                // caught and printed below.
                BitmapDrawable drawable = (BitmapDrawable) activity.iconView.getDrawable();
                Bitmap bitmap = drawable.getBitmap();
                byte[] pngData = BitmapUtils.toPngBytes(bitmap);

                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("MY_ICON_EDIT");
                broadcastIntent.putExtra("bitmap", pngData);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);
            } else {
                ToastUtils.showToast(activity, resp.optString("message"), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
