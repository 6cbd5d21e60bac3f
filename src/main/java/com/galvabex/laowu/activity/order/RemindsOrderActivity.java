/*
 * Lists the orders that match a set of filters and lets the user submit reminders for them as one
 * batch. onCreate reads the interview day, job, supplier fee, channel and remind time from the
 * launching Intent, shows them as a bold-labelled summary, builds the list query from the
 * non-empty filters and loads the first page through BaseListActivity. submitReminds posts the
 * order ids, locks the submit button and shows a progress dialog. RemindsHandler receives the
 * reply on the main looper, unlocks the button and closes the dialog. On success it broadcasts
 * ORDER_REMINDEDS locally with the filters and finishes; otherwise it shows the server's message.
 */
package com.galvabex.laowu.activity.order;

import shared.helper.Helpers;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;

import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.MyRecyclerView;
import com.galvabex.laowu.custom.MySwipeRefreshLayout;
import com.galvabex.laowu.model.Order;
import com.galvabex.laowu.model.OrderListRet;

import app.dialog.HeaderFooterAdapter;
import app.dialog.UploadProgressDialog;
import app.ui.BaseListActivity;
import app.order.ui.ReminderListAdapter;
import app.order.ui.RemindOrderClickListener;
import app.util.NetworkClient;
import app.util.SpacingItemDecoration;
import app.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 批量提醒订单
 */
public class RemindsOrderActivity extends BaseListActivity {

    public LinearLayout submitLayout;

    /**
     * Filled from the launching Intent in onCreate. Day, job, supplierFee and channel also build
     * the list query and are sent back in the ORDER_REMINDEDS broadcast; remindTime is only shown
     * in the summary.
     */
    public String day;  //面试日期
    public String job;
    public String supplierFee; //介绍费
    public String channel; //渠道
    public String remindTime;  //提醒时间
    /**
     * Shows the total that onRefreshData reads from each refreshed reply.
     */
    public TextView countView;

    /**
     * Wraps a ReminderListAdapter over orders, so every change to orders must be followed by the
     * matching notify call on this adapter.
     */
    public HeaderFooterAdapter adapter;
    public List<Order> orders = new ArrayList<Order>();

    /**
     * Created lazily in submitReminds and nulled after each dismiss, so the next submit builds a
     * fresh one.
     */
    public UploadProgressDialog loadingDialog; //loading的进度条
    /**
     * Target for the submitReminds reply, delivered with what 1.
     */
    public RemindsHandler handler3;

    /**
     * Holds the activity only weakly, so a pending reply does not keep a closed screen in memory;
     * replies that arrive after the activity is collected are dropped.
     */
    public static class RemindsHandler extends Handler {
        public final WeakReference<RemindsOrderActivity> activityRef;

        public RemindsHandler(Looper looper, RemindsOrderActivity activity, RemindOrderClickListener listener) {
            super(looper);
            activityRef = new WeakReference<RemindsOrderActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final RemindsOrderActivity activity = activityRef.get();
            if (activity == null) return;

            if(msg.what == 1) {
                String jsonStr = (String) msg.obj;

                // The button is re-enabled before the reply is parsed, so the user can retry after
                // any outcome, including an "error" reply or bad JSON.
                activity.submitLayout.setEnabled(true);
                activity.submitLayout.setClickable(true);

                if (activity.loadingDialog!= null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }

                // For the "error" marker only the unlock and the dialog dismissal happen, with no
                // message shown.
                if (!TextUtils.equals(jsonStr, "error")) {
                    try {
                        JSONObject obj = new JSONObject(jsonStr);
                        int ret = obj.optInt("ret");
                        // Only ret 1 counts as success; a missing ret reads as 0 through optInt
                        // and takes the message branch.
                        if (ret == 1) {
                            Intent intent = new Intent();
                            intent.setAction("ORDER_REMINDEDS");
                            intent.putExtra("day", activity.day);
                            intent.putExtra("job", activity.job);
                            intent.putExtra("supplierfee", activity.supplierFee);
                            intent.putExtra("channel", activity.channel);
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                            // The activity finishes only after the broadcast is sent, so listeners
                            // learn which filter group was reminded.
                            activity.finish();
                        } else {
                            ToastUtils.showToast(activity, obj.optString("message"), Toast.LENGTH_SHORT);
                        }
                    } catch (Exception ex) {
                        // Parse failures are only logged; the button has already been unlocked
                        // above.
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Sends param as the single form field orderids, with the reply going to handler3 as what 1.
     * The button stays locked and the dialog stays up until RemindsHandler handles that reply.
     */
    public static void submitReminds(RemindsOrderActivity activity, String param) {
        HashMap<String, String> map = Helpers.singleEntryMap("orderids", param);
        NetworkClient.getInstance().postForm(c.t.t.apiUrl("/order/reminds.php", ""), 1, activity.handler3, map);
        activity.submitLayout.setEnabled(false);
        activity.submitLayout.setClickable(false);

        if (activity.loadingDialog == null) {
            activity.loadingDialog = new UploadProgressDialog(activity, activity.getString(R.string.submitting), R.drawable.upload_anim, R.style.DialogCustom);
            // Outside taps cannot close the dialog, so it stays until the reply arrives.
            activity.loadingDialog.setCanceledOnTouchOutside(false);
        }
        activity.loadingDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminds_order);

        // Created before any request can be sent, because submitReminds and the handler both rely
        // on it.
        handler3 = new RemindsHandler(getMainLooper(), this, null);

        Intent intent = getIntent();
        day = intent.getStringExtra("day");
        job = intent.getStringExtra("job");
        supplierFee = intent.getStringExtra("supplierfee");
        channel = intent.getStringExtra("channel");
        remindTime = intent.getStringExtra("remindtime");

        TextView infoTextView = findViewById(R.id.info);
        // Each summary item is "Label:value", with only the label in bold, and items are joined by
        // a full-width space. For example, an empty job becomes the job label followed by the
        // not_input text, with the bold span running from 0 to the label length.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String dayStr = getString(R.string.interview_date) + ":";
        SpannableString ss = new SpannableString(Helpers.newBuilder(dayStr).append(day).toString());
        // The span ends at dayStr.length(), so it covers the label and its colon while the value
        // stays regular weight.
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, dayStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(ss);
        builder.append("　");
        String jobStr = getString(R.string.job) + ":";
        // Empty job, fee and channel values get the not_input placeholder; day and remindTime are
        // appended as they came.
        ss = new SpannableString(Helpers.newBuilder(jobStr).append(TextUtils.isEmpty(job) ? getString(R.string.not_input) : job).toString());
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, jobStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(ss);
        builder.append("　");
        String supplierFeeStr = getString(R.string.supplier_fee) + ":";
        ss = new SpannableString(Helpers.newBuilder(supplierFeeStr).append(TextUtils.isEmpty(supplierFee) ? getString(R.string.not_input) : supplierFee).toString());
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, supplierFeeStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(ss);
        builder.append("　");
        String channelStr = getString(R.string.channel) + ":";
        ss = new SpannableString(Helpers.newBuilder(channelStr).append(TextUtils.isEmpty(channel) ? getString(R.string.not_input) : channel).toString());
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, channelStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(ss);
        builder.append("　");
        String remindTimeStr = getString(R.string.order_remind_date) + ":";
        ss = new SpannableString(Helpers.newBuilder(remindTimeStr).append(remindTime).toString());
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, remindTimeStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(ss);
        infoTextView.setText(builder);
        countView = findViewById(R.id.num);

        submitLayout = findViewById(R.id.layout_submit);
        submitLayout.setOnClickListener(new RemindOrderClickListener(this));

        MySwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setEmptyStr(getString(R.string.order_remind_list_empty));
        MyRecyclerView recyclerView = findViewById(R.id.recycler_list);
        adapter = new HeaderFooterAdapter(this, new ReminderListAdapter(this, orders));
        // Orders are laid out in three columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);

        // A 10 dp gap is added around every cell, outer edges included because includeEdge is set.
        int decorationMargin = c.t.t.dpToPx(this, 10.0F);
        SpacingItemDecoration decoration = new SpacingItemDecoration(decorationMargin);
        decoration.includeEdge = true;
        recyclerView.addItemDecoration(decoration);

        // The base class gets the refresh layout and list here; url and queryParams are set after
        // this call and before loadFirstPage.
        super.setupListeners(swipeRefreshLayout, recyclerView);

        url = "/order/reminds_order.php";
        // Only non-empty filters are added, joined by "&"; job, fee and channel are URL-encoded
        // and day is not. For example, only job "A B" and channel "x" give "job=A+B&channel=x".
        queryParams = "";
        try {
            if (!TextUtils.isEmpty(day)) {
                queryParams += (TextUtils.isEmpty(queryParams) ? "" : "&") + "day=" + day;
            }
            if (!TextUtils.isEmpty(job)) {
                queryParams += (TextUtils.isEmpty(queryParams) ? "" : "&") + "job=" + URLEncoder.encode(job, "UTF-8");
            }
            if (!TextUtils.isEmpty(supplierFee)) {
                queryParams += (TextUtils.isEmpty(queryParams) ? "" : "&") + "supplierfee=" + URLEncoder.encode(supplierFee, "UTF-8");
            }
            if (!TextUtils.isEmpty(channel)) {
                queryParams += (TextUtils.isEmpty(queryParams) ? "" : "&") + "channel=" + URLEncoder.encode(channel, "UTF-8");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        loadMoreEnabled = false;
        // With no filter at all there is nothing to query, so the screen shows an argument error
        // and finishes.
        if (TextUtils.isEmpty(queryParams)) {
            dismissOnStop = false;
            ToastUtils.showToast(this, getString(R.string.argument_error), Toast.LENGTH_LONG);
            finish();
        }

        loadFirstPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes a dialog still showing from an unanswered submit, so it does not outlive the
        // window.
        if (loadingDialog!= null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onMoreDataLoaded(String jsonStr) {
        // Appends the new page and marks each order as reminded, then sends one range insert
        // starting at the old size. For example, with 6 orders held and 3 arriving, items 6 to 8
        // are inserted.
        OrderListRet temp = (OrderListRet) Helpers.fromJsonString(jsonStr, OrderListRet.class);
        int currCount = orders.size();
        for (int i = 0; i < temp.getOrderList().size(); i++) {
            Order tempOrder = temp.getOrderList().get(i);
            tempOrder.setReminded(true);
            orders.add(tempOrder);
        }
        adapter.notifyItemRangeInserted(currCount, temp.getOrderList().size());
    }

    @Override
    public void onRefreshData(String jsonStr) {
        // Merges the refreshed list by position instead of replacing it, so unchanged rows are not
        // redrawn. For example, with 5 held and 3 arriving, rows 0 to 2 are replaced only where
        // equals differs, and then rows 4 and 3 are removed; with 2 held and 4 arriving, rows 2
        // and 3 are inserted.
        OrderListRet temp = (OrderListRet) Helpers.fromJsonString(jsonStr, OrderListRet.class);
        c.t.t.showTotal(countView, temp.getTotal(), getString(R.string.unit1));

        List<Order> orderList = temp.getOrderList();
        // Each order is marked reminded before the comparison, so equality is checked on the
        // marked copy.
        for (int i = 0; i< orderList.size(); i++) {
            Order order = orderList.get(i);
            order.setReminded(true);
            if (i < orders.size()) {
                if (!orders.get(i).equals(order)) {
                    orders.set(i, order);
                    adapter.notifyItemChanged(i);
                }
            } else {
                orders.add(i, order);
                adapter.notifyItemInserted(i);
            }
        }
        int orderSize = orders.size();
        int moreSize = orderList.size();
        if (orderSize > moreSize){
            // Rows are removed from the end, so the indices of the rows still to be removed stay
            // valid for each notifyItemRemoved.
            for (int i = orderSize - 1; i >= moreSize; i--) {
                orders.remove(i);
                adapter.notifyItemRemoved(i);
            }
        }
        // Shows the top of the merged list after every refresh.
        recyclerView.scrollToPosition(0);
    }
}
