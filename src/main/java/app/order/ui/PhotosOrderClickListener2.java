package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.PhotosOrderActivity;

public class PhotosOrderClickListener2 implements View.OnClickListener {

    public final PhotosOrderActivity activity;

    public PhotosOrderClickListener2(PhotosOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Moves the photo order view forward one day.
        PhotosOrderActivity.shiftDate(activity, 1);
    }
}
