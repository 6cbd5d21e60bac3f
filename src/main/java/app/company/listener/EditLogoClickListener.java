/*
 * Starts the logo change by opening the system image picker for a result; the chosen image comes
 * back to CompanyEditActivity under request code 11.
 */
package app.company.listener;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.galvabex.laowu.activity.company.CompanyEditActivity;

/**
 * Picks a new company logo from the gallery; CompanyEditActivity crops it (request 11) and
 * uploads the crop (request 12).
 */
public class EditLogoClickListener implements View.OnClickListener {
    public final CompanyEditActivity activity;

    public EditLogoClickListener(CompanyEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The code 11 here must match the one the activity checks for the pick result.
        activity.startActivityForResult(intent, 11);
    }
}
