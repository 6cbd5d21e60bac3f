/*
 * Opens PhotoActivity from the photo list's context. It passes previewUrls as imgList, a position
 * of 0 so viewing starts at the first image, and copy set to true.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.common.PhotoActivity;
import com.galvabex.laowu.custom.PhotoListView;

public class PhotoPreviewLaunchListener implements View.OnClickListener {

    public final PhotoListView photoList;

    public PhotoPreviewLaunchListener(PhotoListView photoList) {
        this.photoList = photoList;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(photoList.getContext(), PhotoActivity.class);
        intent.putStringArrayListExtra("imgList", photoList.previewUrls);
        intent.putExtra("position", 0);
        intent.putExtra("copy", true);
        photoList.getContext().startActivity(intent);
    }
}
