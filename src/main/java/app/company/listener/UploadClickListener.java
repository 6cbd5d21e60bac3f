/*
 * Opens the system image picker for the new-company form after flagging that an upload is pending;
 * the picked image returns to CompanyNewActivity under request code 11.
 */
package app.company.listener;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.galvabex.laowu.activity.company.CompanyNewActivity;

/**
 * Picks the certificate photo from the gallery; CompanyNewActivity shows it on request 11 and the
 * save sends it along.
 */
public class UploadClickListener implements View.OnClickListener {
    public final CompanyNewActivity activity;

    public UploadClickListener(CompanyNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The flag is set before the picker opens, so it is already true when the result arrives,
        // and this listener never clears it, even if the user cancels the picker.
        activity.uploadPending = true;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 11);
    }
}
