/*
 * Runs when a page's image in PhotoActivity fails to load. It makes the placeholder and the
 * progress bar visible again. The views are copied from the pager adapter when the page is set up,
 * so they stay tied to this page.
 */
package app.album.ui;

import android.view.View;

import com.galvabex.laowu.activity.common.PhotoActivity;
import com.galvabex.laowu.custom.MatrixNetworkImageView;

public class PhotoImageErrorListener implements MatrixNetworkImageView.ErrorListener {
    public final PhotoActivity.PhotoPagerAdapter holder;
    /**
     * This page's placeholder and progress bar, taken when the page is set up.
     */
    public final View view1, progressBar;

    public PhotoImageErrorListener(PhotoActivity.PhotoPagerAdapter holder) {
        this.holder = holder;
        this.view1 = holder.view1;
        this.progressBar = holder.progressBar;
    }

    /**
     * Failure does not hide anything, so the placeholder stays in place of the missing image.
     */
    public void onError(MatrixNetworkImageView imageView) {
        view1.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }
}
