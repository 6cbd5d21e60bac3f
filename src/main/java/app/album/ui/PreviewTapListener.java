/*
 * Toggles the preview bars on each tap. The header's visibility decides the direction: both bars
 * are hidden, or the header is shown along with the bottom bar outside camera mode. A
 * PreviewHideRunnable is then posted to show them again after five seconds.
 */
package app.album.ui;

import android.view.View;

import com.galvabex.laowu.activity.common.PhotoPreviewActivity;
import com.galvabex.laowu.custom.MatrixImageView;

public class PreviewTapListener implements MatrixImageView.OnTapListener {
    public final PhotoPreviewActivity.PreviewPagerAdapter holder;

    public PreviewTapListener(PhotoPreviewActivity.PreviewPagerAdapter holder) {
        this.holder = holder;
    }

    public void onTap(MatrixImageView view) {
        if (holder.activity.headLayout.getVisibility() == View.VISIBLE) {
            holder.activity.headLayout.setVisibility(View.GONE);
            holder.activity.bottomLayout.setVisibility(View.GONE);
        } else {
            holder.activity.headLayout.setVisibility(View.VISIBLE);
            if(!holder.activity.isCamera) {
                holder.activity.bottomLayout.setVisibility(View.VISIBLE);
            }
        }

        // A new runnable is posted on every tap. So hidden bars come back about 5000 ms after the
        // tap that hid them.
        holder.activity.headLayout.postDelayed(new PreviewHideRunnable(this), 5000);
    }
}
