/*
 * Shows a swipeable full-screen viewer for a list of image URLs passed in the launching intent,
 * opening at a chosen index. onCreate reads the imgList and position extras plus the optional
 * titleList and no_order extras, attaches a PhotoPagerAdapter and fills the counter and title for
 * the first page; PhotoPageChangeListener receives the total count for the pages that follow. Each
 * page loads its URL through the shared Volley ImageLoader held by RequestManager.
 */
package com.galvabex.laowu.activity.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.MatrixNetworkImageView;
import com.galvabex.laowu.custom.MyViewPager;

import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.toolbox.ImageLoader;
import app.album.ui.PhotoPageChangeListener;
import app.album.ui.PhotoImageLoadListener;
import app.album.ui.PhotoImageErrorListener;
import app.util.RequestManager;
import app.ui.BaseActivity;

import java.util.ArrayList;

public class PhotoActivity extends BaseActivity {
    public MyViewPager viewPager;
    public TextView orderText;
    public TextView titleText;
    public ArrayList<String> titles = new ArrayList<>();
    public Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        intent = getIntent();
        int startIndex = intent.getIntExtra("position", 0);
        ArrayList<String> urlList = intent.getStringArrayListExtra("imgList");
        // imgList must be present; its size is both the page count and the counter's denominator.
        int totalCount = urlList.size();
        if (intent.hasExtra("titleList")) {
            titles = intent.getStringArrayListExtra("titleList");
        }
        viewPager = (MyViewPager) findViewById(R.id.photoViewPager);
        viewPager.setAdapter(new PhotoPagerAdapter(urlList, this));
        // Jumps to the requested page before the counter and title are set for that same index.
        viewPager.setCurrentItem(startIndex);

        orderText = (TextView) findViewById(R.id.order);
        titleText = (TextView) findViewById(R.id.title);
        // One-based counter: a start index of 2 with 5 URLs shows 3/5.
        String orderStr = (startIndex + 1) + "/" + totalCount;
        orderText.setText(orderStr);
        // Only the presence of no_order is checked, so any value it carries hides the counter.
        if (intent.hasExtra("no_order")) {
            orderText.setVisibility(View.GONE);
        } else {
            orderText.setVisibility(View.VISIBLE);
        }

        // The title is hidden when titleList is absent, too short to reach the start index, or
        // empty at that index.
        if (titles.size() <= startIndex || TextUtils.isEmpty(titles.get(startIndex))) {
            titleText.setText(null);
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(titles.get(startIndex));
            titleText.setVisibility(View.VISIBLE);
        }

        viewPager.addOnPageChangeListener(new PhotoPageChangeListener(this, totalCount));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds one page per URL and uses the inflated view itself as the page key, which the
     * identity check in isViewFromObject relies on.
     */
    public class PhotoPagerAdapter extends PagerAdapter {
        public ArrayList<String> imageUrls;
        public Context context;
        /**
         * The placeholder and progress bar of the page being set up; each page's listeners keep
         * their own.
         */
        public View view1;
        public View progressBar;

        public PhotoPagerAdapter(ArrayList<String> imageUrls, Context context) {
            this.imageUrls = imageUrls;
            this.context = context;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent, then added with MATCH_PARENT in both directions so each
            // page fills the pager.
            View v = LayoutInflater.from(context).inflate(R.layout.item_photo, null);
            MatrixNetworkImageView photoView = (MatrixNetworkImageView) v.findViewById(R.id.photo);
            view1 = v.findViewById(R.id.placeholder);
            progressBar = v.findViewById(R.id.progress);
            ImageLoader imageLoader = RequestManager.getInstance().imageLoader;
            photoView.setImageUrl(imageUrls.get(position), imageLoader);
            photoView.setOnSingleTapListener(new PhotoImageLoadListener(this));
            photoView.setOnMovingListener(new PhotoImageErrorListener(this));
            container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view instantiateItem returned, since that view is the page key.
            container.removeView((View) object);
        }
    }

}
