/*
 * Shows photos either as one fitted image or as a three-column grid of tiles placed by margins
 * inside this RelativeLayout. setPhotoList takes URLs and setPhoto takes Photo models. Both fill
 * thumbUrls, which the tiles load, and previewUrls, which is handed to PhotoActivity when a tile
 * is tapped. They then build the single view or call layoutPhotos, and each layout replaces all
 * existing children. square, clickEnabled, singleFit and width are read during layout, so set them
 * before passing photos.
 */
package com.galvabex.laowu.custom;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.common.PhotoActivity;
import com.galvabex.laowu.model.Photo;

import com.android.volley.toolbox.ImageLoader;
import app.dialog.PhotoPreviewOpenListener;
import app.dialog.PhotoPreviewLaunchListener;
import app.util.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class PhotoListView extends RelativeLayout {

    /**
     * Passed whole to PhotoActivity, with the tapped index marking where to start.
     */
    public ArrayList<String> previewUrls = new ArrayList<String>();
    public List<String> thumbUrls = new ArrayList<String>();
    public boolean square = true;
    public boolean clickEnabled = true;
    public boolean singleFit = true;
    /**
     * Zero means layoutPhotos works out the width itself. Once worked out, the value is kept and
     * reused.
     */
    public int width = 0;

    public PhotoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSingleFit(boolean singleFit) {
        this.singleFit = singleFit;
    }

    public void setClick(boolean enable) {
        clickEnabled = enable;
    }

    public void setSquare(boolean square) {
        this.square = square;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setPhotoList(List<String> photoList) {
        // This equals photoList.size(), so count below is simply the list size.
        int preCount = photoList.size();
        // Stores the caller's list itself, not a copy.
        thumbUrls = photoList;
        previewUrls.clear();
        previewUrls.addAll(photoList);
        int count = Math.min(preCount, photoList.size());
        if (singleFit && count == 1) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_fit_photo, this, false);
            view.measure(0, 0);
            MyNetworkImageView photoImg = (MyNetworkImageView) view.findViewById(R.id.photo);
            ImageLoader imageLoader = RequestManager.getInstance().imageLoader;

            photoImg.loadImage(thumbUrls.get(0), imageLoader);
            if (clickEnabled) {
                view.setOnClickListener(new PhotoPreviewOpenListener(this));
            }
            removeAllViews();
            addView(view);
            setVisibility(VISIBLE);
        } else {
            layoutPhotos(count);
        }
    }

    public void setPhoto(List<Photo> photoList) {
        // A null or empty list returns early, leaving the previous photos and visibility
        // unchanged.
        if (null == photoList || photoList.size() == 0) {
            return;
        }

        thumbUrls = new ArrayList<String>();
        previewUrls.clear();
        for (int i=0;i<photoList.size();i++) {
            // The preview prefers photourl2 when it is non-empty, while the thumbnail always uses
            // photourl.
            String imgUrl = TextUtils.isEmpty(photoList.get(i).getPhotourl2()) ? photoList.get(i).getPhotourl() : photoList.get(i).getPhotourl2();
            previewUrls.add(imgUrl);
            thumbUrls.add(photoList.get(i).getPhotourl());
        }

        if (singleFit && photoList.size() == 1) {
            Photo photo = photoList.get(0);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_fit_photo, this, false);
            view.measure(0, 0);
            MyNetworkImageView photoImg = (MyNetworkImageView) view.findViewById(R.id.photo);
            int width = t.dpToPx(getContext(), 180.0F);
            int height = width;
            // the longer side gets the full size, the shorter one keeps the aspect ratio
            if (photo.getWidth() > photo.getHeight()) {
                height = photo.getHeight() * width / photo.getWidth();
            } else if (photo.getWidth() < photo.getHeight()) {
                width = photo.getWidth() * height / photo.getHeight();
            }
            view.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

            ImageLoader imageLoader = RequestManager.getInstance().imageLoader;

            photoImg.loadImage(photo.getPhotourl(), imageLoader);
            if (clickEnabled) {
                view.setOnClickListener(new PhotoPreviewLaunchListener(this));
            }
            removeAllViews();
            addView(view);
            setVisibility(VISIBLE);
        } else {
            layoutPhotos(photoList.size());
        }
    }

    public final void layoutPhotos(int count) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The width comes from the explicit width if set, otherwise the measured width, otherwise
        // the screen width.
        if (width == 0) {
            int toWidth;
            if (getMeasuredWidth() > 0 ) {
                toWidth = getMeasuredWidth();
            } else {
                toWidth = metrics.widthPixels;
            }
            width = toWidth;
        }
        float density = metrics.density;
        int maxImgWidth = width - getPaddingLeft() - getPaddingRight();
        // A 7dp gap rounded to pixels. At density 3 this is 21.5, which becomes 21.
        int gap = (int)(7 * density + 0.5f);
        // Three columns and two gaps share the inner width. With 1080 px and no padding, each tile
        // is (1080 - 42) / 3 = 346 px wide, or 259 px tall when not square.
        int imgWidth = (maxImgWidth - gap * 2)/3;
        int imgHeight = square ? imgWidth : (int)(imgWidth * 0.75);
        removeAllViews();
        if (thumbUrls.size() > 0) {
            ImageLoader imageLoader = RequestManager.getInstance().imageLoader;
            for (int i=0; i < count; i++) {
                // Tile i sits at row i/3 and column i%3. For example, i = 4 gives row 1, column 1,
                // at margins 367 left and 367 top.
                int row = i / 3;
                int column = i % 3;
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_list_photo, this, false);
                view.measure(0, 0);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
                params.leftMargin = (imgWidth + gap) * column;
                params.topMargin = (imgHeight + gap) * row;
                view.setLayoutParams(params);
                MyNetworkImageView photoImg = (MyNetworkImageView) view.findViewById(R.id.photo_show);
                photoImg.setDefaultImageResId(R.color.gray_eee);
                photoImg.setErrorImageResId(R.color.gray_eee);
                photoImg.loadImage(thumbUrls.get(i), imageLoader);
                if (clickEnabled) {
                    // Copies the index into a final local so each click listener keeps its own
                    // position.
                    final int position = i;
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), PhotoActivity.class);
                            intent.putStringArrayListExtra("imgList", previewUrls);
                            intent.putExtra("position", position);
                            intent.putExtra("copy", true);
                            getContext().startActivity(intent);
                        }
                    });
                }
                addView(view);
            }
            setVisibility(VISIBLE);
        } else {
            // Hides the whole view when there are no URLs, whatever count was passed.
            setVisibility(GONE);
        }
    }

}
