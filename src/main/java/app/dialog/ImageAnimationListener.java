/*
 * Once an animation on the host's image view ends, removes it and applies the view's
 * currentMatrix.
 */
package app.dialog;

import android.view.animation.Animation;

import com.galvabex.laowu.custom.MatrixImageView;

public class ImageAnimationListener implements Animation.AnimationListener {
    public final MatrixImageView.MatrixImageHost target;

    public ImageAnimationListener(MatrixImageView.MatrixImageHost target) {
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing the animation first drops its transform; setting the matrix afterwards leaves
        // currentMatrix as the displayed state.
        target.imageView.clearAnimation();
        target.imageView.setImageMatrix(target.imageView.currentMatrix);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
