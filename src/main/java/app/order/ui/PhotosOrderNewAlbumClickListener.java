/*
 * Opens AlbumActivity from PhotosOrderNewActivity when tapped. No extras are put on the Intent.
 */
package app.order.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.common.AlbumActivity;
import com.galvabex.laowu.activity.order.PhotosOrderNewActivity;

/**
 * 从相册选择照片的点击监听器。
 * </p>
 * It simply starts the album activity.
 */
public class PhotosOrderNewAlbumClickListener implements View.OnClickListener
{
    public final PhotosOrderNewActivity activity;

    public PhotosOrderNewAlbumClickListener(PhotosOrderNewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(activity, AlbumActivity.class);
        // This uses startActivity rather than startActivityForResult, so this click hands nothing
        // back through onActivityResult.
        activity.startActivity(intent);
    }
}
