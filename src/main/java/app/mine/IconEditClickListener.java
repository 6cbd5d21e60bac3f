/*
 * Starts the avatar change by opening the system image picker for a result, which InfoEditActivity
 * receives under request code 11.
 */
package app.mine;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.galvabex.laowu.activity.my.InfoEditActivity;

/**
 * Picks a new avatar from the gallery; InfoEditActivity crops it (request 11) and uploads the
 * crop (request 12).
 */
public class IconEditClickListener implements View.OnClickListener {
    public final InfoEditActivity activity;

    public IconEditClickListener(InfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Code 11 must stay the one InfoEditActivity checks for the pick and must not collide with
        // 12, used for the crop.
        activity.startActivityForResult(intent, 11);
    }
}
