/*
 * Shows album images in a RecyclerView grid. Each cell loads its picture from a local file path
 * through Universal Image Loader. Each cell also shows a check icon and mask when its item is in
 * the shared BitmapUtils.images selection. The adapter keeps the activity, item list and selection
 * limit in public fields so the click listeners it creates per cell can read them. A tap on the
 * check icon goes to AlbumItemCheckListener, and a tap on the cell goes to
 * AlbumItemPreviewListener; both get the bound position.
 */
package app.album.ui;

import shared.helper.Helpers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.galvabex.laowu.R;
import com.galvabex.laowu.model.ImageItem;

import app.util.BitmapUtils;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter {
    public Activity activity;
    public ArrayList<ImageItem> items;
    public int maxNum;
    public ImageLoader imageLoader;
    public DisplayImageOptions displayOptions;

    public AlbumAdapter(Activity activity, ArrayList<ImageItem> items, int maxNum) {
        this.activity = activity;
        this.items = items;
        this.maxNum = maxNum;

        // One set of display options is built per adapter and shared by every cell. The same
        // placeholder drawable covers loading, an empty URI and a failed load. RGB_565 uses two
        // bytes per pixel, IN_SAMPLE_INT subsamples by an integer factor, and considerExifParams
        // makes the loader honour EXIF orientation.
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.no_pictures);
        builder.showImageForEmptyUri(R.drawable.no_pictures);
        builder.showImageOnFail(R.drawable.no_pictures);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        builder.considerExifParams(true);
        displayOptions = builder.build();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        AlbumViewHolder holder = (AlbumViewHolder) viewHolder;
        String imagePath = "file://";
        if(items != null && items.size() > position) {
            imagePath = Helpers.concatStrings( imagePath, items.get(position).getImagePath());
        } else {
            imagePath = Helpers.concatStrings(imagePath, "camera_default");
        }

        imageLoader.displayImage(imagePath, holder.imageAware, displayOptions);

        // Check state is set again on every bind because holders are recycled. Without resetting
        // both the icon and the mask, a reused cell would keep the look of the item it showed
        // before.
        if (BitmapUtils.images.contains(items.get(position))) {
            holder.checkIcon.setImageResource(R.drawable.album_checked);
            holder.mask.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setImageResource(R.drawable.album_uncheck);
            holder.mask.setVisibility(View.GONE);
        }

        // New listeners are attached on each bind so they hold the current position, not the
        // position the holder was first bound to.
        holder.checkIcon.setOnClickListener(new AlbumItemCheckListener(this, position, holder));
        holder.itemView.setOnClickListener(new AlbumItemPreviewListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = Helpers.inflateView(parent, R.layout.item_album, parent, false);
        return new AlbumViewHolder(layout);
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView checkIcon;
        public View mask;
        public ImageAware imageAware;

        public AlbumViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image_view);
            checkIcon = (ImageView) view.findViewById(R.id.selected);
            mask = view.findViewById(R.id.mask);
            // The second argument tells ImageViewAware not to check the view's actual size.
            imageAware = new ImageViewAware(image, false);
        }
    }
}
