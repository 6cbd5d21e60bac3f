package app.album.ui;

import android.view.View;

import com.galvabex.laowu.activity.common.PhotoActivity;
import com.galvabex.laowu.custom.MatrixNetworkImageView;

/**
 * On an error the placeholder and progress bar are shown again, so the progress bar keeps showing
 * after a failure.
 */
public class PhotoImageErrorListener implements MatrixNetworkImageView.ErrorListener {
    public final PhotoActivity.PhotoPagerAdapter holder;

    public PhotoImageErrorListener(PhotoActivity.PhotoPagerAdapter holder) {
        this.holder = holder;
    }

    public void onError(MatrixNetworkImageView imageView) {
        holder.view1.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
    }
}
