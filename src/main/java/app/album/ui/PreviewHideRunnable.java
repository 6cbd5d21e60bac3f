/*
 * Posted by PreviewTapListener to run five seconds after a tap. It makes the header visible again,
 * and the bottom bar too unless the preview is in camera mode.
 */
package app.album.ui;

import android.view.View;

/**
 * The activity is reached through the tap listener's pager adapter.
 */
public class PreviewHideRunnable implements Runnable {
    public final PreviewTapListener holder;

    public PreviewHideRunnable(PreviewTapListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.holder.activity.headLayout.setVisibility(View.VISIBLE);
        if(!holder.holder.activity.isCamera) {
            holder.holder.activity.bottomLayout.setVisibility(View.VISIBLE);
        }
    }
}
