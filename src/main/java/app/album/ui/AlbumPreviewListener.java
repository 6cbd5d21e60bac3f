/*
 * Opens PhotoPreviewActivity on the current selection only, passing the shared list under
 * photoList along with maxNum. It does nothing while the selection is empty.
 */
package app.album.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.common.AlbumActivity;
import com.galvabex.laowu.activity.common.PhotoPreviewActivity;

import app.util.BitmapUtils;

public class AlbumPreviewListener implements View.OnClickListener {
    public final AlbumActivity activity;

    public AlbumPreviewListener(AlbumActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (BitmapUtils.images.size() == 0) {
            return;
        }

        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        // The whole selected list is sent, unlike the per-item preview, which sends only a
        // position.
        intent.putExtra("photoList", BitmapUtils.images);
        intent.putExtra("maxNum", activity.maxNum);
        activity.startActivity(intent);
    }
}
