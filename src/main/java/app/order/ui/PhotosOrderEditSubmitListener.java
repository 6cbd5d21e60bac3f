package app.order.ui;

import c.t.t;

import shared.helper.Helpers;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.PhotosOrderEditActivity;
import com.galvabex.laowu.model.Photo;

import java.util.HashMap;
import java.util.List;

import app.dialog.UploadProgressDialog;
import app.util.ToastUtils;

/**
 * 提交更新请求至服务器的点击监听器。
 * </p>
 * On click it builds a map of form fields (job, feedesc, supplier and
 * channel) plus the order ID and photo IDs, submits it to the server and
 * shows the upload dialog. If no order has been loaded a simple toast
 * message is presented instead.
 */
public class PhotosOrderEditSubmitListener implements View.OnClickListener
{
    public final PhotosOrderEditActivity activity;

    public PhotosOrderEditSubmitListener(PhotosOrderEditActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // With no order loaded, only a toast is shown and nothing is sent.
        if (activity.order == null)
        {
            ToastUtils.showToast(activity, activity.getString(R.string.getdata_fail), Toast.LENGTH_SHORT);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("porderid", activity.porderId);
        String photoIds;
        if (activity.order == null)
        {
            photoIds = "";
        }
        else
        {
            // Photo ids are joined in list order. For example, p1 and p2 give "p1,p2", and an
            // empty list gives "".
            StringBuilder builder = new StringBuilder();
            List<Photo> photoList = activity.order.getPhotoList();
            for (int i = 0; i < photoList.size(); i++)
            {
                Photo photo = photoList.get(i);
                if (builder.length() > 0)
                {
                    builder.append(",");
                }
                builder.append(photo.getPhotoid());
            }
            photoIds = builder.toString();
        }
        params.put("photoids", photoIds);
        // Helpers.putEditText puts each field's text into params under the given key.
        Helpers.putEditText(activity.jobEdit, params, "job");
        Helpers.putEditText(activity.feedescEdit, params, "feedesc");
        Helpers.putEditText(activity.supplierEdit, params, "supplier");
        // 11 is the request code passed with the request
        Helpers.putEditTextAndGetClient(activity.channelEdit, params, "channel")
                .postForm(t.apiUrl("/order/photos_edit.php", ""), 11, activity.handler, params);
        String message = activity.getString(R.string.updating);
        UploadProgressDialog dialog = activity.loadingDialog;
        // The dialog is created once and reused. A reused dialog only gets its message updated,
        // including the visible text if its view exists.
        if (dialog == null)
        {
            (activity.loadingDialog = new UploadProgressDialog(activity, message, R.drawable.upload_anim, R.style.DialogCustom))
                    .setCanceledOnTouchOutside(false);
        }
        else
        {
            dialog.message = message;
            TextView messageView = dialog.messageText;
            if (messageView != null)
            {
                messageView.setText(message);
            }
        }
        activity.loadingDialog.show();
        // The submit button is disabled while the request is in flight, so it cannot send a second
        // time.
        activity.submitLayout.setEnabled(false);
        activity.submitLayout.setClickable(false);
    }
}
