/*
 * Opens the photos-order edit screen for the order shown in PhotosOrderDetailActivity, passing its
 * porderid as an extra, and then closes the activity's menu window.
 */
package app.order.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.order.PhotosOrderDetailActivity;
import com.galvabex.laowu.activity.order.PhotosOrderEditActivity;

// 修改订单按钮点击 (PhotosOrderDetailActivity)
public class PhotosOrderDetailEditClick implements View.OnClickListener {
    public final PhotosOrderDetailActivity activity;

    public PhotosOrderDetailEditClick(PhotosOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Without a loaded order the click does nothing, and the menu window stays open.
        if (activity.order == null) return;
        Intent intent = new Intent(activity, PhotosOrderEditActivity.class);
        intent.putExtra("porderid",  activity.order.getPorderid());
        activity.startActivity(intent);
        activity.menuWindow.dismiss();
    }
}
