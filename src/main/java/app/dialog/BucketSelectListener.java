/*
 * Reports a tapped bucket row by sending a local broadcast with action BUCKET_SELECT, using the
 * adapter's context.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BucketSelectListener implements View.OnClickListener {
    public final int position;
    public final BucketPopup.BucketAdapter adapter;

    public BucketSelectListener(BucketPopup.BucketAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setAction("BUCKET_SELECT");
        // This is the row position, so 0 means all pictures and n means buckets.get(n - 1).
        intent.putExtra("position", position);
        LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent);
    }
}
