/*
 * Shows the PhotoPreviewActivity header when a preview image is zoomed out below scale 1.0. The
 * bottom bar is left as it is, and zooming in changes nothing.
 */
package app.album.ui;

import android.view.View;

import com.galvabex.laowu.activity.common.PhotoPreviewActivity;
import com.galvabex.laowu.custom.MatrixImageView;

public class PreviewScaleListener implements MatrixImageView.OnScaleListener {
    public final PhotoPreviewActivity.PreviewPagerAdapter holder;

    public PreviewScaleListener(PhotoPreviewActivity.PreviewPagerAdapter holder) {
        this.holder = holder;
    }

    public void onScale(MatrixImageView iv, float currentScale) {
        if (currentScale < 1.0f) {
            holder.activity.headLayout.setVisibility(View.VISIBLE);
        }
    }
}
