/*
 * Toggles one grid item in the shared BitmapUtils.images selection. It updates the cell's icon and
 * mask directly instead of rebinding. A selection that would pass the limit is refused with a
 * toast. Afterwards an AlbumActivity host is asked to refresh its buttons.
 */
package app.album.ui;

import android.view.View;
import android.widget.Toast;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.common.AlbumActivity;

import app.util.BitmapUtils;

public class AlbumItemCheckListener implements View.OnClickListener {
    public final AlbumAdapter.AlbumViewHolder holder;
    public final AlbumAdapter adapter;
    public final int position;

    public AlbumItemCheckListener(AlbumAdapter adapter, final int position, AlbumAdapter.AlbumViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    public void onClick(View v) {
        if (BitmapUtils.images.contains(adapter.items.get(position))) {
            holder.checkIcon.setImageResource(R.drawable.album_uncheck);
            holder.mask.setVisibility(View.GONE);
            BitmapUtils.images.remove(adapter.items.get(position));
        } else {
            // The cap here is maxNum minus BitmapUtils.maxCount. For example, with maxNum 9 and
            // maxCount 3, a seventh pick is refused once six are selected. The toast still shows
            // maxNum.
            if (BitmapUtils.images.size() >= adapter.maxNum - BitmapUtils.maxCount) {
                String imageFull = adapter.activity.getString(R.string.pictures_num).replace("{num}", String.valueOf(adapter.maxNum));
                Toast.makeText(adapter.activity, imageFull, Toast.LENGTH_SHORT).show();
                return;
            }
            holder.checkIcon.setImageResource(R.drawable.album_checked);
            holder.mask.setVisibility(View.VISIBLE);
            BitmapUtils.images.add(adapter.items.get(position));
        }

        // Only an AlbumActivity host gets its buttons refreshed; any other activity skips this
        // step.
        if(adapter.activity instanceof AlbumActivity) {
            AlbumActivity activity = (AlbumActivity)adapter.activity;
            activity.updateButtons();
        }
    }
}
