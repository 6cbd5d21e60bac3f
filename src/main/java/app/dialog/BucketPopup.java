/*
 * Shows a full-width popup at the bottom of a parent view that lists image buckets, with an extra
 * leading row for all pictures. BucketAdapter binds one more row than there are buckets and marks
 * the row whose position equals selectedIndex. Each row's click goes to BucketSelectListener,
 * which broadcasts the tapped position; the popup keeps no record of the choice itself.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.IconTextView;
import com.galvabex.laowu.model.ImageBucket;

import java.util.ArrayList;

public class BucketPopup extends PopupWindow {
    /**
     * Builds and shows the popup in one step, so callers get a window that is already visible.
     * selectedIndex is a row position, where 0 means all pictures.
     */
    public BucketPopup(Context context, ArrayList<ImageBucket> buckets, int selectedIndex, View parent) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_bucket, null);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.bucket_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new BucketAdapter(context, buckets, selectedIndex));

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A ColorDrawable with no color set gives the window a transparent background.
        this.setBackgroundDrawable(new ColorDrawable());
        this.setContentView(view);

        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Holds the selected row and the bucket list passed in by the popup. selectedIndex is compared
     * against row positions, not bucket indexes.
     */
    public static class BucketAdapter extends RecyclerView.Adapter<BucketAdapter.BucketViewHolder> {
        public int selectedIndex;
        public Context context;
        public ArrayList<ImageBucket> buckets;

        public static class BucketViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbView;
            public TextView nameView;
            public TextView countView;
            public IconTextView selectedView;

            public BucketViewHolder(View view) {
                super(view);
                thumbView = (ImageView) view.findViewById(R.id.thumb);
                nameView = (TextView) view.findViewById(R.id.name);
                countView = (TextView) view.findViewById(R.id.count);
                selectedView = (IconTextView) view.findViewById(R.id.selected);
            }
        }

        public BucketAdapter(Context context, ArrayList<ImageBucket> buckets, int selectedIndex) {
            this.context = context;
            this.buckets = buckets;
            this.selectedIndex = selectedIndex;
        }

        @NonNull
        @Override
        public BucketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_bucket, parent, false);
            return new BucketViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final BucketViewHolder holder, int position) {
            // Position 0 is the "all pictures" entry, so bucket indexes are shifted by one
            if (position == 0) {
                // The all-pictures row borrows the first image of buckets.get(0) as its thumbnail,
                // so binding needs at least one bucket holding at least one image. The count label
                // is hidden on this row.
                holder.thumbView.setImageBitmap(buckets.get(position).getImageList().get(0).getBitmap());
                holder.nameView.setText(context.getString(R.string.all_pictures));
                holder.countView.setVisibility(View.GONE);
            } else {
                // For example, position 3 shows buckets.get(2): its first image, its name, and its
                // count with a suffix appended.
                holder.thumbView.setImageBitmap(buckets.get(position - 1).getImageList().get(0).getBitmap());
                holder.nameView.setText(buckets.get(position - 1).getBucketName());
                holder.countView.setText(buckets.get(position - 1).getCount() + "张");
                holder.countView.setVisibility(View.VISIBLE);
            }
            // A new listener is attached on every bind and carries the row position, not the
            // bucket index.
            holder.itemView.setOnClickListener(new BucketSelectListener(this, position));

            // Both branches set visibility because holders are recycled; without the else, a
            // reused row could keep a stale selection mark.
            if (selectedIndex == position) {
                holder.selectedView.setVisibility(View.VISIBLE);
            } else {
                holder.selectedView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // One more than the bucket count, to make room for the all-pictures row.
            return buckets.size() + 1;
        }
    }
}
