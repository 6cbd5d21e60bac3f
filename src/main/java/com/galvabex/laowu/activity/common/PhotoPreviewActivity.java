/*
 * Previews local images one per page and lets the user toggle each one in the shared selection
 * before confirming. The list comes from the photoList extra or, without it, from every loaded
 * bucket after the size filter; the position extra picks the first page and the camera extra
 * switches to a camera-preview mode. onCreate sets the counter, the check icon for the first page
 * and the pager, then updateOkButton builds the done label from the static BitmapUtils state the
 * same way the album grid does. The done, check and page-change listeners receive this activity,
 * and the tap and move listeners receive the pager adapter.
 */
package com.galvabex.laowu.activity.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.MyApplication;
import com.galvabex.laowu.custom.MatrixImageView;
import com.galvabex.laowu.custom.MyViewPager;
import com.galvabex.laowu.model.ImageBucket;
import com.galvabex.laowu.model.ImageItem;

import androidx.viewpager.widget.PagerAdapter;

import app.album.ui.PreviewDoneListener;
import app.album.ui.PreviewCheckListener;
import app.album.ui.PreviewPageChangeListener;
import app.album.ui.PreviewTapListener;
import app.album.ui.PreviewScaleListener;
import app.util.BitmapUtils;
import app.util.LocalImageLoader;
import app.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewActivity extends BaseActivity {
    public ArrayList<ImageItem> photoList = new ArrayList<>();
    public TextView okButton;
    public RelativeLayout headLayout;
    public RelativeLayout bottomLayout;
    public TextView orderText;
    public ImageView selectIcon;
    public MyViewPager viewPager;
    /**
     * Index of the first page shown, from the position extra; it also seeds the counter and the
     * check icon.
     */
    public int position = 0;
    /**
     * Camera mode hides the bottom bar and keeps the done button enabled with a plain label.
     */
    public boolean isCamera = false;
    /**
     * 9 unless the intent carries maxNum; used only in the done label's denominator here.
     */
    public int maxNum = 9;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("maxNum")) {
            maxNum = getIntent().getIntExtra("maxNum", 9);
        }
        setContentView(R.layout.activity_photo_preview);
        headLayout = (RelativeLayout) findViewById(R.id.head);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);

        Intent intent = getIntent();
        if (intent.hasExtra("position")) {
            position = intent.getIntExtra("position", 0);
        }
        if (intent.hasExtra("camera")) {
            isCamera = intent.getBooleanExtra("camera", false);
        }
        // Without a passed list the whole local library is loaded, filtered the same way as the
        // album's all-pictures view.
        if (!intent.hasExtra("photoList")) {
            LocalImageLoader imageLoader = LocalImageLoader.getInstance();
            Context context = MyApplication.appContext;
            if (imageLoader.context == null) {
                imageLoader.context = context;
                imageLoader.resolver = context.getContentResolver();
            }
            List<ImageBucket> buckets = imageLoader.loadBuckets(true);
            for (int bucketPos = 0; bucketPos < buckets.size(); bucketPos++) {
                List<ImageItem> list = buckets.get(bucketPos).getImageList();
                for (ImageItem imageItem : list) {
                    // only images larger than 10 KB and smaller than 10 MB
                    if (imageItem.size > 10240 && imageItem.size < 10485760) {
                        photoList.add(imageItem);
                    }
                }
            }
        } else {
            // Replaces the initial empty list with the parcelled one from the intent.
            photoList = intent.getParcelableArrayListExtra("photoList");
        }
        orderText = (TextView) findViewById(R.id.order);
        // One-based counter: position 0 of 4 photos shows 1/4.
        String orderStr = (position + 1) + "/" + photoList.size();
        orderText.setText(orderStr);

        okButton = (TextView) findViewById(R.id.ok_button);
        okButton.setOnClickListener(new PreviewDoneListener(this));
        if (isCamera) {
            bottomLayout.setVisibility(View.INVISIBLE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }

        LinearLayout selectLayout = (LinearLayout) findViewById(R.id.select);
        selectIcon = (ImageView) findViewById(R.id.icon);
        // The icon shows whether the first displayed image is in the static selection, using the
        // list's contains check.
        if (BitmapUtils.images.contains(photoList.get(position))) {
            selectIcon.setImageResource(R.drawable.album_checked);
        } else {
            selectIcon.setImageResource(R.drawable.uncheck);
        }
        selectLayout.setOnClickListener(new PreviewCheckListener(this));

        viewPager = (MyViewPager) findViewById(R.id.photoViewPager);
        // The adapter receives the same list instance as photoList.
        viewPager.setAdapter(new PreviewPagerAdapter(photoList));
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new PreviewPageChangeListener(this));
        updateOkButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void updateOkButton() {
        String doneText;
        // Camera items also count in selectedCount and are subtracted: 4 images including 1 camera
        // shot gives 3.
        int selectedCount = BitmapUtils.images.size() - BitmapUtils.selectedCount;
        if (selectedCount == 0 || isCamera) {
            doneText = getString(R.string.complete);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.complete));
            sb.append("(");
            sb.append(selectedCount);
            sb.append("/");
            // Denominator: maxNum 9 minus selectedCount 1 minus maxCount 0 gives 8, so the label
            // ends (3/8).
            sb.append((maxNum - BitmapUtils.selectedCount) - BitmapUtils.maxCount);
            sb.append(")");
            doneText = sb.toString();
        }
        okButton.setText(doneText);
        // Enabled when the selection holds anything, and always in camera mode even with an empty
        // selection.
        if (BitmapUtils.images.size() > 0 || isCamera) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    /**
     * Pages decode local files instead of loading URLs; each inflated view is its own page key and
     * is removed again in destroyItem.
     */
    public class PreviewPagerAdapter extends PagerAdapter {
        public ArrayList<ImageItem> images;
        /**
         * The preview screen whose header and bottom bars the page listeners toggle.
         */
        public final PhotoPreviewActivity activity = PhotoPreviewActivity.this;

        public PreviewPagerAdapter(ArrayList<ImageItem> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = LayoutInflater.from(container.getContext()).inflate(R.layout.item_preview_photo, null);
            MatrixImageView photoView = (MatrixImageView) v.findViewById(R.id.photo);
            try {
                // Decoded with 1080 and 1920 as the size arguments; any failure is only printed,
                // so a bad file leaves that page without a bitmap while the screen keeps running.
                Bitmap bitmap = BitmapUtils.decodeSampledFile(images.get(position).getImagePath(), 1080, 1920);
                photoView.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both listeners get this adapter, whose activity field leads them back to the preview
            // screen.
            photoView.setOnSingleTapListener(new PreviewTapListener(this));
            photoView.setOnMovingListener(new PreviewScaleListener(this));
            container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
