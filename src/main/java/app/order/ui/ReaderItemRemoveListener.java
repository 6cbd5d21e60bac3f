package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.ReaderActivity;

/**
 * Removes the item at the given index from the reader's list and lets the
 * activity refresh its display.
 */
public class ReaderItemRemoveListener implements View.OnClickListener
{
    public final ReaderActivity activity;
    public final int itemIndex;

    public ReaderItemRemoveListener(ReaderActivity activity, int itemIndex)
    {
        this.activity = activity;
        this.itemIndex = itemIndex;
    }

    @Override
    public void onClick(View view)
    {
        // itemIndex is fixed when the listener is built. The refresh that follows redraws the grid
        // from the shortened list.
        activity.photos.remove(itemIndex);
        ReaderActivity.refreshPhotoGrid(activity);
    }
}
