/*
 * Opens or closes the folder popup on the album screen. The first tap copies the activity's image
 * buckets into bucketList and builds a BucketPopup with the current bucket index and the bottom
 * layout. The next tap dismisses it.
 */
package app.album.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.common.AlbumActivity;

import app.dialog.BucketPopup;

public class AlbumFolderToggleListener implements View.OnClickListener {
    public final AlbumActivity activity;

    public AlbumFolderToggleListener(AlbumActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity.bucketPopup == null) {
            activity.bucketList.addAll(activity.imageBuckets);
            RelativeLayout bottomLayout = (RelativeLayout) activity.findViewById(R.id.bottom_layout);
            activity.bucketPopup = new BucketPopup(activity, activity.bucketList, activity.currentBucketIndex, bottomLayout);
        } else {
            activity.bucketPopup.dismiss();
            // A null bucketPopup is what tells the next tap to open the popup again.
            activity.bucketPopup = null;
        }
    }
}
