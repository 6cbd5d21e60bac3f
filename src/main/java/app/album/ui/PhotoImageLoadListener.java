package app.album.ui;

import android.view.View;

import com.galvabex.laowu.activity.common.PhotoActivity;
import com.galvabex.laowu.custom.MatrixNetworkImageView;

/**
 * Once the image loads, the placeholder and progress bar are hidden.
 */
public class PhotoImageLoadListener implements MatrixNetworkImageView.LoadListener {
    public final PhotoActivity.PhotoPagerAdapter holder;

    public PhotoImageLoadListener(PhotoActivity.PhotoPagerAdapter holder) {
        this.holder = holder;
    }

    public void onLoaded(MatrixNetworkImageView imageView) {
        holder.view1.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
    }
}
