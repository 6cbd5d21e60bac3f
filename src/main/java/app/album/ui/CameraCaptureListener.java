/*
 * Launches the system camera to add a photo to the album selection. First it checks the full
 * maxNum limit and the CAMERA permission, showing a toast if either fails. Then it makes an output
 * URI, stores it in activity.cameraImageUri and starts the capture for result code 1. The activity
 * reads the photo back through that stored URI, so the field must be set before the camera starts.
 */
package app.album.ui;

import androidx.core.content.ContextCompat;
import shared.helper.Helpers;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.common.AlbumActivity;

import app.util.BitmapUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class CameraCaptureListener implements View.OnClickListener {
    public final AlbumActivity activity;

    public CameraCaptureListener(AlbumActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // This check uses the full maxNum and does not subtract BitmapUtils.maxCount.
        if (BitmapUtils.images.size() >= activity.maxNum) {
            String imageFull = activity.getString(R.string.pictures_num).replace("{num}", String.valueOf(activity.maxNum));
            Toast.makeText(activity, imageFull, Toast.LENGTH_SHORT).show();
            return;
        }

        boolean cameraPermit = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (cameraPermit) {
            // The camera view is disabled so repeat taps cannot launch a second capture.
            activity.cameraView.setClickable(false);
            activity.cameraView.setEnabled(false);

            // The file name is a timestamp, an underscore, a random number from 0 to 98 and .jpg.
            // The timestamp uses a fixed locale so its digits do not change with the device
            // language.
            String dateTime = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
            Random random = new Random();
            String filename = Helpers.concatTwo( dateTime, "_").append(random.nextInt(99)).append(".jpg").toString();

            // On Android Q and later the output is a new, empty MediaStore image row, with no file
            // path. The row goes in the external collection when storage is mounted and in the
            // internal one otherwise. Older versions build a File in the app-specific external
            // files directory and get the output URI from it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                activity.cameraImageUri = (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                        ? activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues())
                        : activity.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
            } else {
                File file = new File(activity.getExternalFilesDir(null), filename);
                activity.cameraImageUri = t.cameraUri(activity, file);
            }

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If no URI could be made, the camera is not started.
            if (activity.cameraImageUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.cameraImageUri);
                // The write grant lets the camera app save into the URI.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.startActivityForResult(intent, 1);
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
        }
    }
}
