/*
 * Confirms the preview. It disables the OK button against repeat taps, sends a local
 * PHOTO_MULTI_SELECTED broadcast with no extras, and finishes the activity.
 */
package app.album.ui;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvabex.laowu.activity.common.PhotoPreviewActivity;

import app.util.BitmapUtils;

public class PreviewDoneListener implements View.OnClickListener {
    public final PhotoPreviewActivity activity;

    public PreviewDoneListener(PhotoPreviewActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.okButton.setEnabled(false);
        // In camera mode the first entry of photoList is added to the shared selection here, and
        // selectedCount goes up by one.
        if(activity.isCamera) {
            BitmapUtils.selectedCount++;
            BitmapUtils.images.add(activity.photoList.get(0));
        }

        Intent intent = new Intent();
        intent.setAction("PHOTO_MULTI_SELECTED");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        activity.finish();
    }
}
