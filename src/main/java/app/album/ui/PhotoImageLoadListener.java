/*
 * Runs when a page's image in PhotoActivity finishes loading. It hides that page's placeholder and
 * progress bar. The views are copied from the pager adapter when the page is set up, so they stay
 * tied to this page.
 */
package app.album.ui;

import android.view.View;

import com.galvabex.laowu.activity.common.PhotoActivity;
import com.galvabex.laowu.custom.MatrixNetworkImageView;

public class PhotoImageLoadListener implements MatrixNetworkImageView.LoadListener {
    public final PhotoActivity.PhotoPagerAdapter holder;
    /**
     * This page's placeholder and progress bar, taken when the page is set up.
     */
    public final View view1, progressBar;

    public PhotoImageLoadListener(PhotoActivity.PhotoPagerAdapter holder) {
        this.holder = holder;
        this.view1 = holder.view1;
        this.progressBar = holder.progressBar;
    }

    /**
     * Both views are set to GONE, so they give their space to the loaded image.
     */
    public void onLoaded(MatrixNetworkImageView imageView) {
        view1.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }
}
