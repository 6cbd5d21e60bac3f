/*
 * Opens PhotoPreviewActivity for the tapped grid item. It passes the item's position and the
 * selection limit.
 */
package app.album.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.common.PhotoPreviewActivity;

public class AlbumItemPreviewListener implements View.OnClickListener {
    public final AlbumAdapter adapter;
    public final int position;

    public AlbumItemPreviewListener(AlbumAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), PhotoPreviewActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("maxNum", adapter.maxNum);
        // FLAG_ACTIVITY_NEW_TASK lets the start work even when the view's context is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        v.getContext().startActivity(intent);
    }
}
