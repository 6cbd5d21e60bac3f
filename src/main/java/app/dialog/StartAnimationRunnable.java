/*
 * Starts the dialog's frame animation when run; UploadProgressDialog.onCreate posts it to its
 * image view.
 */
package app.dialog;

public class StartAnimationRunnable implements Runnable {

    public final UploadProgressDialog dialog;

    public StartAnimationRunnable(UploadProgressDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void run() {

        this.dialog.frameAnimation.start();
    }
}
