/*
 * Shows a paged list of order reminders that can be filtered by a keyword and by a query option
 * picked from a popup. onCreate requests the query options, and their reply reaches
 * handleQueryResult through ReminderHandler, which builds the popup with showSuggestions. The same
 * method starts the first list page through the base class. refreshList and refreshWithKeyword
 * turn the chosen query key and the keyword into URL-encoded queryParams before the base class
 * reloads. Results come back through onRefreshData, which diffs rows in place, and
 * onMoreDataLoaded, which appends them, while a local broadcast can remove one matching row.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.MyApplication;
import com.galvabex.laowu.custom.IconTextView;
import com.galvabex.laowu.custom.MyRecyclerView;
import com.galvabex.laowu.custom.MySwipeRefreshLayout;
import com.galvabex.laowu.model.OrderRemind;
import com.galvabex.laowu.model.OrderRemindListRet;

import app.ui.BaseListActivity;
import app.order.ui.OrderRemindAdapter;
import app.order.ui.RemindsClearClick;
import app.order.ui.RemindsQueryListener;
import app.order.ui.RemindsSearchWatcher;
import app.dialog.HeaderFooterAdapter;
import app.util.NetworkClient;
import app.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemindsActivity extends BaseListActivity {
    public EditText keywordEdit;
    public TextView numText;
    public IconTextView delete;
    public HeaderFooterAdapter adapter;
    /**
     * Backing list shared with OrderRemindAdapter; it is changed in place, and each change is
     * paired with a notify call on adapter so row positions stay in step.
     */
    public List<OrderRemind> reminds = new ArrayList<>();
    /**
     * Key of the selected query option. It stays empty until showSuggestions picks the first
     * option's key or the user picks one.
     */
    public String queryValue = "";
    public LinearLayout queryLayout;
    public TextView queryText;
    public IconTextView queryIcon;
    /**
     * Replaced by a new instance on each showSuggestions call and dismissed in onDestroy;
     * showPopupAt needs it to be non-null.
     */
    public PopupWindow popupWindow;
    public ReminderHandler handler2;

    // Set when the query popup should open as soon as its options have loaded
    public boolean showPopupOnLoad = false;
    /**
     * Delivers network replies on the main looper and holds the activity only weakly, so a reply
     * that arrives after the activity is gone is dropped.
     */
    public static class ReminderHandler extends Handler {
        public final WeakReference<RemindsActivity> activityRef;

        public ReminderHandler(Looper looper, RemindsActivity activity) {
            super(looper);
            this.activityRef = new WeakReference<>(activity);
        }

        @
        Override
        public void handleMessage(Message message) {
            if (this.activityRef.get() == null) return;

            // what 1 matches the request code passed with the reminds_query request in onCreate.
            if (message.what == 1) {
                RemindsActivity.handleQueryResult(this.activityRef.get(), (String) message.obj);
            }
        }
    }
    /**
     * A reply equal to "error" is ignored. A JSON reply with a remindQuery array builds the
     * options popup, and any other JSON object shows its message as a toast. If showPopupOnLoad
     * was set, the popup opens once under queryLayout and the flag is cleared.
     */
    public static void handleQueryResult(RemindsActivity activity, String response) {
        if (!TextUtils.equals(response, "error")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.optJSONArray("remindQuery");
                if (jsonArray != null) {
                    activity.showSuggestions(jsonArray);
                    if (activity.showPopupOnLoad) {
                        activity.showPopupAt(activity.queryLayout);
                        activity.showPopupOnLoad = false;
                    }
                } else {
                    String message = jsonObject.optString("message");
                    ToastUtils.showToast(activity, message, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Rebuilds the query parameters from the selected query and the given keyword, then reloads through the base class
    public static void refreshWithKeyword(RemindsActivity activity, String keyword) {
        // Builds query first and keyword second, adding "&" only when a part already exists; for
        // example, query "a b" and keyword "x" give "query=a+b&keyword=x".
        String queryParams = "";
        try {
            if(!TextUtils.isEmpty(activity.queryValue)){
                queryParams += (
                        (TextUtils.isEmpty(queryParams)?"":"&")
                                + "query=" + URLEncoder.encode(activity.queryValue, "UTF-8")
                );
            }
            if(!TextUtils.isEmpty(keyword)){
                queryParams += (
                        (TextUtils.isEmpty(queryParams)?"":"&")
                                + "keyword=" + URLEncoder.encode(keyword, "UTF-8")
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            activity.queryParams = queryParams;
            activity.refreshListInBase();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_reminds);

        handler2 = new ReminderHandler(getMainLooper(), this);

        keywordEdit = this.findViewById(R.id.keyword);
        delete = this.findViewById(R.id.delete);
        numText = this.findViewById(R.id.num);
        keywordEdit.addTextChangedListener(new RemindsSearchWatcher(this));
        // The keyword text is not saved with the view state, so after recreation the field starts
        // empty.
        keywordEdit.setSaveEnabled(false);
        delete.setOnClickListener(new RemindsClearClick(this));

        queryLayout = this.findViewById(R.id.layout_query);
        queryText = this.findViewById(R.id.query);
        queryIcon = this.findViewById(R.id.query_icon);
        queryLayout.setOnClickListener(new RemindsQueryListener(this));

        MySwipeRefreshLayout refreshLayout = this.findViewById(R.id.swiperefresh);
        refreshLayout.setEmptyStr(getString(R.string.order_remind_list_empty));
        MyRecyclerView recyclerView = this.findViewById(R.id.recycler_list);
        OrderRemindAdapter remindAdapter = new OrderRemindAdapter(this, reminds);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HeaderFooterAdapter(this, remindAdapter);
        recyclerView.setAdapter(adapter);

        super.setupListeners(refreshLayout, recyclerView);
        // The list endpoint and page size are assigned before loadFirstPage is called.
        url = "/order/reminds_list.php";
        pageSize = 20;
        // The reply to this request comes back to handler2 with what 1 and fills the query popup.
        NetworkClient.getInstance().sendGet(t.apiUrl("/order/reminds_query.php", ""), 1, handler2);
        loadFirstPage();


        IntentFilter filter = new IntentFilter();
        filter.addAction("ORDER_REMINDEDS");
        // Registered here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(remindReceiver, filter);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(remindReceiver);
        if(popupWindow!=null){
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    public void onRefreshData(String response) {
        // Reuses existing rows instead of clearing the list. Each index up to the new count is
        // replaced only when unequal, or appended, and then the surplus tail is removed.
        OrderRemindListRet returnModel = Helpers.fromJsonString(response, OrderRemindListRet.class);
        t.showTotal(numText, returnModel.getTotal(), this.getString(R.string.unit1));
        List<OrderRemind> remindList = returnModel.getRemindList();
        for(int i = 0; i< remindList.size(); i++){
            OrderRemind orderRemind = remindList.get(i);
            if(i<reminds.size()){
                if(!reminds.get(i).equals(orderRemind)){
                    reminds.set(i, orderRemind);
                    adapter.notifyItemChanged(i);
                }
            }else{
                reminds.add(i, orderRemind);
                adapter.notifyItemInserted(i);
            }
        }

        // For example, with 5 old rows and 3 new ones, indexes 4 and then 3 are removed. Going
        // from the end keeps the lower indexes valid while removing.
        int oldSize = reminds.size();
        int newSize = remindList.size();
        if(oldSize> newSize){
            for(int i = oldSize-1; i>=newSize; i--){
                reminds.remove(i);
                adapter.notifyItemRemoved(i);
            }
        }
        
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onMoreDataLoaded(String response) {
        // Appends the next page after the current rows; for example, 20 existing rows plus 20 new
        // ones are reported as inserted at positions 20 to 39.
        OrderRemindListRet returnModel = Helpers.fromJsonString(response, OrderRemindListRet.class);
        int oldSize = reminds.size();
        int newSize = returnModel.getRemindList().size();
        reminds.addAll(returnModel.getRemindList());
        adapter.notifyItemRangeInserted(oldSize, newSize);
    }

    @Override
    public void refreshList(){
        // Builds keyword first and query second from the current text field and queryValue, then
        // reloads through the base class.
        String queryParams = "";
        try {
            String keyword = keywordEdit.getText().toString();
            if(!TextUtils.isEmpty(keyword)){
                queryParams += (
                        (TextUtils.isEmpty(queryParams)?"":"&")
                                + "keyword=" + URLEncoder.encode(keyword, "UTF-8")
                );
            }
            if(!TextUtils.isEmpty(queryValue)){
                queryParams += (
                        (TextUtils.isEmpty(queryParams)?"":"&")
                                + "query=" + URLEncoder.encode(queryValue, "UTF-8")
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            this.queryParams = queryParams;
            super.refreshList();
        }
    }

    /**
     * Each option entry's value is shown as its label and its key becomes queryValue when the
     * entry is picked. Entries that are not objects are skipped.
     */
    @SuppressLint("InflateParams")
    public final void showSuggestions(JSONArray jsonArray){
        View view = LayoutInflater.from(RemindsActivity.this).inflate(R.layout.popup_choose, null);
        LinearLayout layoutChoose = view.findViewById(R.id.layout_choose);
        layoutChoose.removeAllViews();
        for(int i=0; i<jsonArray.length(); i++){
            JSONObject stateObject = jsonArray.optJSONObject(i);
            if(stateObject==null) continue;

            View subView = LayoutInflater.from(RemindsActivity.this).inflate(R.layout.item_suggest_name, null);
            String key = stateObject.optString("key");
            String value = stateObject.optString("value");

            // Hides the divider on the first entry actually added, so a skipped null entry does
            // not leave a leading divider.
            if(layoutChoose.getChildCount()==0){
                View dividerV = subView.findViewById(R.id.divider);
                dividerV.setVisibility(View.GONE);
            }
            // With no selection, the first entry is taken as the selection, and later entries no
            // longer match it. With an existing selection, only the entry with the same key
            // updates the label.
            if(TextUtils.isEmpty(queryValue) || TextUtils.equals(queryValue, key)){
                queryText.setText(value);
                queryValue = key;
            }
            TextView nameTv = subView.findViewById(R.id.name);
            nameTv.setText(value);
            // Picking an entry reloads through this class's refreshList, so the current keyword
            // text is kept along with the new query key.
            subView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    queryText.setText(nameTv.getText());
                    queryValue = key;
                    refreshList();
                    popupWindow.dismiss();
                }
            });
            layoutChoose.addView(subView);
        }

        int widthPixel = t.dpToPx(RemindsActivity.this, 120.0F);
        // Each load builds a new popup over the previous one. Passing true makes the popup
        // focusable so it closes on an outside touch.
        popupWindow = new PopupWindow(view, widthPixel, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Rotates the icon anticlockwise on close, undoing the clockwise rotation started in
        // showPopupAt.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Animation rotateAnim = AnimationUtils.loadAnimation(MyApplication.appContext, R.anim.rotate_anticlock);
                queryIcon.startAnimation(rotateAnim);
            }
        });
        Helpers.setTransparentBackground(popupWindow);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setContentView(view);
    }

    /**
     * Places the popup at the view's left edge, directly below it, using the view's top on screen
     * plus its height.
     */
    public final void showPopupAt(View view){
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] + view.getHeight());
        Animation rotateAnim = AnimationUtils.loadAnimation(MyApplication.appContext, R.anim.rotate_clock);
        queryIcon.startAnimation(rotateAnim);
    }

    public BroadcastReceiver remindReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without an action is ignored.
            if(intent==null || intent.getAction()==null) return;
            switch (intent.getAction()) {
                case "ORDER_REMINDEDS":
                    String day = intent.getStringExtra("day");
                    String job = intent.getStringExtra("job");
                    String supplierFee = intent.getStringExtra("supplierfee");
                    String channel = intent.getStringExtra("channel");
                    // If any identifying extra is missing, the matching row can't be found, so the
                    // whole list reloads instead.
                    if(day==null || job==null || supplierFee==null || channel==null){
                        refreshList();
                        break;
                    }
                    int i = 0;
                    for(i=0; i< reminds.size(); i++){
                        OrderRemind orderRemind = reminds.get(i);
                        if(TextUtils.equals(day, orderRemind.getDay())
                                && TextUtils.equals(job, orderRemind.getJob())
                                && TextUtils.equals(channel, orderRemind.getChannel())
                                && TextUtils.equals(supplierFee, orderRemind.getSupplierfee())
                        ){
                            // Lowers start by one to match the single row removed locally.
                            start--;
                            reminds.remove(i);
                            adapter.notifyItemRemoved(i);
                            if(numText!=null) {
                                t.addToCount(numText, -1);
                            }
                            break;
                        }
                    }
                    // If nothing matched, i equals the list size and this test fails. After a
                    // removal at i, rows from i onward are rebound; for example, removing index 2
                    // of 5 leaves 4 rows and rebinds positions 2 and 3.
                    if(i>=0 && i<= reminds.size()-1){
                        adapter.notifyItemRangeChanged(i, reminds.size() - i);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // Runs the base class refresh directly, bypassing this class's override
    private void refreshListInBase() {
        super.refreshList();
    }
}
