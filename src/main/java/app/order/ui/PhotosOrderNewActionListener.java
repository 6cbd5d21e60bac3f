/*
 * Opens the date picker of the photo order draft screen through
 * PhotosOrderNewActivity.showDatePicker whenever the bound view is clicked.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.PhotosOrderNewActivity;

/*
 *  照片工单暂存页触发 “选择日期动作”时的事件处理
 */
public class PhotosOrderNewActionListener implements View.OnClickListener {
    public final PhotosOrderNewActivity activity;
    public PhotosOrderNewActionListener(PhotosOrderNewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        PhotosOrderNewActivity.showDatePicker(activity);
    }
}
