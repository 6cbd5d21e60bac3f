/*
 * Shows one day's orders in a paged, pull-to-refresh list, with a date header, a filter popup,
 * keyword search, multi-select editing and a company logo. The shown day is kept in selectedDate.
 * shiftDate, the broadcast receiver and the date header change it, then updateDateViews redraws
 * the header and refreshOrderQuery rebuilds the request parameters and reloads. Loaded pages come
 * back through onFirstPageLoaded and onLoadMoreResult, which edit the orders list and send
 * matching notify calls to orderAdapter. Local broadcasts from other screens patch single rows in
 * place; the receiver is registered in onCreate and unregistered in onDestroy.
 */
package app.order.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import c.t.t;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.MyApplication;
import com.galvabex.laowu.custom.CircleImageView;
import com.galvabex.laowu.custom.IconTextView;
import com.galvabex.laowu.custom.MyRecyclerView;
import com.galvabex.laowu.custom.MySwipeRefreshLayout;
import com.galvabex.laowu.custom.MyTextView;
import com.galvabex.laowu.model.Order;
import com.galvabex.laowu.model.OrderListRet;

import app.dialog.HeaderFooterAdapter;
import app.dialog.OrderSearchPopup;
import app.ui.CompanyGuardListActivity;
import app.util.BitmapUtils;
import app.util.RequestManager;
import app.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

/**
 * The inherited list machinery supplies url, extraParams, pageSize, start, reload, refresh and
 * bindViews; this class fills in the order request and turns each loaded page into list changes.
 */
public class OrderListFragment extends CompanyGuardListActivity {

    /**
     * Built once and kept across view recreations; onCreateView returns it unchanged when it
     * already exists.
     */
    public View rootView;
    public ResultHandler resultHandler;
    public EditText keywordEdit;
    public TextView orderNumText;
    public MySwipeRefreshLayout refreshLayout2;
    /**
     * Rows in display order, handed to OrderListAdapter; every change made to it below is paired
     * with a notify call on orderAdapter at the same position.
     */
    public List<Order> orders = new ArrayList<>();
    public HeaderFooterAdapter orderAdapter;
    public TextView dateText, weekdayText;
    public LinearLayout nextDateLayout;
    /**
     * The day whose orders are listed; set to now in onCreate and replaced by shiftDate or by date
     * extras in the receiver.
     */
    public Date selectedDate;
    public PopupWindow popupWindow;
    public CircleImageView logoImage;
    public RelativeLayout readerLayout;
    public IconTextView menuIcon, searchIcon, deleteIcon;
    public LinearLayout multiCancelLayout;
    public RelativeLayout multiEditLayout;
    public RelativeLayout channelSetLayout;
    public ImageLoader imageLoader;
    /**
     * Last URL given to logoImage, so onResume reloads the image only when the session reports a
     * different one.
     */
    public String logoUrl;

    public OrderSearchPopup filterPopup;//筛选
    public LinearLayout filterLayout;
    public View maskView;
    public TextView filterText;
    public IconTextView filterIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Messages are handled on the main looper, so handleScanResult can touch views and start
        // activities.
        resultHandler = new ResultHandler(MyApplication.appContext.getMainLooper(), OrderListFragment.this);
        selectedDate = new Date();
        imageLoader = RequestManager.getInstance().imageLoader;
        filterPopup = new OrderSearchPopup(MyApplication.appContext);

        // Each action listed here has a case in orderReceiver; an action left out of this filter
        // never reaches the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ORDER_ADD");
        intentFilter.addAction("ORDER_EDIT");
        intentFilter.addAction("ORDER_STATE_EDIT");
        intentFilter.addAction("ORDER_DEL");
        intentFilter.addAction("BLACK_SET");
        intentFilter.addAction("BLACK_CANCEL");
        intentFilter.addAction("COMPANY_LOGO_EDIT");
        intentFilter.addAction("COMPANY_QUIT");
        intentFilter.addAction("ORDER_STAT_CLICK");
        intentFilter.addAction("ORDER_MULTI");
        intentFilter.addAction("ORDER_MULTI_STATE_EDIT");
        intentFilter.addAction("ORDER_MULTI_FEE_EDIT");
        intentFilter.addAction("ORDER_CHANNEL_EDIT");
        intentFilter.addAction("SETTING_SELECT_COMPLETE");
        // Registering in onCreate rather than onCreateView means broadcasts still arrive while the
        // view is destroyed but the fragment lives, and the cases then work on the cached views.
        LocalBroadcastManager.getInstance(MyApplication.appContext).registerReceiver(orderReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and listeners are wired only on the first call; later calls reuse rootView, so the
        // list, date and filter state survive while this fragment instance lives.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_order_index, container, false);

            logoImage = rootView.findViewById(R.id.logo);
            logoImage.setDefaultImageResId(R.drawable.default_logo);
            logoImage.setErrorImageResId(R.drawable.default_logo);
            // Remembered so onResume can tell whether the session's logo changed.
            logoUrl = userSession.getLogoUrl();
            logoImage.setImageUrl(logoUrl, imageLoader);
            logoImage.setOnClickListener(new OpenCompanyInfoListener(this));

            dateText = rootView.findViewById(R.id.date);
            weekdayText = rootView.findViewById(R.id.weekday);

            LinearLayout dateLayout = rootView.findViewById(R.id.layout_date);
            dateLayout.setOnClickListener(new ShowDatePickerListener(this));
            LinearLayout prevDateLayout = rootView.findViewById(R.id.layout_prev);
            nextDateLayout = rootView.findViewById(R.id.layout_next);
            prevDateLayout.setOnClickListener(new PagePrevListener(this));
            nextDateLayout.setOnClickListener(new PageNextListener(this));

            //mask layer
            maskView = rootView.findViewById(R.id.mask);
            maskView.setOnClickListener(new ReaderRefreshClickListener(this));
            //filter
            filterLayout = rootView.findViewById(R.id.layout_filter);
            filterText = rootView.findViewById(R.id.filter);
            filterIcon = rootView.findViewById(R.id.filter_icon);
            //show filter panel
            filterLayout.setOnClickListener(new OrderFilterToggleListener(this));
            filterPopup.callback = new FilterResultListener(this);
            //scan layout
            readerLayout = rootView.findViewById(R.id.layout_reader);
            readerLayout.setOnClickListener(new ReaderEntryClickListener(this));
            //channel set layout
            channelSetLayout = rootView.findViewById(R.id.layout_channel_set);
            channelSetLayout.setOnClickListener(new ChannelSetEntryClickListener(this));

            keywordEdit = rootView.findViewById(R.id.keyword);
            deleteIcon = rootView.findViewById(R.id.delete);
            orderNumText = rootView.findViewById(R.id.num);
            keywordEdit.addTextChangedListener(new ReaderSearchTextWatcher(this));
            // With state saving off, the system does not put old keyword text back into the box on
            // restore, which would otherwise fire the text watcher.
            keywordEdit.setSaveEnabled(false);
            deleteIcon.setOnClickListener(new ReaderClearSearchClickListener(this));

            refreshLayout2 = rootView.findViewById(R.id.swiperefresh_order);
            MyRecyclerView listview2 = rootView.findViewById(R.id.recycler_list);

            OrderListAdapter orderListAdapter = new OrderListAdapter(Objects.requireNonNull(getActivity()), orders);
            listview2.setLayoutManager(new LinearLayoutManager(getActivity()));
            orderAdapter = new HeaderFooterAdapter(getActivity(), orderListAdapter);
            // set the adapter object to the Recyclerview
            listview2.setAdapter(orderAdapter);

            String dateStr = t.displayDate(selectedDate);
            // The {date} placeholder is replaced with the shown day so the empty-list message
            // names it; updateDateViews and SETTING_SELECT_COMPLETE redo this when the day or
            // title changes.
            String emptyStr = getString(R.string.order_date_list_empty).replace("{date}", dateStr);
            refreshLayout2.setEmptyStr(emptyStr);
            // The swipe layout and list go to the base class before the request fields are set and
            // before reload runs.
            super.bindViews(refreshLayout2, listview2);

            // url, extraParams and pageSize must be set before reload(); extraParams reads
            // "date=<day>", plus "&cstaffid=<staff id>" when look-me is 1.
            url = "/order/list.php";
            StringBuilder extra = new StringBuilder("date=").append(t.B(selectedDate));
            // The filter panel's "look me" narrows the list to the current staff member's orders;
            // refreshOrderQuery builds the same parameters again.
            if (userSession.getLookMe() == 1) {
                extra.append("&cstaffid=").append(userSession.getStaffId());
            }
            extraParams = extra.toString();
            // With 20 per page, a first page fills rows 0 to 19 and the next page arrives through
            // onLoadMoreResult.
            pageSize = 20;

            //menu
            menuIcon = rootView.findViewById(R.id.menu);
            menuIcon.setOnClickListener(new MoreMenuClickListener(this));
            //搜索
            searchIcon = rootView.findViewById(R.id.search);
            searchIcon.setOnClickListener(new SearchOpenListener(this));
            //multi select
            multiCancelLayout = rootView.findViewById(R.id.layout_multi_cancel);
            multiCancelLayout.setOnClickListener(new MultiSelectClickListener(this));

            multiEditLayout = rootView.findViewById(R.id.layout_multi_edit);
            RelativeLayout multiFeeEdit = rootView.findViewById(R.id.layout_multi_fee);
            multiFeeEdit.setOnClickListener(new MultiFeeModeClickListener(this));
            //set state
            RelativeLayout multiStateEdit = rootView.findViewById(R.id.layout_multi_state);
            multiStateEdit.setOnClickListener(new MultiOrderStateClickListener(this));

            // Called last because it touches dateText, weekdayText, nextDateLayout,
            // refreshLayout2, the filter views and, through hideFilterPanel, maskView and
            // refreshLayout, all of which are assigned above.
            updateDateViews();
            reload();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root view is detached from its old parent so the cached rootView can be added again
        // when onCreateView runs next.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate; without it the manager would keep delivering
        // to this fragment after it is destroyed.
        LocalBroadcastManager.getInstance(MyApplication.appContext).unregisterReceiver(orderReceiver);
        // Both popups are dismissed and dropped so no popup window stays on screen after the
        // fragment.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (filterPopup != null) {
            filterPopup.dismiss();
            filterPopup = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // TextUtils.equals treats two nulls as equal, so a missing logo does not trigger a reload
        // on every resume.
        if (!TextUtils.equals(userSession.getLogoUrl(), logoUrl)) {
            logoUrl = userSession.getLogoUrl();
            logoImage.setImageUrl(logoUrl, imageLoader);
        }
        // Runs on every resume, so the today/tomorrow/yesterday label follows the current clock;
        // it also resets the filter colours and popup and hides the panel.
        updateDateViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        ToastUtils.cancelToast();
        // Leaving the screen ends multi-select; setMultiSelectMode(false) also clears the
        // adapter's selected ids, so no selection carries over to the next visit.
        if (multiCancelLayout.getVisibility() == View.VISIBLE) {
            setMultiSelectMode(false);
        }
    }

    /**
     * Moves selectedDate by the given number of days through Calendar, so month and year edges
     * roll over: the last day of a month plus 1 gives the first of the next. The header is redrawn
     * before the query so the empty-list text already names the new day.
     */
    public static void shiftDate(OrderListFragment fragment, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fragment.selectedDate);
        calendar.add(Calendar.DATE, days);
        fragment.selectedDate = calendar.getTime();
        fragment.updateDateViews();
        //refresh
        fragment.refreshOrderQuery();
    }

    @Override
    public void onLoadMoreResult(String json) {
        // Appends a page after the existing rows: with 20 rows shown and 20 new ones,
        // startPosition is 20 and rows 20 to 39 are reported as inserted.
        OrderListRet orderListRet = new Gson().fromJson(json, OrderListRet.class);
        int startPosition = orders.size();
        int itemCount = orderListRet.getOrderList().size();
        orders.addAll(orderListRet.getOrderList());
        orderAdapter.notifyItemRangeInserted(startPosition, itemCount);
    }

    @Override
    public void onFirstPageLoaded(String json) {
        // Jumps to the top before the merge so the updates below start from the first row.
        recyclerView.scrollToPosition(0);

        Gson gson = new Gson();
        OrderListRet orderListRet = gson.fromJson(json, OrderListRet.class);

        t.showTotal(orderNumText, orderListRet.getTotal(), getString(R.string.unit1));

        // Merges by position instead of clearing, so only differing rows are redrawn: with 5 old
        // rows and 7 new ones, rows 0 to 4 are replaced where equals fails and rows 5 and 6 are
        // inserted.
        List<Order> temps = orderListRet.getOrderList();
        for (int i = 0; i < temps.size(); i++) {
            Order newOne = temps.get(i);
            if (i < orders.size()) {
                if (!orders.get(i).equals(newOne)) {
                    //replace
                    orders.set(i, newOne);
                    //adapter
                    orderAdapter.notifyItemChanged(i);
                }
            } else {
                orders.add(i, newOne);
                orderAdapter.notifyItemInserted(i);
            }
        }
        int newSize = orders.size();
        int second = temps.size();
        // Trims leftover rows from the end backwards so each removed index is still valid: with 5
        // old rows and 3 new ones, rows 4 and then 3 are removed.
        if (newSize > second) {
            for (int j = newSize - 1; j >= second; j--) {
                orders.remove(j);
                orderAdapter.notifyItemRemoved(j);
            }
        }
        // Scrolls again after all notify calls so the top row stays in view once the changed and
        // inserted rows are laid out.
        recyclerView.scrollToPosition(0);
    }

    public BroadcastReceiver orderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without an action matches no case and is dropped here.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String orderid;
            Order order;
            switch (intent.getAction()) {
                case "ORDER_ADD":
                case "ORDER_CHANNEL_EDIT":
                    // A missing date extra, or one that gives null, falls back to now; the header
                    // and query are then rebuilt for that day.
                    String date = intent.getStringExtra("date");
                    if (!TextUtils.isEmpty(date)) {
                        selectedDate = t.G0(date);
                        if (selectedDate == null) {
                            selectedDate = new Date();
                        }
                    } else {
                        selectedDate = new Date();
                    }
                    updateDateViews();
                    refreshOrderQuery();
                    break;
                case "ORDER_EDIT":
                    // The incoming order replaces only the first row with the same orderid,
                    // keeping that row's searchstr and both blacklist flags; nothing changes when
                    // no row matches.
                    order = (Order) intent.getSerializableExtra("order");
                    if (order != null) {
                        for (int j = 0; j < orders.size(); j++) {
                            if (order.getOrderid().equals(orders.get(j).getOrderid())) {
                                //这里没有校验selectDate
                                order.setSearchstr(orders.get(j).getSearchstr());
                                order.setBlacklist(orders.get(j).isBlacklist());
                                order.setWorkerBlacklist(orders.get(j).isWorkerBlacklist());

                                orders.set(j, order);
                                orderAdapter.notifyItemChanged(j);
                                break;
                            }
                        }
                    }
                    break;
                case "ORDER_STATE_EDIT":
                    orderid = intent.getStringExtra("orderid");
                    // A missing state extra gives 0; only the first row with that orderid is
                    // updated.
                    int state = intent.getIntExtra("state", 0);
                    String statestr = intent.getStringExtra("statestr");
                    if (!TextUtils.isEmpty(orderid)) {
                        for (int j = 0; j < orders.size(); j++) {
                            if (TextUtils.equals(orderid, orders.get(j).getOrderid())) {
                                //这里没有校验selectDate
                                orders.get(j).setState(state);
                                orders.get(j).setStatestr(statestr);
                                orderAdapter.notifyItemChanged(j);
                                break;
                            }
                        }
                    }
                    break;
                case "ORDER_DEL":
                    orderid = intent.getStringExtra("orderid");
                    // Stays -1 when no row matches, so the range rebind below is skipped.
                    int removePos = -1;
                    if (!TextUtils.isEmpty(orderid)) {
                        for (int j = 0; j < orders.size(); j++) {
                            if (TextUtils.equals(orderid, orders.get(j).getOrderid())) {
                                // The inherited start counter is lowered by one together with the
                                // removed row.
                                start--;
                                removePos = j;
                                orders.remove(j);
                                orderAdapter.notifyItemRemoved(j);
                                t.addToCount(orderNumText, -1);
                                break;
                            }
                        }
                    }
                    // Rows after the removed one moved up and are rebound: with 10 rows and
                    // removal at 3, 9 remain and rows 3 to 8 (6 rows) are refreshed; removing the
                    // last row skips this.
                    if (removePos >= 0 && removePos <= orders.size() - 1) {
                        orderAdapter.notifyItemRangeChanged(removePos,orders.size() - removePos);
                    }
                    break;
                case "BLACK_SET":
                    String idcardno = intent.getStringExtra("idcardno");
                    if (!TextUtils.isEmpty(idcardno)) {
                        for (int j = 0; j < orders.size(); j++) {
                            // Because of the break, only the first row with that id card number
                            // gets both flags set; later rows for the same card keep their old
                            // flags.
                            if (TextUtils.equals(idcardno, orders.get(j).getIdcardno())) {
                                orders.get(j).setBlacklist(true);
                                orders.get(j).setWorkerBlacklist(true);
                                orderAdapter.notifyItemChanged(j);
                                break;
                            }
                        }
                    }
                    break;
                case "BLACK_CANCEL":
                    String blacklistTip = intent.getStringExtra("blacklistTip");
                    String idcardno1 = intent.getStringExtra("idcardno");
                    if (!TextUtils.isEmpty(idcardno1)) {
                        for (int j = 0; j < orders.size(); j++) {
                            if (TextUtils.equals(idcardno1, orders.get(j).getIdcardno())) {
                                orders.get(j).setBlacklist(false);
                                // The row's blacklist flag is cleared, but the worker flag stays
                                // true whenever a non-empty blacklistTip is sent.
                                orders.get(j).setWorkerBlacklist(!TextUtils.isEmpty(blacklistTip));
                                orderAdapter.notifyItemChanged(j);
                                break;
                            }
                        }
                    }
                    break;
                case "COMPANY_LOGO_EDIT":
                    // Raw bitmap bytes, when sent, are decoded and shown at once; otherwise the
                    // logo is loaded again from the session URL and the view is asked to lay out
                    // again.
                    byte[] bytes = intent.getByteArrayExtra("bitmap");
                    logoUrl = userSession.getLogoUrl();
                    if (bytes != null) {
                        Bitmap bitmap = BitmapUtils.decodeBytes(bytes);
                        logoImage.setLocalImageBitmap(bitmap);
                    } else {
                        logoImage.setImageUrl(logoUrl, imageLoader);
                        logoImage.requestLayout();
                    }
                    break;
                case "COMPANY_QUIT":
                    logoUrl = userSession.getLogoUrl();
                    logoImage.setImageUrl(logoUrl, imageLoader);
                    break;
                case "ORDER_STAT_CLICK":
                    // Uses the same date fallback as ORDER_ADD, then puts the sent name into the
                    // keyword box.
                    String newDateStr = intent.getStringExtra("date");
                    if (!TextUtils.isEmpty(newDateStr)) {
                        selectedDate = t.G0(newDateStr);
                        if (selectedDate == null) {
                            selectedDate = new Date();
                        }
                    } else {
                        selectedDate = new Date();
                    }
                    updateDateViews();
                    String dayStr = intent.getStringExtra("name");
                    //点击统计启动搜索
                    keywordEdit.setText(dayStr);
                    break;
                case "ORDER_MULTI":
                    setMultiSelectMode(true);
                    break;
                case "ORDER_MULTI_STATE_EDIT":
                    // The ids arrive comma-separated: "a,b" splits into ["a","b"], and each row
                    // whose orderid is in that list is updated.
                    String orderids = intent.getStringExtra("orderids");
                    int multistate = intent.getIntExtra("state", -1);
                    String multistatestr = intent.getStringExtra("statestr");
                    if (orderids != null) {
                        List<String> ids = Arrays.asList(orderids.split(","));
                        // Rows are matched by membership in the comma-separated id list; a state
                        // below 0 (the default -1 when no extra is sent) changes no row,
                        // but multi-select mode is still turned off.
                        for (int j = orders.size() - 1; j >= 0; j--) {
                            if(ids.contains(orders.get(j).getOrderid()) && multistate >= 0){
                                orders.get(j).setState(multistate);
                                orders.get(j).setStatestr(multistatestr);
                                orderAdapter.notifyItemChanged(j);
                            }
                        }
                    }
                    setMultiSelectMode(false);
                    break;
                case "ORDER_MULTI_FEE_EDIT":
                    // A null feedesc leaves every row as it is, but multi-select mode is still
                    // turned off below.
                    String orderids2 = intent.getStringExtra("orderids");
                    String feestr = intent.getStringExtra("feedesc");
                    if (orderids2 != null) {
                        List<String> ids = Arrays.asList(orderids2.split(","));
                        for (int j = orders.size() - 1; j >= 0; j--) {
                            if(ids.contains(orders.get(j).getOrderid()) && feestr != null){
                                orders.get(j).setFeedesc(feestr);
                                orderAdapter.notifyItemChanged(j);
                            }
                        }
                    }
                    setMultiSelectMode(false);
                    break;
                case "SETTING_SELECT_COMPLETE":
                    // Retitles the screen and refreshes both the stored empty-list text and the
                    // text already shown in the empty view.
                    MyTextView textView = rootView.findViewById(R.id.name);
                    textView.setText(getString(R.string.order2));
                    String dateStr = t.displayDate(selectedDate);
                    String emptyStr = getString(R.string.order_date_list_empty).replace("{date}", dateStr);
                    refreshLayout2.setEmptyStr(emptyStr);
                    refreshLayout2.setEmptyViewText(emptyStr);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Rebuilds extraParams the same way as onCreateView, so a changed date or look-me setting
     * reaches the next request.
     */
    public final void refreshOrderQuery() {
        StringBuilder extra = new StringBuilder("date=").append(t.B(selectedDate));
        if (userSession.getLookMe() == 1) {
            extra.append("&cstaffid=").append(userSession.getStaffId());
        }
        extraParams = extra.toString();

        // With a keyword present, the method only clears the text and returns, so refresh() here
        // runs only when the box was already empty; the reload then depends on the text watcher
        // attached in onCreateView.
        if (keywordEdit.getText().length() > 0) {
            //这句话触发去掉searchstr,refresh
            keywordEdit.setText("");
            return;
        }
        refresh();
    }

    /**
     * Holds the fragment weakly so a message still queued after the fragment is gone does not keep
     * it alive.
     */
    public static class ResultHandler extends Handler {

        public final WeakReference<OrderListFragment> fragmentReference;

        private ResultHandler(Looper mainLooper, OrderListFragment orderListFragment) {
            super(mainLooper);
            fragmentReference = new WeakReference<>(orderListFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The fragment has been collected, so the message is dropped.
            OrderListFragment activity = fragmentReference.get();
            if (activity == null) {
                return;
            }
            // Only what 1 is handled, and its obj must be a String.
            if (msg.what == 1) {
                String result = (String) msg.obj;
                activity.handleScanResult(result);
            }
        }
    }
    //hide filter panel

    public final void hideFilterPanel() {
        // Dismisses the popup, hides the mask, and clears the intercept flag on the inherited
        // refreshLayout. The anticlockwise icon animation runs on every call, including calls from
        // updateDateViews when the panel was not open.
        filterPopup.dismiss();
        //mask
        maskView.setVisibility(View.GONE);
        refreshLayout.setIsIntercept(false);
        //filter icon
        Animation animation = AnimationUtils.loadAnimation(MyApplication.appContext, R.anim.rotate_anticlock);
        filterIcon.startAnimation(animation);
    }

    /**
     * Toggles between the normal header (reader, channel, menu, search) and the multi-edit bar.
     */
    public void setMultiSelectMode(boolean multi) {
        if (multi) {
            //隐藏readerlayout
            readerLayout.setVisibility(View.GONE);
            channelSetLayout.setVisibility(View.GONE);
            //menu
            menuIcon.setVisibility(View.GONE);
            //搜索
            searchIcon.setVisibility(View.GONE);
            //多选
            multiEditLayout.setVisibility(View.VISIBLE);
            multiCancelLayout.setVisibility(View.VISIBLE);
        } else {
            readerLayout.setVisibility(View.VISIBLE);
            channelSetLayout.setVisibility(View.VISIBLE);
            menuIcon.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.VISIBLE);
            //多选
            multiEditLayout.setVisibility(View.GONE);
            multiCancelLayout.setVisibility(View.GONE);
        }
        //adapter
        OrderListAdapter adapter = (OrderListAdapter) orderAdapter.wrappedAdapter;
        if (adapter != null) {
            adapter.selectedIds.clear();
            adapter.editMode = multi;
            orderAdapter.notifyDataSetChanged();
        }
    }



    private void handleScanResult(String result) {
        // The literal "error" result is ignored; anything else is parsed as JSON.
        if (!TextUtils.equals(result, "error")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String url = jsonObject.optString("url");
                // Only a non-empty url field opens a view intent; any other JSON does nothing.
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivityChecked(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void updateDateViews() {
        dateText.setText(t.displayDate(selectedDate));
        // The weekday uses the Chinese locale's short name, whatever the device language.
        String weekdayStr = new SimpleDateFormat("E", Locale.CHINA).format(selectedDate);
        int offset = t.daysFrom(selectedDate, new Date());
        // An offset of 0 appends the today label, 1 tomorrow and -1 yesterday; any other offset
        // shows the weekday alone.
        if (offset == 0) {
            weekdayStr = weekdayStr + "(" + getString(R.string.today) + ")";
        } else if (offset == 1) {
            weekdayStr = weekdayStr + "(" + getString(R.string.tomorrow) + ")";
        } else if (offset == -1) {
            weekdayStr = weekdayStr + "(" + getString(R.string.yesterday) + ")";
        }

        weekdayText.setText(weekdayStr);
        //toggle next
        IconTextView icon = (IconTextView) nextDateLayout.getChildAt(0);
        TextView textView = (TextView) nextDateLayout.getChildAt(1);
        // Forward paging is blocked once the offset is above 0: from offset 0, one step forward
        // gives 1, which greys out and disables the next button.
        if (offset > 0) {
            icon.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.gray_aaa));
            textView.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.gray_aaa));
            nextDateLayout.setEnabled(false);
            nextDateLayout.setClickable(false);
        } else {
            icon.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.gray_333));
            textView.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.gray_333));
            nextDateLayout.setEnabled(true);
            nextDateLayout.setClickable(true);
        }

        // Keeps the empty-list message naming the day now shown.
        String dateStr = t.displayDate(selectedDate);
        String emptyStr = getString(R.string.order_date_list_empty).replace("{date}", dateStr);
        refreshLayout2.setEmptyStr(emptyStr);

        // reset filter
        filterText.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.gray_333));
        filterIcon.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.gray_666));
        filterPopup.reset();
        hideFilterPanel();
    }
}
