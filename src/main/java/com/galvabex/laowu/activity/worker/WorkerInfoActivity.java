/*
 * Shows one worker, chosen by the idcardno extra, as a header of ID card details and blacklist
 * state above a paged list of that worker's orders. onCreate sends the info request and loads the
 * first page; WorkerInfoHandler routes the replies on the main looper, by code, to
 * handleWorkerInfo, handleBlacklistAdded or handleBlacklistCancelled. Blacklist replies update
 * isBlacklisted and the header, then send a local BLACK_SET or BLACK_CANCEL broadcast.
 * actionReceiver, registered in onCreate and unregistered in onDestroy, applies these broadcasts
 * and order edits to the orders. The header holds adapter position 0, so the order at index i sits
 * at position i + 1.
 */
package com.galvabex.laowu.activity.worker;

import com.android.volley.toolbox.ImageLoader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.content.ContextCompat;
import c.t.t;

import shared.helper.Helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.MyNetworkImageView;
import com.galvabex.laowu.custom.MyRecyclerView;
import com.galvabex.laowu.custom.MySwipeRefreshLayout;
import com.galvabex.laowu.model.IDCardInfo;
import com.galvabex.laowu.model.Order;
import com.galvabex.laowu.model.OrderListRet;
import com.galvabex.laowu.model.Worker;

import app.ui.BaseListActivity;
import app.ui.worker.BlacklistRemoveClickListener;
import app.client.core.activity.worker.WorkerBlacklistAddClickListener;
import app.ui.worker.WorkerMenuClickListener;
import app.ui.worker.WorkerOrderAdapter;
import app.ui.worker.WorkerValueListener;
import app.util.NetworkClient;
import app.util.RequestManager;
import app.util.ToastUtils;
import app.dialog.ConfirmDialog;
import app.dialog.HeaderFooterAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 工人详情页面
 */
public class WorkerInfoActivity extends BaseListActivity {

    /**
     * Keeps only a weak reference, so replies that arrive after the activity is gone are dropped
     * and never hold it in memory.
     */
    public static class WorkerInfoHandler extends Handler {

        public final WeakReference<WorkerInfoActivity> activityRef;

        public WorkerInfoHandler(Looper looper, WorkerInfoActivity activity) {
            super(looper);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            // The codes match those sent with the requests: 1 by onCreate's info GET, 2 by
            // submitBlacklistReason and 3 by cancelBlacklist. Unknown codes are ignored.
            switch (msg.what) {
                case 1:
                    handleWorkerInfo(activityRef.get(), (String) msg.obj);
                    break;
                case 2:
                    handleBlacklistAdded(activityRef.get(), (String) msg.obj);
                    break;
                case 3:
                    handleBlacklistCancelled(activityRef.get(), (String) msg.obj);
                    break;
            }
        }

    }

    public WorkerInfoHandler handler;

    public View headerView;

    public HeaderFooterAdapter orderAdapter;

    public PopupWindow popupWindow;

    public Worker worker;
    public TextView blacklistButton;
    public LinearLayout reasonLayout;
    public TextView reasonView;
    public TextView orderNumView;

    public String idcard;

    public List<Order> orders = new ArrayList<>();

    /**
     * Set from the info reply and flipped by the add and cancel replies; bindWorkerInfo reads it
     * to choose how the header looks.
     */
    public boolean isBlacklisted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局
        this.setContentView(R.layout.activity_worker_info);
        // 初始化Activity指令响应处理程序
        handler = new WorkerInfoHandler(getMainLooper(), this);
        // 获取上游传入的idcard
        Intent intent = getIntent();
        idcard = intent.getStringExtra("idcardno");

        TextView menuTextView = this.findViewById(R.id.menu);
        menuTextView.setOnClickListener(new WorkerMenuClickListener(this));

        MySwipeRefreshLayout refreshLayout = this.findViewById(R.id.swiperefresh);
        refreshLayout.setEmptyStr(getString(R.string.input_worker));

        /* 订单数据列表部分 */
        MyRecyclerView recyclerView = this.findViewById(R.id.recycler_list);

        headerView = LayoutInflater.from(this).inflate(R.layout.header_worker, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(params);
        //  设置adapter
        WorkerOrderAdapter adapter = new WorkerOrderAdapter(this, orders);
        // Wrapping lets the header sit above the orders, so every notify call for an order index
        // adds one to skip the header row.
        orderAdapter = new HeaderFooterAdapter(this, adapter);
        // 添加头部
        if (orderAdapter.header == null) {
            orderAdapter.header = headerView;
            orderAdapter.headerPosition = 0;
            // The check keeps the header from being added twice, and the insert notice tells the
            // adapter that position 0 now holds it.
            orderAdapter.notifyItemRangeInserted(0, 1);
        }

        // 设置管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(orderAdapter);
        // 设置下拉刷新和上拉加载监听事件
        super.setupListeners(refreshLayout, recyclerView);
        // 获取列表数据相关
        this.url = "/worker/order_list.php";
        // These fields are set before loadFirstPage below and describe the order-list request: its
        // path, the idcardno query and a page size of 15 orders.
        this.queryParams = Helpers.newBuilder("idcardno=").append(this.idcard).toString();
        this.pageSize = 15;
        // 黑名单相关
        reasonLayout = this.headerView.findViewById(R.id.layout_reason);
        reasonView = this.headerView.findViewById(R.id.reason);
        // 领取单数
        orderNumView = this.headerView.findViewById(R.id.order_num);
        // 加入黑名单按钮
        blacklistButton = this.headerView.findViewById(R.id.black_add);
        blacklistButton.setOnClickListener(new WorkerBlacklistAddClickListener(this));
        // 移除黑名单按钮
        TextView blacklistCancelButton = this.headerView.findViewById(R.id.black_cancel);
        blacklistCancelButton.setOnClickListener(new BlacklistRemoveClickListener(this));

        // note 获取工人信息
        String infoUrl = Helpers.appendAndBuildUrl(Helpers.newBuilder("idcardno="), idcard, "/worker/info.php");
        // The reply arrives as code 1 and goes to handleWorkerInfo, which also replaces the
        // loading view shown below.
        NetworkClient.getInstance()
                .sendGet(infoUrl, 1, handler);
        this.refreshLayout.showLoadingView();
        // 获取数据列表
        loadFirstPage();

        // 注册广播订阅
        IntentFilter filter = new IntentFilter();
        filter.addAction("ORDER_EDIT");
        filter.addAction("ORDER_STATE_EDIT");
        filter.addAction("ORDER_DEL");
        filter.addAction("BLACK_SET");
        filter.addAction("BLACK_CANCEL");
        // All five actions go to actionReceiver. This activity's own blacklist replies also send
        // BLACK_SET and BLACK_CANCEL, so it receives its own broadcasts too.
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no broadcast reaches a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * note 处理“获取工人信息”请求返回
     */
    public static void handleWorkerInfo(WorkerInfoActivity activity, String data) {
        // The loading view is replaced first, whatever the reply, including the "error" marker.
        activity.refreshLayout.showContent();
        if (TextUtils.equals(data, "error")) {
            return;
        }
        try {
            String reason = "";

            JSONObject jsonObject = new JSONObject(data);
            // getInt throws when ret is missing or not a number; the catch below only logs it and
            // the header stays unfilled. The other handlers use optInt instead.
            int result = jsonObject.getInt("ret");
            if (result == 1) {
                Gson gson = new Gson();
                activity.worker = gson.fromJson(jsonObject.optString("workerInfo"), Worker.class);
                reason = jsonObject.optString("blacklistReason");
                // isBlacklisted must be set before bindWorkerInfo, which reads it to pick the
                // reason row's visibility and the button background.
                activity.isBlacklisted = jsonObject.optBoolean("isBlacklist");
                activity.bindWorkerInfo(reason);
            } else {
                ToastUtils.showToast(activity, jsonObject.optString("message"), Toast.LENGTH_SHORT);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * note 处理“黑名单添加”请求返回
     */
    public static void handleBlacklistAdded(WorkerInfoActivity activity, String data) {
        if (TextUtils.equals(data, "error")) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A refused request shows the server's message and leaves the worker as shown.
            if (jsonObject.optInt("ret") != 1) {
                ToastUtils.showToast(activity, jsonObject.optString("message"), Toast.LENGTH_SHORT);
                return;
            }
            activity.isBlacklisted = true;

            String idcardno = jsonObject.optString("idcardno");

            Intent intent = new Intent();
            intent.setAction("BLACK_SET");
            intent.putExtra("idcardno", idcardno);
            // The idcardno in the broadcast comes from the reply, not from this.idcard;
            // actionReceiver uses it to flag that worker's orders.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent); // 发送广播

            String reason = jsonObject.optString("blacklistReason");
            // The header switches to the blacklisted look: the button gets the unable background
            // and the reason row shows the reason from the reply.
            activity.blacklistButton.setBackgroundResource(R.drawable.button_unable);
            activity.reasonView.setText(reason);
            activity.reasonLayout.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * note 处理“黑名单移除”请求返回
     */
    public static void handleBlacklistCancelled(WorkerInfoActivity activity, String data) {
        if (TextUtils.equals(data, "error")) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A refused removal shows the server's message and leaves the header and isBlacklisted
            // unchanged.
            if (jsonObject.optInt("ret") != 1) {
                ToastUtils.showToast(activity, jsonObject.optString("message"), Toast.LENGTH_SHORT);
                return;
            }
            activity.isBlacklisted = false;
            String idcardno = jsonObject.optString("idcardno");

            Intent intent = new Intent();
            intent.setAction("BLACK_CANCEL");
            intent.putExtra("idcardno", idcardno);
            // blacklistTip is passed on so that actionReceiver can decide whether the orders keep
            // their worker blacklist mark.
            intent.putExtra("blacklistTip", jsonObject.optString("blacklistTip"));
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent); // 发送广播

            // The header goes back to the look for a worker who is not blacklisted: normal button
            // background, empty reason and hidden reason row.
            activity.blacklistButton.setBackgroundResource(R.drawable.button_selector_main);
            activity.reasonView.setText("");
            activity.reasonLayout.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * note 填充用户信息
     */
    public final void bindWorkerInfo(String blacklistReason) {
        MyNetworkImageView iconView = this.headerView.findViewById(R.id.icon);
        TextView nameView = this.headerView.findViewById(R.id.name);
        TextView genderView = this.headerView.findViewById(R.id.gender);
        TextView nationView = this.headerView.findViewById(R.id.nation);
        TextView birthdayView = this.headerView.findViewById(R.id.birthday);
        TextView addressView = this.headerView.findViewById(R.id.address);
        TextView idcardnoView = this.headerView.findViewById(R.id.idcardno);
        // worker must already be set; handleWorkerInfo assigns it just before calling this method.
        // The ID card fields come from its nested IDCardInfo.
        String name = this.worker.getName();
        String idcardno = this.worker.getIdcardno();
        IDCardInfo info = this.worker.getIdcardInfo();
        String gender = info.getGender();
        String nation = info.getNation();
        String birthday = info.getBirthday();
        String address = info.getAddress();
        // Gender codes map "1" to male, "2" to female and any other value to unknown; for example,
        // "0" shows the unknown label.
        switch (gender) {
            case "1":
                gender = getString(R.string.male);
                break;
            case "2":
                gender = getString(R.string.female);
                break;
            default:
                gender = getString(R.string.unknown);
                break;
        }

        ImageLoader imageLoader = RequestManager.getInstance().imageLoader;
        iconView.setDefaultImageResId(R.drawable.default_idcard);
        iconView.setErrorImageResId(R.drawable.default_idcard);
        // The same placeholder image is used while the photo loads and when loading fails.
        iconView.setImageUrl(info.getPhotourl(), imageLoader);

        nameView.setText(name);
        genderView.setText(gender);
        nationView.setText(nation);
        birthdayView.setText(birthday);
        addressView.setText(address);

        /* 显示身份证号 */
        CharSequence idcardnoText = t.idCardText(this, idcardno);

        idcardnoView.setText(idcardnoText);
        // The movement method lets clickable spans in the ID number text respond to taps, and the
        // transparent highlight color hides the tap highlight.
        idcardnoView.setMovementMethod(LinkMovementMethod.getInstance());
        idcardnoView.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent));

        reasonView.setText(blacklistReason);
        // The reason text is set either way, but its row is shown only when the worker is
        // blacklisted.
        if (isBlacklisted) {
            reasonLayout.setVisibility(View.VISIBLE);
            blacklistButton.setBackgroundResource(R.drawable.button_unable);
        } else {
            reasonLayout.setVisibility(View.GONE);
            blacklistButton.setBackgroundResource(R.drawable.button_selector_main);
        }
    }

    /**
     * note 上拉加载，取得更多数据后处理
     */
    @Override
    public void onMoreDataLoaded(String result) {
        OrderListRet orderListRet = (OrderListRet) Helpers.fromJsonString(result, OrderListRet.class);
        // New orders start right after the old ones, plus one for the header. For example, with 15
        // orders shown and 15 more loaded, positions 16 to 30 are inserted.
        int start = orders.size();
        start = start + 1; // 加上头部
        int itemCount = orderListRet.getOrderList().size();
        orders.addAll(orderListRet.getOrderList());
        orderAdapter.notifyItemRangeInserted(start, itemCount);
    }

    /**
     * note 下拉刷新，取得新数据后刷新列表
     */
    @Override
    public void onRefreshData(String result) {
        OrderListRet orderListRet = (OrderListRet) Helpers.fromJsonString(result, OrderListRet.class);
        int orderNum30 = orderListRet.getOrderNum30();
        if (orderNum30 > 0) {
            // The {num} placeholder in the string resource is replaced by the count; a count of
            // zero or less hides the row instead.
            String orderNumStr = getString(R.string.worker_order_num).replace("{num}", String.valueOf(orderNum30));
            orderNumView.setText(orderNumStr);
            orderNumView.setVisibility(View.VISIBLE);
        } else {
            orderNumView.setText("");
            orderNumView.setVisibility(View.GONE);
        }
        List<Order> orderList = orderListRet.getOrderList();
        // The new list is merged in place rather than replaced. Matching indexes are overwritten
        // only when Order.equals says they differ, and extra new items are appended, so only
        // changed rows are redrawn.
        for (int i = 0; i < orderList.size(); i++) {
            Order entity = orderList.get(i);
            if (i < this.orders.size()) {
                if (!this.orders.get(i).equals(entity)) {
                    this.orders.set(i, entity);
                    orderAdapter.notifyItemChanged(i + 1);
                }
            } else {
                this.orders.add(i, entity);
                orderAdapter.notifyItemInserted(i + 1);
            }
        }

        if (this.orders.size() > orderList.size()) {
            // Surplus old orders are removed from the end backwards so the indexes still to be
            // removed stay valid. For example, with 5 old and 3 new orders, indexes 4 and 3 are
            // removed and notified as positions 5 and 4.
            for (int i = this.orders.size() - 1; i >= orderList.size(); i--) {
                this.orders.remove(i);
                orderAdapter.notifyItemRemoved(i + 1);
            }
        }
        // The list returns to the top, where the header sits.
        recyclerView.scrollToPosition(0);
    }

    /**
     * note 黑名单添加点击事件，弹出可填写补充说明的对话框
     */
    public static void showBlacklistReasonDialog(WorkerInfoActivity activity, String idcardno) {

        ConfirmDialog dialog = new ConfirmDialog(activity, true);
        String hintStr = activity.getString(R.string.input_blacklist_reason);
        dialog.contentEdit.setHint(hintStr);
        // The reason is optional, so inputRequired is turned off; the confirm listener receives
        // the activity and the idcardno.
        dialog.inputRequired = false;
        dialog.confirmListener = new WorkerValueListener(activity, idcardno);
        dialog.show();
    }

    /**
     * note 提交补充说明
     */
    public static void submitBlacklistReason(WorkerInfoActivity activity, String idcardno, String reason) {
        // Unlike BlacklistActivity.submitBlacklist, idcardno travels in the query string and only
        // the reason goes in the form body. Code 2 routes the reply to handleBlacklistAdded.
        HashMap<String, String> params = Helpers.singleEntryMap("reason", reason);
        String url = t.apiUrl("/worker/black_set.php", "idcardno=" + idcardno);
        NetworkClient.getInstance()
                .postForm(url, 2, activity.handler, params);
    }

    /**
     * note 发送“黑名单移除”请求
     */
    public static void cancelBlacklist(WorkerInfoActivity activity, String idcardno) {

        // Removal is a plain GET with idcardno in the query; code 3 routes the reply to
        // handleBlacklistCancelled.
        String url = t.apiUrl("/worker/black_cancel.php", "idcardno=" + idcardno);
        NetworkClient.getInstance()
                .sendGet(url, 3, activity.handler);
    }

    /* 更新订单信息 START */

    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            // Intents without an action are ignored. An action outside the five registered ones
            // leaves actionType at -1, so none of the branches below runs.
            if (data == null || data.getAction() == null) {
                return;
            }
            String action = data.getAction();
            int actionType = -1;
            switch (action) {
                case "ORDER_EDIT":
                    // 修改了订单信息
                    actionType = 0;
                    break;
                case "ORDER_STATE_EDIT":
                    // 改变了订单状态
                    actionType = 1;
                    break;
                case "ORDER_DEL":
                    // 删除了订单
                    actionType = 2;
                    break;
                case "BLACK_SET":
                    // 加入黑名单
                    actionType = 3;
                    break;
                case "BLACK_CANCEL":
                    // 解除黑名单
                    actionType = 4;
                    break;
            }

            // 处理订单信息修改
            if (actionType == 0) {
                int pos = -1;
                Order changedOrder = (Order) data.getSerializableExtra("order");
                if (changedOrder == null) {
                    return;
                }
                for (int j = 0; j < orders.size(); j++) {
                    if (changedOrder.getOrderid().equals(orders.get(j).getOrderid())) {
                        pos = j;
                        break;
                    }
                }
                if (pos >= 0) {
                    // The replacement takes over the searchstr of the order it replaces, and the
                    // row at pos + 1 is redrawn; an edited order that is not in the list is
                    // ignored.
                    changedOrder.setSearchstr(orders.get(pos).getSearchstr());
                    orders.set(pos, changedOrder);
                    orderAdapter.notifyItemChanged(pos + 1);
                }
            }

            // 处理订单状态改变
            if (actionType == 1) {
                int pos = -1;
                String orderid = data.getStringExtra("orderid");
                // A missing state extra reads as 0. Only the state fields of the matched order
                // change; the rest of the order stays as it was.
                int state = data.getIntExtra("state", 0);
                String statestr = data.getStringExtra("statestr");
                if (TextUtils.isEmpty(orderid)) {
                    return;
                }
                for (int j = 0; j < orders.size(); j++) {
                    if (TextUtils.equals(orderid, orders.get(j).getOrderid())) {
                        pos = j;
                        break;
                    }
                }
                if (pos >= 0) {
                    orders.get(pos).setState(state);
                    orders.get(pos).setStatestr(statestr);
                    orderAdapter.notifyItemChanged(pos + 1);
                }
            }

            // 处理订单删除
            if (actionType == 2) {
                int pos = -1;
                String orderid = data.getStringExtra("orderid");
                if (TextUtils.isEmpty(orderid)) {
                    return;
                }
                for (int j = 0; j < orders.size(); j++) {
                    if (TextUtils.equals(orderid, orders.get(j).getOrderid())) {
                        pos = j;
                        // 移出集合
                        orders.remove(pos);
                        // 因为有头部，所以列表位置要+1
                        orderAdapter.notifyItemRemoved(pos + 1);
                        break;
                    }
                }
                // Rows after the removed one are rebound because their positions shifted. For
                // example, with 5 orders and index 1 removed, position 2 is removed and then
                // positions 2 to 4 are rebound; nothing more happens when the last order was the
                // one removed.
                if (pos >= 0 && pos <= orders.size() - 1) {
                    orderAdapter.notifyItemRangeChanged(pos + 1, orders.size() - pos);
                }
            }

            // 处理黑名单
            if (actionType == 3) {
                String idcardno = data.getStringExtra("idcardno");
                if (!TextUtils.isEmpty(idcardno)) {
                    for (int i = 0; i < orders.size(); i++) {
                        if (TextUtils.equals(idcardno, orders.get(i).getIdcardno())) {
                            orders.get(i).setBlacklist(true);
                            orders.get(i).setWorkerBlacklist(true);
                        }
                    }
                }
                // Every order row, positions 1 to orders.size(), is rebound, even when idcardno is
                // empty and nothing changed.
                orderAdapter.notifyItemRangeChanged(1, orders.size());
            }

            if (actionType == 4) {
                // blacklistTip不为空时保留工人黑名单标记
                String blacklistTip = data.getStringExtra("blacklistTip");
                String idcardno = data.getStringExtra("idcardno");
                if (!TextUtils.isEmpty(idcardno)) {
                    for (int i = 0; i < orders.size(); i++) {
                        if (TextUtils.equals(idcardno, orders.get(i).getIdcardno())) {
                            orders.get(i).setBlacklist(false);
                            orders.get(i).setWorkerBlacklist(!TextUtils.isEmpty(blacklistTip));
                        }
                    }
                }
                // As with BLACK_SET, only matching orders change, but every order row is rebound.
                orderAdapter.notifyItemRangeChanged(1, orders.size());
            }
        }
    };

    /* 更新订单信息 END */

}
