/*
 * Tracks page changes in PhotoPreviewActivity. It records the new position on the activity and
 * updates the one-based counter. It sets the selection icon to match whether that photo is in
 * BitmapUtils.images.
 */
package app.album.ui;

import androidx.viewpager.widget.ViewPager;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.common.PhotoPreviewActivity;

import app.util.BitmapUtils;

public class PreviewPageChangeListener implements ViewPager.OnPageChangeListener {
    public final PhotoPreviewActivity activity;

    public PreviewPageChangeListener(PhotoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // The position is stored first because the counter, the icon check and
        // PreviewCheckListener all read activity.position.
        activity.position = position;
        // For example, page index 2 in a list of 7 reads 3/7.
        String orderText = String.valueOf(position + 1) + "/" + activity.photoList.size();
        activity.orderText.setText(orderText);

        if (BitmapUtils.images.contains(activity.photoList.get(activity.position))) {
            activity.selectIcon.setImageResource(R.drawable.album_checked);
        } else {
            activity.selectIcon.setImageResource(R.drawable.uncheck);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
