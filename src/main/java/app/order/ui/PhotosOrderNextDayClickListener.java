/*
 * Advances the date on PhotosOrderActivity by one day per tap through its static shiftDate helper.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.PhotosOrderActivity;

public class PhotosOrderNextDayClickListener implements View.OnClickListener {

    /**
     * The activity whose date is shifted on each tap.
     */
    public final PhotosOrderActivity activity;

    public PhotosOrderNextDayClickListener(PhotosOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Moves the photo order view forward one day.
        PhotosOrderActivity.shiftDate(activity, 1);
    }
}
