/*
 * When the view gains focus on the photo order edit screen, calls
 * PhotosOrderEditActivity.requestChannelSuggest with both flags true. Losing focus does nothing.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.PhotosOrderEditActivity;

/*
 *   照片工单编辑页输入框获得焦点时的事件处理
 */
public class PhotosOrderEditFocusListener implements View.OnFocusChangeListener {
    public final PhotosOrderEditActivity activity;
    public PhotosOrderEditFocusListener(PhotosOrderEditActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            PhotosOrderEditActivity.requestChannelSuggest(activity, true, true);
        }
    }
}
