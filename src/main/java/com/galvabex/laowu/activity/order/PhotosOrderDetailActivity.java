/*
 * Shows one photo order, fetched by its porderid, with its text fields and a grid of its photos.
 * loadOrder sends a GET whose reply comes back as a message to PhotosOrderHandler on the main
 * looper. The handler parses the reply, fills the text views and calls renderPhotos. A
 * PHOTOS_ORDER_EDIT broadcast calls reload, which fetches again through loadOrder, and menuWindow,
 * when set, is dismissed in onDestroy.
 */
package com.galvabex.laowu.activity.order;

import shared.helper.Helpers;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.MyNetworkImageView;
import com.galvabex.laowu.custom.MySwipeRefreshLayout;
import com.galvabex.laowu.model.Photo;
import com.galvabex.laowu.model.PhotosOrder;

import com.android.volley.toolbox.ImageLoader;
import app.ui.BaseActivity;
import app.order.ui.PhotosOrderRefreshListener;
import app.order.ui.PopupMenuClickListener;
import app.util.NetworkClient;
import app.util.RequestManager;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class PhotosOrderDetailActivity extends BaseActivity {

    public MySwipeRefreshLayout swipeRefresh;

    public PopupWindow menuWindow;

    public RelativeLayout photoLayout;
    public TextView jobView;
    public TextView feeInfoView;
    public TextView feeDescView;
    public TextView supplierView;
    public TextView channelView;
    public TextView staffView;
    public TextView timeView;

    /**
     * Read from the "porderid" extra and sent with each fetch.
     */
    public String porderId;
    public PhotosOrder order;
    /**
     * Set true when a request is sent and cleared when its reply message arrives, whatever the
     * reply holds.
     */
    public boolean loading = false;
    public PhotosOrderHandler handler;

    public BroadcastReceiver orderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();

            switch (action) {

                case "PHOTOS_ORDER_EDIT":
                    // An edit broadcast fetches the whole order from the server again rather than
                    // reading it from the intent.
                    reload(PhotosOrderDetailActivity.this);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_photos_detail);

        // Must be created before loadOrder runs below, since the request hands this handler over
        // to receive the reply.
        handler = new PhotosOrderHandler(getMainLooper(), this);
        Intent intent = getIntent();
        porderId = intent.getStringExtra("porderid");

        swipeRefresh = (MySwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(new PhotosOrderRefreshListener(this));

        photoLayout = (RelativeLayout) findViewById(R.id.layout_photo);
        jobView = (TextView) findViewById(R.id.job);
        feeInfoView = (TextView) findViewById(R.id.feeinfo);
        feeDescView = (TextView) findViewById(R.id.feedesc);
        supplierView = (TextView) findViewById(R.id.supplier);
        channelView = (TextView) findViewById(R.id.channel);
        staffView = (TextView) findViewById(R.id.staff);
        timeView = (TextView) findViewById(R.id.time);

        TextView menuView = (TextView) findViewById(R.id.menu);

        menuView.setOnClickListener(new PopupMenuClickListener(this));

        loadOrder();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PHOTOS_ORDER_EDIT");
        LocalBroadcastManager.getInstance(this).registerReceiver(orderReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(orderReceiver);

        // A popup still showing when its activity goes away would leak its window, so it is
        // dismissed and the reference dropped.
        if (menuWindow != null) {
            menuWindow.dismiss();
            menuWindow = null;
        }
    }

    /**
     * Static, holding the activity only through a WeakReference, so a pending reply does not keep
     * a destroyed activity in memory; once the activity is collected, messages are dropped.
     */
    public static class PhotosOrderHandler extends Handler {

        public final WeakReference<PhotosOrderDetailActivity> activityRef;

        private PhotosOrderHandler(Looper looper, PhotosOrderDetailActivity activity) {

            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            if (activityRef.get() == null) return;
            switch (msg.what) {

                case 1:
                    PhotosOrderDetailActivity activity = activityRef.get();
                    String ret = (String) msg.obj;
                    activity.loading = false;
                    activity.swipeRefresh.setRefreshing(false);
                    // The spinner is stopped before this check so an "error" reply still ends the
                    // refresh, and the views keep their last content.
                    if (TextUtils.equals(ret, "error")) return;

                    try {
                        JSONObject jsonObject = new JSONObject(ret);
                        int status = jsonObject.getInt("ret");
                        // Only a ret of 1 updates the screen; any other status leaves the
                        // previously shown order in place.
                        if (status == 1) {
                            String str = jsonObject.optString("orderInfo");
                            PhotosOrder order = new Gson().fromJson(str, PhotosOrder.class);
                            activity.order = order;

                            activity.jobView.setText(activity.order.getJob());
                            activity.feeInfoView.setText(activity.order.getFeeinfo());
                            activity.feeDescView.setText(activity.order.getFeedesc());
                            activity.supplierView.setText(activity.order.getSupplier());
                            activity.channelView.setText(activity.order.getChannel());
                            activity.staffView.setText(activity.order.getStaff());
                            // Keeps the first 16 characters of ctime. A shorter value throws, and
                            // the catch below then skips the photo rendering.
                            String time = activity.order.getCtime().substring(0, 16);
                            activity.timeView.setText(time);

                            activity.renderPhotos();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    public static void reload(PhotosOrderDetailActivity activity) {

        activity.loadOrder();
    }

    public final void loadOrder() {

        loading = true;
        // The request code 1 passed here is the only msg.what value PhotosOrderHandler acts on.
        NetworkClient.getInstance().sendGet(
                Helpers.appendAndBuildUrl(Helpers.newBuilder("porderid="), porderId, "/order/photos_info.php"), 1, handler);
    }

    @SuppressLint("InflateParams")
    public final void renderPhotos() {

        // Cleared first so a reload does not stack a second set of photos on the first; a null
        // order leaves the area empty.
        photoLayout.removeAllViews();

        if (order == null) {
            return;
        }
        float scale = getResources().getDisplayMetrics().density;
        // Tiles are 80dp squares placed on an 85dp grid, leaving 5dp gaps. On a density-2 screen
        // they are 160px wide at 170px steps.
        int actualWidth = (int) (80 * scale);
        int actualHeight = actualWidth;
        float actualHPadding = 85 * scale;
        float actualVPadding = 85 * scale;

        ImageLoader imageLoader = RequestManager.getInstance().imageLoader;

        // four photos per row
        List<Photo> photos = order.getPhotoList();
        for (int i = 0; i < photos.size(); i++) {
            // Inflated with no parent, so the XML root's layout params are not applied; they are
            // set by hand below, which is why the lint warning is suppressed.
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_net_photo_add, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(actualWidth, actualHeight);
            // The row is i / 4 and the column is i % 4. For example, photo 5 sits in row 1, column
            // 1, so with density 2 both margins are 170px.
            params.topMargin = (int) ((i / 4) * actualVPadding);
            params.leftMargin = (int) ((i % 4) * actualHPadding);
            itemView.setLayoutParams(params);

            Photo photo = photos.get(i);
            MyNetworkImageView imageView = (MyNetworkImageView) itemView.findViewById(R.id.photo);
            imageView.loadImage(photo.getPhotourl(), imageLoader);
            TextView deleteView = (TextView) itemView.findViewById(R.id.delete);
            // The delete control in the shared item layout is hidden on this screen.
            deleteView.setVisibility(View.GONE);

            photoLayout.addView(itemView);
        }
    }
}
