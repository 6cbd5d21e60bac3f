/*
 * Shows one order, fetched by the "orderid" extra, and keeps its blacklist tip in step with
 * blacklist replies. loadOrder sends a GET whose reply reaches OrderDetailHandler on the main
 * looper as what 1. There it is parsed into order and written into the identity, fee, supplier,
 * state, time and blacklist views. Replies with what 3 and 4 go to onBlacklistSetResult and
 * onBlacklistCancelResult. Those flip order's blacklist flag, broadcast BLACK_SET or BLACK_CANCEL
 * with the idcardno, and recolour the tip. A local ORDER_EDIT broadcast reruns loadOrder through
 * refreshOrder.
 */
package com.galvabex.laowu.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import c.t.t;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.IconTextView;
import com.galvabex.laowu.custom.MyNetworkImageView;
import com.galvabex.laowu.custom.MySwipeRefreshLayout;
import com.galvabex.laowu.model.IDCardInfo;
import com.galvabex.laowu.model.Order;

import app.ui.BaseActivity;
import app.order.ui.OrderDetailDialogClickListener;
import app.order.ui.OrderDetailEditClickListener;
import app.order.ui.OrderDetailRefreshListener;
import app.order.ui.OrderDetailWorkerClickListener;
import app.util.NetworkClient;
import app.util.RequestManager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {
    public MySwipeRefreshLayout refreshLayout;
    public MyNetworkImageView iconView;
    public TextView nameView;
    public TextView idcardView;
    public IconTextView blacklistIcon;
    public TextView blacklistTipView;
    public LinearLayout blacklistLayout;
    public TextView jobView;
    public TextView feeInfoView;
    public TextView feeDescView;
    public TextView supplierView;
    public TextView channelView;
    public TextView stateView;
    public TextView staffView;
    public TextView timeView;
    public TextView srcView;

    /**
     * Read once from the launching intent and appended to every info query.
     */
    public String orderId;
    /**
     * Null until the first successful load and replaced on each one; the blacklist result methods
     * change its blacklist flag in place.
     */
    public Order order;

    /**
     * True from sending a request until its what 1 reply arrives, whatever that reply contains.
     */
    public boolean loading = false;
    public OrderDetailHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_detail);

        // Bound to the main looper, so handleMessage writes views on the UI thread.
        handler = new OrderDetailHandler(getMainLooper(), this);

        orderId = getIntent().getStringExtra("orderid");

        // refresh
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swiperefresh);
        refreshLayout.setOnRefreshListener(new OrderDetailRefreshListener(this));

        LinearLayout layoutName = (LinearLayout) findViewById(R.id.layout_name);
        layoutName.setOnClickListener(new OrderDetailWorkerClickListener(this));

        iconView = (MyNetworkImageView) findViewById(R.id.icon);
        nameView = (TextView) findViewById(R.id.name);
        idcardView = (TextView) findViewById(R.id.idcardno);

        blacklistLayout = (LinearLayout) findViewById(R.id.layout_blacklist);
        blacklistLayout.setOnClickListener(new OrderDetailDialogClickListener(this));
        blacklistIcon = (IconTextView) findViewById(R.id.icon_black);
        blacklistTipView = (TextView) findViewById(R.id.black_tip);

        jobView = (TextView) findViewById(R.id.job);
        feeInfoView = (TextView) findViewById(R.id.feeinfo);
        feeDescView = (TextView) findViewById(R.id.feedesc);
        supplierView = (TextView) findViewById(R.id.supplier);
        channelView = (TextView) findViewById(R.id.channel);
        stateView = (TextView) findViewById(R.id.state);
        staffView = (TextView) findViewById(R.id.staff);
        timeView = (TextView) findViewById(R.id.time);
        srcView = (TextView) findViewById(R.id.src);

        // end, operate buttons
        LinearLayout layoutEdit = (LinearLayout) findViewById(R.id.layout_edit);
        layoutEdit.setOnClickListener(new OrderDetailEditClickListener(this));

        // Runs after every view is bound, because the reply handler writes into all of them.
        loadOrder();

        // The ORDER_EDIT receiver is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ORDER_EDIT");
        LocalBroadcastManager.getInstance(this).registerReceiver(orderEditReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(orderEditReceiver);
    }

    /**
     * Sends a GET for "/order/info.php" with the orderid parameter; the reply comes back as what
     * 1.
     */
    public final void loadOrder() {
        loading = true;
        NetworkClient.getInstance().sendGet(t.apiUrl("/order/info.php", "orderid=" + orderId), 1, handler);
    }

    /**
     * Weak reference so a reply after the activity is gone is dropped instead of keeping it alive.
     */
    public static class OrderDetailHandler extends Handler {
        public final WeakReference<OrderDetailActivity> activityRef;

        public OrderDetailHandler(Looper looper, OrderDetailActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    OrderDetailActivity activity = activityRef.get();
                    String response = (String) msg.obj;

                    // Clears the flag and stops the refresh spinner before the reply is checked,
                    // so an "error" or unparseable reply still ends the refresh.
                    activity.loading = false;
                    activity.refreshLayout.setRefreshing(false);
                    if (TextUtils.equals(response, "error")) {
                        break;
                    }
                    try {
                        JSONObject json = new JSONObject(response);
                        // getInt throws when "ret" is absent; the catch below then skips every
                        // view update. A ret other than 1 also leaves the views as they were.
                        int ret = json.getInt("ret");
                        if (ret == 1) {
                            IDCardInfo idcardInfo = null;
                            Gson gson = new Gson();
                            // ID card info is optional; without it, the name and number fall back
                            // to the order's own fields.
                            if (json.has("idcardInfo")) {
                                String idcardinfoStr = json.optString("idcardInfo");
                                idcardInfo = gson.fromJson(idcardinfoStr, IDCardInfo.class);
                            }
                            String orderinfo = json.optString("orderInfo");
                            activity.order = gson.fromJson(orderinfo, Order.class);

                            ImageLoader imageLoader = RequestManager.getInstance().imageLoader;
                            activity.iconView.setDefaultImageResId(R.drawable.default_idcard);
                            activity.iconView.setErrorImageResId(R.drawable.default_idcard);
                            // A photo URL is used only when ID card info exists and its photoid is
                            // positive; in every case default_idcard covers loading and errors.
                            if (idcardInfo != null && idcardInfo.getPhotoid() > 0) {
                                activity.iconView.setImageUrl(idcardInfo.getPhotourl(), imageLoader);
                            } else {
                                activity.iconView.setImageUrl("", imageLoader);
                            }

                            String name = null, idcardno = null;
                            // Both values come from one source. With ID card info whose idcardno
                            // is non-empty, name and number come from it, even if its name is
                            // empty. Otherwise both come from the order.
                            if (idcardInfo != null && !TextUtils.isEmpty(idcardInfo.getIdcardno())) {
                                name = idcardInfo.getName();
                                idcardno = idcardInfo.getIdcardno();
                            } else {
                                name = activity.order.getName();
                                idcardno = activity.order.getIdcardno();
                            }
                            // An empty name from either source is replaced by the null_name
                            // string.
                            if (TextUtils.isEmpty(name)) {
                                name = activity.getString(R.string.null_name);
                            }
                            activity.nameView.setText(name);
                            activity.idcardView.setText(t.idCardText(activity, idcardno));
                            // LinkMovementMethod lets clickable spans in the ID card text react to
                            // taps, and the transparent highlight hides the tap flash.
                            activity.idcardView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
                            activity.idcardView.setHighlightColor(ContextCompat.getColor(activity, android.R.color.transparent));

                            activity.jobView.setText(activity.order.getJob());
                            activity.feeInfoView.setText(activity.order.getFeeinfo());
                            activity.feeDescView.setText(activity.order.getFeedesc());
                            activity.supplierView.setText(activity.order.getSupplier());
                            activity.channelView.setText(activity.order.getChannel());
                            activity.stateView.setText(activity.order.getStatestr());
                            activity.staffView.setText(activity.order.getStaff());
                            activity.srcView.setText(activity.order.getSrcstr());

                            String ctime = activity.order.getCtime();
                            // Keeps only the first 16 characters, so a 19-character timestamp
                            // loses its last 3.
                            ctime = ctime.substring(0, 16);
                            activity.timeView.setText(ctime);
                            // 处理黑名单提示
                            String blacklistTip = json.optString("blacklistTip");
                            // The tip text comes from the reply, not from order; an empty tip
                            // hides the whole layout.
                            activity.blacklistTipView.setText(blacklistTip);
                            if (TextUtils.isEmpty(blacklistTip)) {
                                activity.blacklistLayout.setVisibility(View.GONE);
                            } else {
                                activity.blacklistLayout.setVisibility(View.VISIBLE);
                            }
                            // The order's flag picks the colour: gray_333 when blacklisted and
                            // gray_999 otherwise, the same colours the two result methods use.
                            if (activity.order.isBlacklist()) {
                                activity.blacklistIcon.setTextColor(ContextCompat.getColor(activity, R.color.gray_333));
                                activity.blacklistTipView.setTextColor(ContextCompat.getColor(activity, R.color.gray_333));
                            } else {
                                activity.blacklistIcon.setTextColor(ContextCompat.getColor(activity, R.color.gray_999));
                                activity.blacklistTipView.setTextColor(ContextCompat.getColor(activity, R.color.gray_999));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Blacklist set and cancel replies are handed to the static result methods below.
                case 3:
                    onBlacklistSetResult(activityRef.get(), (String) msg.obj);
                    break;
                case 4:
                    onBlacklistCancelResult(activityRef.get(), (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only a JSON reply with ret == 1 marks the order as blacklisted.
     * "BLACK_SET" is broadcast with the idcardno from the reply, and the tip is redrawn in the
     * darker colour.
     */
    public static void onBlacklistSetResult(OrderDetailActivity activity, String response) {
        // An "error" reply or a ret other than 1 returns before anything changes, so the flag and
        // views keep their old state.
        if (TextUtils.equals(response, "error")) {
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("ret") != 1) {
                return;
            }
            activity.order.setBlacklist(true);
            String idcardno = json.optString("idcardno");

            Intent intent = new Intent();
            intent.setAction("BLACK_SET");
            intent.putExtra("idcardno", idcardno);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

            // Same rule as on load: the tip text comes from the reply, and an empty tip hides the
            // layout.
            String blacklistTip = json.optString("blacklistTip");
            activity.blacklistTipView.setText(blacklistTip);
            if (TextUtils.isEmpty(blacklistTip)) {
                activity.blacklistLayout.setVisibility(View.GONE);
            } else {
                activity.blacklistLayout.setVisibility(View.VISIBLE);
            }
            activity.blacklistIcon.setTextColor(ContextCompat.getColor(activity, R.color.gray_333));
            activity.blacklistTipView.setTextColor(ContextCompat.getColor(activity, R.color.gray_333));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors onBlacklistSetResult: an "error" reply or a ret other than 1 changes nothing. On ret
     * 1 it clears the order's flag and broadcasts BLACK_CANCEL with the idcardno and also the
     * reply's blacklistTip, which BLACK_SET does not carry. It then redraws the tip in the lighter
     * gray_999.
     */
    public static void onBlacklistCancelResult(OrderDetailActivity activity, String response) {
        if (TextUtils.equals(response, "error")) {
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("ret") != 1) {
                return;
            }
            activity.order.setBlacklist(false);
            String idcardno = json.optString("idcardno");

            Intent intent = new Intent();
            intent.setAction("BLACK_CANCEL");
            intent.putExtra("idcardno", idcardno);
            intent.putExtra("blacklistTip", json.optString("blacklistTip"));
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

            String blacklistTip = json.optString("blacklistTip");
            activity.blacklistTipView.setText(blacklistTip);
            if (TextUtils.isEmpty(blacklistTip)) {
                activity.blacklistLayout.setVisibility(View.GONE);
            } else {
                activity.blacklistLayout.setVisibility(View.VISIBLE);
            }
            activity.blacklistIcon.setTextColor(ContextCompat.getColor(activity, R.color.gray_999));
            activity.blacklistTipView.setTextColor(ContextCompat.getColor(activity, R.color.gray_999));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static entry point for a reload; the ORDER_EDIT receiver reaches loadOrder through it.
     */
    public static void refreshOrder(OrderDetailActivity activity) {
        activity.loadOrder();
    }

    /**
     * Reloads the order on ORDER_EDIT so edits made elsewhere show here; null intents, null
     * actions and other actions are ignored.
     */
    public BroadcastReceiver orderEditReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "ORDER_EDIT":
                    refreshOrder(OrderDetailActivity.this);
                    break;
                default:
                    break;
            }
        }
    };
}
