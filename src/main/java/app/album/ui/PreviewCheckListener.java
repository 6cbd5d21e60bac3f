/*
 * Toggles the photo on the current preview page in the shared selection. It updates the page's
 * icon and the OK button, then sends a local PHOTO_MULTI_SELECT_CHANGE broadcast. The broadcast
 * carries isSelected and the image path so other screens can update the same item.
 */
package app.album.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.common.PhotoPreviewActivity;

import app.util.BitmapUtils;

public class PreviewCheckListener implements View.OnClickListener {
    public final PhotoPreviewActivity activity;

    public PreviewCheckListener(PhotoPreviewActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent();

        // activity.position must already point at the shown page; PreviewPageChangeListener sets
        // it on every page change.
        if (BitmapUtils.images.contains(activity.photoList.get(activity.position))) {
            activity.selectIcon.setImageResource(R.drawable.uncheck);
            BitmapUtils.images.remove(activity.photoList.get(activity.position));
            intent.putExtra("isSelected", false);
        } else {
            // The limit here is the full maxNum. Hitting it returns early, so no broadcast is sent
            // and nothing changes.
            if (BitmapUtils.images.size() >= activity.maxNum) {
                String imageFull = activity.getString(R.string.pictures_num).replace("{num}", String.valueOf(activity.maxNum));
                Toast.makeText(activity, imageFull, Toast.LENGTH_SHORT).show();
                return;
            }

            activity.selectIcon.setImageResource(R.drawable.album_checked);
            BitmapUtils.images.add(activity.photoList.get(activity.position));
            intent.putExtra("isSelected", true);
        }

        // The broadcast goes out only after the shared list has changed, so receivers see the new
        // state.
        activity.updateOkButton();
        intent.setAction("PHOTO_MULTI_SELECT_CHANGE");
        intent.putExtra("imagePath",  activity.photoList.get(activity.position).getImagePath());
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }
}
