/*
 * Lists photo orders for one day in a paged, pull-to-refresh list run by BaseListActivity, which
 * is configured through the inherited url, queryParams and pageSize fields. The activity owns the
 * shown date. A date change redraws the header, rebuilds the empty-list text and reloads through
 * refreshList, which puts the date into queryParams. Replies arrive in onRefreshData, which
 * patches orderList position by position, and in onMoreDataLoaded, which appends the next page.
 * Local broadcasts from other screens either trigger a reload or swap an edited order into its
 * row.
 */
package com.galvabex.laowu.activity.order;

import androidx.core.content.ContextCompat;
import shared.helper.Helpers;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.MyApplication;
import com.galvabex.laowu.custom.IconTextView;
import com.galvabex.laowu.custom.MyRecyclerView;
import com.galvabex.laowu.custom.MySwipeRefreshLayout;
import com.galvabex.laowu.model.PhotoOrderListRet;
import com.galvabex.laowu.model.PhotosOrder;

import app.ui.BaseListActivity;
import app.order.ui.PhotosOrderAdapter;
import app.order.ui.PhotosOrderClickListener;
import app.order.ui.PhotosOrderNextDayClickListener;
import app.order.ui.PhotosOrderDateSetListener;
import app.order.ui.PhotosOrderIndexListener;
import app.dialog.HeaderFooterAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PhotosOrderActivity extends BaseListActivity {

    public TextView weekdayView;
    public TextView dateView;
    public LinearLayout nextLayout;

    public Date date;
    /**
     * Backing list handed to PhotosOrderAdapter in onCreate; it is changed in place and never
     * reassigned in this class, so the adapter keeps reading the same list.
     */
    public List<PhotosOrder> orderList = new ArrayList<>();
    public HeaderFooterAdapter adapter;

    public BroadcastReceiver photoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();

            switch (action) {

                // A new order may belong anywhere in the list, so the whole list for the current
                // date is reloaded.
                case "PHOTOS_ORDER_ADD":
                    refreshList();
                    break;

                case "PHOTOS_ORDER_EDIT":
                    // Without the edited order in the extra, the edit is handled as a full reload.
                    // Otherwise the row with the same porderid is replaced, and an id not in the
                    // list changes nothing.
                    PhotosOrder editOrder = (PhotosOrder) intent.getSerializableExtra("photoOrder");
                    if (editOrder == null) {
                        refreshList();
                        break;
                    }
                    for (int i = 0; i < orderList.size(); i++) {
                        PhotosOrder order = orderList.get(i);
                        if (TextUtils.equals(editOrder.getPorderid(), order.getPorderid())) {
                            orderList.set(i, editOrder);

                            // notifyItemChanged(i) is given the same index as orderList.
                            adapter.notifyItemChanged(i);

                            break;
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_photos);

        String dateStr = getIntent().getStringExtra("date");
        date = t.G0(dateStr);
        if (date == null) {
            date = new Date();
        }

        weekdayView = (TextView) findViewById(R.id.weekday);
        dateView = (TextView) findViewById(R.id.date);
        LinearLayout dateLayout = (LinearLayout) findViewById(R.id.layout_date);
        dateLayout.setOnClickListener(new PhotosOrderClickListener(this));

        LinearLayout prevLayout = (LinearLayout) findViewById(R.id.layout_prev);
        nextLayout = (LinearLayout) findViewById(R.id.layout_next);

        prevLayout.setOnClickListener(new PhotosOrderIndexListener(this));
        nextLayout.setOnClickListener(new PhotosOrderNextDayClickListener(this));

        MySwipeRefreshLayout refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swiperefresh);
        // This local string shadows the date field, which is why the rest of onCreate reaches the
        // field as this.date.
        String date = t.displayDate(this.date);
        refreshLayout.setEmptyStr(getString(R.string.photo_order_date_list_empty).replace("{date}", date));

        MyRecyclerView recyclerView = (MyRecyclerView) findViewById(R.id.recycler_list);
        PhotosOrderAdapter itemAdapter = new PhotosOrderAdapter(this, orderList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new HeaderFooterAdapter(this, itemAdapter);
        recyclerView.setAdapter(adapter);
        super.setupListeners(refreshLayout, recyclerView);

        url = "/order/photos_list.php";
        // queryParams is set before loadFirstPage so the first request already carries the date;
        // refreshList rebuilds it for later dates.
        queryParams = Helpers.newBuilder("date=").append(t.B(this.date)).toString();
        pageSize = 20;

        updateDateViews();
        loadFirstPage();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PHOTOS_ORDER_ADD");
        intentFilter.addAction("PHOTOS_ORDER_EDIT");
        LocalBroadcastManager.getInstance(this).registerReceiver(photoReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(photoReceiver);
    }

    @Override
    public void onMoreDataLoaded(String ret) {

        // Appends one page after the rows already shown. For example, with 20 rows present and 20
        // returned, positions 20 to 39 are inserted and announced as a single range.
        PhotoOrderListRet listRet = (PhotoOrderListRet) Helpers.fromJsonString(ret, PhotoOrderListRet.class);
        int start = orderList.size();
        int count = listRet.getOrderList().size();
        orderList.addAll(listRet.getOrderList());
        adapter.notifyItemRangeInserted(start, count);
    }

    @Override
    public void onRefreshData(String ret) {

        // Compares by position, not by id, so unchanged positions keep their views and only
        // positions that differ are redrawn. Whether a row counts as changed depends on
        // PhotosOrder.equals.
        List<PhotosOrder> newList = ((PhotoOrderListRet) Helpers.fromJsonString(ret, PhotoOrderListRet.class)).getOrderList();
        // update changed rows in place and append new ones
        for (int i = 0; i < newList.size(); i++) {
            PhotosOrder order = newList.get(i);
            if (i < orderList.size()) {
                if (!orderList.get(i).equals(order)) {
                    orderList.set(i, order);
                    adapter.notifyItemChanged(i);
                }
            } else {
                // Here i equals orderList.size(), so this insert is an append at the end.
                orderList.add(i, order);
                adapter.notifyItemInserted(i);
            }
        }
        // drop rows beyond the new list's end
        int size = orderList.size();
        int newSize = newList.size();
        if (size > newSize) {
            // Removes from the last index downward so the lower indices stay valid for each
            // notifyItemRemoved. For example, 5 old rows and 3 new ones remove index 4, then index
            // 3.
            while (--size >= newSize) {
                orderList.remove(size);
                adapter.notifyItemRemoved(size);
            }
        }
        // Each refresh ends with the list scrolled back to the top.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void refreshList() {

        // Rebuilding queryParams on each refresh is what carries a date changed by shiftDate or
        // the picker into the request.
        queryParams = Helpers.newBuilder("date=").append(t.B(date)).toString();
        super.refreshList();
    }

    /**
     * Moves the date by offset days with calendar rollover, for example 28 February plus 1 gives 1
     * March in a non-leap year. It then redraws the header and reloads the list for the new day.
     */
    public static void shiftDate(PhotosOrderActivity activity, int offset) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(activity.date);
        calendar.add(Calendar.DAY_OF_MONTH, offset);

        Date newDate = calendar.getTime();
        activity.date = newDate;

        activity.updateDateViews();
        activity.refreshList();
    }

    /**
     * Opens a dialog preset to the shown date, with the picked date going to
     * PhotosOrderDateSetListener. The zero-based Calendar month matches what DatePickerDialog
     * expects.
     */
    public static void showDatePicker(PhotosOrderActivity activity) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(activity.date);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        int theme = R.style.DatepickerDialog;
        DatePickerDialog dialog = new DatePickerDialog(activity, theme,
                new PhotosOrderDateSetListener(activity), year, month, day);

        // latest selectable date is tomorrow
        try {
            // The calendar is moved to now only after year, month and day have been read. If
            // setting the limit throws, the error is printed and the dialog opens without it.
            calendar.setTime(new Date());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            long maxTime = calendar.getTimeInMillis();
            dialog.getDatePicker().setMaxDate(maxTime);

        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.show();
    }

    public final void updateDateViews() {

        String dateStr = t.displayDate(date);
        dateView.setText(dateStr);

        SimpleDateFormat dateFormat = new SimpleDateFormat("E", Locale.CHINA);
        String weekdayStr = dateFormat.format(date);

        // day difference between the shown date and today
        int dayDiff = t.daysFrom(date, new Date());
        if (dayDiff == 0) {
            weekdayStr = Helpers.concatTwo(weekdayStr, "(").append(getString(R.string.today)).append(")").toString();
        } else if (dayDiff == 1) {
            weekdayStr = Helpers.concatTwo(weekdayStr, "(").append(getString(R.string.tomorrow)).append(")").toString();
        } else if (dayDiff == -1) {
            weekdayStr = Helpers.concatTwo(weekdayStr, "(").append(getString(R.string.yesterday)).append(")").toString();
        }
        weekdayView.setText(weekdayStr);

        // Depends on layout_next holding an IconTextView at child 0 and a TextView at child 1.
        IconTextView iconView = (IconTextView) nextLayout.getChildAt(0);
        TextView textView = (TextView) nextLayout.getChildAt(1);

        // Each branch sets colour, enabled and clickable, so a disabled next control is re-enabled
        // when the date moves back.
        if (dayDiff > 0) {
            iconView.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.gray_aaa));
            textView.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.gray_aaa));
            nextLayout.setEnabled(false);
            nextLayout.setClickable(false);
        } else {
            iconView.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.gray_333));
            textView.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.gray_333));
            nextLayout.setEnabled(true);
            nextLayout.setClickable(true);
        }

        // The empty-list text is rebuilt on each date change by replacing {date} with the
        // displayed date, so an empty list names the day shown.
        String date = t.displayDate(this.date);
        String emptyStr = getString(R.string.photo_order_date_list_empty).replace("{date}", date);
        refreshLayout.setEmptyStr(emptyStr);
    }
}
