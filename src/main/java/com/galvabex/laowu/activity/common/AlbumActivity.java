/*
 * Shows a grid of local images for multi-selection, with a camera tile as the list header, and
 * keeps the screen in step with other screens through local broadcasts. onCreate loads image
 * buckets (after storage permission if needed), fills displayedImages with size-filtered images,
 * wraps an AlbumAdapter in a HeaderFooterAdapter and registers selectReceiver, which onDestroy
 * unregisters. The receiver switches the grid to one bucket or to all pictures, mirrors selection
 * changes, or closes the activity. Selection totals live in the static BitmapUtils.images and
 * BitmapUtils.selectedCount, which updateButtons reads for the done and preview labels, and
 * onActivityResult adds a camera capture there before broadcasting completion.
 */
package com.galvabex.laowu.activity.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.MyApplication;
import com.galvabex.laowu.custom.MyRecyclerView;
import com.galvabex.laowu.model.ImageBucket;
import com.galvabex.laowu.model.ImageItem;

import app.album.ui.AlbumDoneListener;
import app.album.ui.AlbumFolderToggleListener;
import app.album.ui.AlbumPreviewListener;
import app.album.ui.CameraCaptureListener;
import app.album.ui.AlbumAdapter;
import app.dialog.BucketPopup;
import app.dialog.HeaderFooterAdapter;
import app.util.BitmapUtils;
import app.util.LocalImageLoader;
import app.util.SpacingItemDecoration;
import app.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumActivity extends BaseActivity {
    public HeaderFooterAdapter photoAdapter;
    public TextView allPicturesText;
    public Uri cameraImageUri;
    /**
     * Buckets from the last loadAlbumData call; each load replaces the list rather than merging
     * into it, and it stays empty until storage access allows a load.
     */
    public List<ImageBucket> imageBuckets = new ArrayList<>();
    /**
     * Only cleared and refilled in place in this class, since this same instance is handed to
     * AlbumAdapter in onCreate and the grid is refreshed through photoAdapter notifications.
     */
    public ArrayList<ImageItem> displayedImages = new ArrayList<>();
    /**
     * Cleared after each bucket selection; a selection at position p reads entry p - 1, because
     * position 0 stands for all pictures.
     */
    public ArrayList<ImageBucket> bucketList = new ArrayList<>();
    public TextView okButton;
    public TextView previewButton;
    public View cameraView;
    public BucketPopup bucketPopup = null;
    /**
     * 0 means all pictures; any other value is the position from the last BUCKET_SELECT broadcast.
     */
    public int currentBucketIndex = 0;
    /**
     * Upper bound on selections, 9 unless the launching intent carries maxNum; it is passed to
     * AlbumAdapter and used in the done label's denominator.
     */
    public int maxNum = 9;

    public BroadcastReceiver selectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            final int bucketIndex = intent.getIntExtra("position", -1);
            String action = intent.getAction();
            // map the action to a case index
            char c = 65535;
            int hashCode = action.hashCode();
            // Each hash test only narrows the choice; equals then confirms the action, so a string
            // with a colliding hash never selects a case.
            if (hashCode != -1196366642) {
                if (hashCode != -730247951) {
                    if (hashCode == 126250496 && action.equals("PHOTO_MULTI_SELECT_CHANGE")) {
                        c = 2;
                    }
                } else if (action.equals("BUCKET_SELECT")) {
                    c = 0;
                }
            } else if (action.equals("PHOTO_MULTI_SELECTED")) {
                c = 1;
            }
            if (c == 0) {
                displayedImages.clear();
                photoAdapter.notifyDataSetChanged();
                // Position 0 rebuilds the all-pictures view from every bucket with the size
                // filter, while a single bucket is shown whole, without the filter.
                if (bucketIndex == 0) {
                    allPicturesText.setText(getString(R.string.all_pictures));
                    for (int i = 0; i < imageBuckets.size(); i++) {
                        List<ImageItem> list = imageBuckets.get(i).getImageList();
                        for (ImageItem imageItem : list) {
                            // only images larger than 10 KB and smaller than 10 MB
                            if (imageItem.size > 10240 && imageItem.size < 10485760) {
                                displayedImages.add(imageItem);
                            }
                        }
                    }
                } else {
                    // Shifted by one because position 0 is the all-pictures entry: position 3
                    // reads bucketList index 2.
                    final ImageBucket bucket = bucketList.get(bucketIndex - 1);
                    allPicturesText.setText(bucket.getBucketName());
                    displayedImages.addAll(bucket.getImageList());
                }
                photoAdapter.notifyDataSetChanged();
                currentBucketIndex = bucketIndex;
                bucketList.clear();
                // The popup is dismissed and the field set to null, so the next folder toggle
                // starts from no popup.
                PopupWindow popupWindow = bucketPopup;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    bucketPopup = null;
                }
            } else if (c != 1) {
                if (c == 2) {
                    boolean isSelected = intent.getBooleanExtra("isSelect", false);
                    String imagePath = intent.getStringExtra("imagePath");
                    // Every matching item is updated, not only the first, and TextUtils.equals
                    // lets a null path match items whose path is also null.
                    for (int i2 = 0; i2 < displayedImages.size(); i2++) {
                        if (TextUtils.equals(imagePath, displayedImages.get(i2).imagePath)) {
                            displayedImages.get(i2).setIsSelect(isSelected);
                        }
                    }
                    photoAdapter.notifyDataSetChanged();
                }
            } else {
                // PHOTO_MULTI_SELECTED closes this screen, including the broadcast this activity
                // sends itself after a camera capture.
                finish();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera tile is re-enabled for any request and result, so a cancelled capture still
        // leaves it usable.
        cameraView.setClickable(true);
        cameraView.setEnabled(true);
        // -1 is Activity.RESULT_OK; only a successful request 1 with a stored cameraImageUri adds
        // the photo.
        if (resultCode == -1 && requestCode == 1 && cameraImageUri != null) {
            String path = c.t.t.uriPath(cameraImageUri, this);
            ImageItem imageItem = new ImageItem();
            imageItem.setImagePath(path);
            imageItem.setIsCamera(true);
            // Raising both selectedCount and the images list keeps updateButtons' difference
            // images.size() - selectedCount unchanged, so camera shots are left out of the shown
            // count.
            BitmapUtils.selectedCount++;
            BitmapUtils.images.add(imageItem);
            Intent intent = new Intent();
            intent.setAction("PHOTO_MULTI_SELECTED");
            // Sent before finishing so every receiver registered for PHOTO_MULTI_SELECTED, this
            // activity's included, learns that selection is done.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        BitmapFactory.decodeResource(getResources(), R.drawable.no_pictures);
        if (getIntent().hasExtra("maxNum")) {
            maxNum = getIntent().getIntExtra("maxNum", 9);
        }
        okButton = (TextView) findViewById(R.id.ok_button);
        okButton.setOnClickListener(new AlbumDoneListener(this));

        LinearLayout folderToggle = (LinearLayout) findViewById(R.id.all_pictures);
        allPicturesText = (TextView) findViewById(R.id.all_pictures_text);
        folderToggle.setOnClickListener(new AlbumFolderToggleListener(this));

        previewButton = (TextView) findViewById(R.id.preview);
        previewButton.setOnClickListener(new AlbumPreviewListener(this));

        // Runtime permissions apply from API 23; older versions load the images at once.
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> missing = new ArrayList<>();
            // Images load only when storage access is already granted; otherwise loading waits for
            // onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                missing.add("android.permission.WRITE_EXTERNAL_STORAGE");
            } else {
                loadAlbumData();
            }
            if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                missing.add("android.permission.CAMERA");
            }
            if (missing.size() > 0) {
                // Request code 12; onRequestPermissionsResult does not check it and reacts only to
                // the storage result.
                ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 12);
            }
        } else {
            loadAlbumData();
        }

        // If permission is still pending, imageBuckets is empty here and the grid starts empty. A
        // later load in onRequestPermissionsResult replaces imageBuckets and refills
        // displayedImages.
        displayedImages.clear();
        int bucketPos;
        for (bucketPos = 0; bucketPos < imageBuckets.size(); bucketPos++) {
            for (ImageItem imageItem : imageBuckets.get(bucketPos).getImageList()) {
                // only images larger than 10 KB and smaller than 10 MB
                if (imageItem.size > 10240 && imageItem.size < 10485760) {
                    displayedImages.add(imageItem);
                }
            }
        }

        MyRecyclerView albumRecyclerView = (MyRecyclerView) findViewById(R.id.rv_album);
        // Three columns, with the camera header tile as the first cell.
        albumRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        AlbumAdapter rawAdapter = new AlbumAdapter(this, displayedImages, maxNum);
        // The wrapper lets the camera tile sit in front of the images, so all grid notifications
        // go through photoAdapter rather than rawAdapter.
        photoAdapter = new HeaderFooterAdapter(this, rawAdapter);
        albumRecyclerView.setAdapter(photoAdapter);

        cameraView = LayoutInflater.from(this).inflate(R.layout.item_album_camera, null);
        cameraView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        cameraView.setOnClickListener(new CameraCaptureListener(this));
        // the camera tile becomes the list header
        if (photoAdapter.header == null) {
            photoAdapter.header = cameraView;
            photoAdapter.headerPosition = 0;
            // The null check keeps a second header from being added; the range notice tells the
            // grid about the single new row at the top.
            photoAdapter.notifyItemRangeInserted(0, 1);
        }

        int spacing = c.t.t.dpToPx(this, 3.0f);
        albumRecyclerView.addItemDecoration(new SpacingItemDecoration(spacing));
        // Labels start from the static selection state, which can already hold items from earlier
        // screens.
        updateButtons();

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("BUCKET_SELECT");
        filter.addAction("PHOTO_MULTI_SELECTED");
        filter.addAction("PHOTO_MULTI_SELECT_CHANGE");
        // Registered last, once photoAdapter, the labels and the popup fields the receiver touches
        // exist; onDestroy unregisters it.
        broadcastManager.registerReceiver(selectReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(selectReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HashMap<String, Integer> permMap = new HashMap<>();
        // Both permissions default to denied, so one left out of the request counts as denied;
        // storage already granted in onCreate therefore does not cause a second load here.
        permMap.put("android.permission.WRITE_EXTERNAL_STORAGE", PackageManager.PERMISSION_DENIED);
        permMap.put("android.permission.CAMERA", PackageManager.PERMISSION_DENIED);
        for (int i = 0; i < permissions.length; i++) {
            permMap.put(permissions[i], grantResults[i]);
        }
        Integer storageStatus = permMap.get("android.permission.WRITE_EXTERNAL_STORAGE");
        if (storageStatus != null && storageStatus == PackageManager.PERMISSION_GRANTED) {
            loadAlbumData();
            displayedImages.clear();
            for (ImageBucket bucket : imageBuckets) {
                for (ImageItem imageItem : bucket.getImageList()) {
                    // only images larger than 10 KB and smaller than 10 MB
                    if (imageItem.size > 10240 && imageItem.size < 10485760) {
                        displayedImages.add(imageItem);
                    }
                }
            }
            // One full refresh after the list's contents are replaced.
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRestart() {
        // Refreshes the labels when the activity returns after being stopped, since the static
        // selection may have changed meanwhile.
        updateButtons();
        super.onRestart();
    }

    public final void loadAlbumData() {
        LocalImageLoader loader = LocalImageLoader.getInstance();
        Context context = MyApplication.appContext;
        // The shared loader is given the application context and its resolver only on first use;
        // later calls reuse them.
        if (loader.context == null) {
            loader.context = context;
            loader.resolver = context.getContentResolver();
        }
        // The returned list replaces imageBuckets; callers refill displayedImages themselves
        // afterwards.
        imageBuckets = loader.loadBuckets(true);
    }

    public void updateButtons() {
        String doneText;
        String previewText;
        // Camera items also count in selectedCount, so subtracting it leaves only gallery picks: 3
        // images including 1 camera shot gives 2.
        int selectedCount = BitmapUtils.images.size() - BitmapUtils.selectedCount;
        if (selectedCount != 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.complete));
            sb.append("(");
            sb.append(selectedCount);
            sb.append("/");
            // Remaining capacity: with maxNum 9, selectedCount 1 and maxCount 2 the denominator is
            // 6, so the label ends (2/6).
            sb.append((maxNum - BitmapUtils.selectedCount) - BitmapUtils.maxCount);
            sb.append(")");
            doneText = sb.toString();
            StringBuilder sb2 = new StringBuilder();
            sb2.append(getString(R.string.preview));
            sb2.append("(");
            sb2.append(selectedCount);
            sb2.append(")");
            previewText = sb2.toString();
        } else {
            doneText = getString(R.string.complete);
            previewText = getString(R.string.preview);
        }
        okButton.setText(doneText);
        previewButton.setText(previewText);
        // Enabling uses the raw list size, so with only camera items the buttons are enabled while
        // the labels show no count.
        if (BitmapUtils.images.size() > 0) {
            previewButton.setEnabled(true);
            okButton.setEnabled(true);
            return;
        }
        previewButton.setEnabled(false);
        okButton.setEnabled(false);
    }
}
