/*
 * When the user confirms the album selection, disables the OK button against repeat taps, sends a
 * local PHOTO_MULTI_SELECTED broadcast with no extras, and finishes the activity.
 */
package app.album.ui;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvabex.laowu.activity.common.AlbumActivity;

public class AlbumDoneListener implements View.OnClickListener {
    public final AlbumActivity activity;

    public AlbumDoneListener(AlbumActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.okButton.setEnabled(false);
        Intent intent = new Intent();
        intent.setAction("PHOTO_MULTI_SELECTED");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        activity.finish();
    }
}
