package app.job.ui;

import android.widget.PopupWindow;

import com.galvabex.laowu.R;

/**
 * Dismiss callback for the adapter's row popup that resets the stored row's background to
 * layer_bottom; when no holder has been stored, nothing happens.
 */
public class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final JobListAdapter owner;
    public PopupDismissListener(JobListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss()
    {
        if(owner.holder!=null)
        owner.holder.itemView.setBackgroundResource(R.drawable.layer_bottom);
    }
}
