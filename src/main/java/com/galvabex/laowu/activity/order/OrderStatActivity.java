/*
 * Shows order statistics for one day across four tabbed lists (job, supplier, manager, staff),
 * each an OrderStatListFragment built for the same date. The activity owns the current date. The
 * prev and next controls lead to shiftDate, and the date row leads to showDatePicker. A date
 * change ends in updateDateViews, which redraws the header, and refreshFragments, which pushes the
 * date into each attached fragment. A local broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, retitles the screen and refreshes the fragments' empty text after a
 * settings change.
 */
package com.galvabex.laowu.activity.order;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import c.t.t;

import shared.helper.Helpers;

import com.google.android.material.tabs.TabLayout;
import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.MyApplication;
import com.galvabex.laowu.custom.IconTextView;
import com.galvabex.laowu.custom.MyTextView;

import app.ui.BaseFragmentActivity;
import app.order.ui.OrderStatClickListener;
import app.order.ui.OrderStatDateListener;
import app.order.ui.OrderStatListFragment;
import app.order.ui.OrderStatNextListener;
import app.order.ui.OrderStatPrevListener;
import app.dialog.TabPagerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderStatActivity extends BaseFragmentActivity {

    public TextView dateView;
    public TextView weekdayView;
    public LinearLayout nextLayout;

    /**
     * Day currently shown; it is read by the header views, the date picker and the fragments, and
     * shiftDate replaces it with a new Date object.
     */
    public Date date;
    /**
     * The four tab fragments are also kept as fields so the receiver and refreshFragments can
     * reach them without going through the pager adapter.
     */
    public OrderStatListFragment jobFragment;
    public OrderStatListFragment supplierFragment;
    public OrderStatListFragment managerFragment;
    public OrderStatListFragment staffFragment;

    /**
     * LocalBroadcastManager delivers on the main thread, so views can be touched directly here.
     * Only SETTING_SELECT_COMPLETE has a case; the other actions added to the filter in onCreate
     * reach this switch and match nothing.
     */
    public BroadcastReceiver settingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();

            switch (action) {

                case "SETTING_SELECT_COMPLETE":
                    MyTextView titleView = (MyTextView) findViewById(R.id.name);
                    titleView.setText(getString(R.string.stat2));
                    // Each fragment is updated only when isAdded() is true, so a fragment that fails
                    // that check keeps its old empty-state text.
                    if (jobFragment != null && jobFragment.isAdded()) {
                        jobFragment.updateEmptyText();
                    }
                    if (supplierFragment != null && supplierFragment.isAdded()) {
                        supplierFragment.updateEmptyText();
                    }
                    if (managerFragment != null && managerFragment.isAdded()) {
                        managerFragment.updateEmptyText();
                    }
                    if (staffFragment != null && staffFragment.isAdded()) {
                        staffFragment.updateEmptyText();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_stat);

        // The "date" extra is optional: when it is absent or t.G0 gives null, the screen opens on
        // the current date and time.
        String dateStr = getIntent().getStringExtra("date");
        date = t.G0(dateStr);
        if (date == null) {
            date = new Date();
        }

        dateView = (TextView) findViewById(R.id.date);
        weekdayView = (TextView) findViewById(R.id.weekday);
        LinearLayout dateLayout = (LinearLayout) findViewById(R.id.layout_date);
        dateLayout.setOnClickListener(new OrderStatClickListener(this));

        LinearLayout prevLayout = (LinearLayout) findViewById(R.id.layout_prev);
        nextLayout = (LinearLayout) findViewById(R.id.layout_next);

        prevLayout.setOnClickListener(new OrderStatPrevListener(this));
        nextLayout.setOnClickListener(new OrderStatNextListener(this));

        // Titles pair with fragments by position, so the string array must list its entries in the
        // same order as the four adds below.
        List<String> titles = Arrays.asList(getResources().getStringArray(R.array.tab_order_stat));

        ArrayList<Fragment> fragments = new ArrayList<>();
        // Each fragment gets the starting date here; later date changes reach it only through
        // refreshFragments.
        jobFragment = OrderStatListFragment.newInstance(date, "job");
        supplierFragment = OrderStatListFragment.newInstance(date, "supplier");
        managerFragment = OrderStatListFragment.newInstance(date, "manager");
        staffFragment = OrderStatListFragment.newInstance(date, "staff");
        fragments.add(jobFragment);
        fragments.add(supplierFragment);
        fragments.add(managerFragment);
        fragments.add(staffFragment);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs_stat);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);

        // With four pages, a limit of three keeps every other page alive around the current one,
        // so the fragments stay added while the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Must run after nextLayout is looked up, since updateDateViews reads its children.
        updateDateViews();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("COMPANY_LOGO_EDIT");
        intentFilter.addAction("COMPANY_QUIT");
        intentFilter.addAction("SETTING_SELECT_COMPLETE");
        LocalBroadcastManager.getInstance(this).registerReceiver(settingReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(settingReceiver);
    }

    /**
     * Moves the shown date by offset days with calendar arithmetic, so month and year boundaries
     * roll over. For example, 31 January plus 1 gives 1 February, and 1 January minus 1 gives 31
     * December of the previous year.
     */
    public static void shiftDate(OrderStatActivity activity, int offset) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(activity.date);
        calendar.add(Calendar.DAY_OF_MONTH, offset);

        Date newDate = calendar.getTime();
        activity.date = newDate;

        activity.updateDateViews();
        activity.refreshFragments();
    }

    public static void showDatePicker(OrderStatActivity activity) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(activity.date);

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), which is the convention DatePickerDialog
        // expects, so no adjustment is made.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        int theme = R.style.DatepickerDialog;
        DatePickerDialog dialog = new DatePickerDialog(activity, theme,
                new OrderStatDateListener(activity), year, month, day);

        // latest selectable date is tomorrow
        try {
            // The same calendar is reused, so year, month and day must be read above before it is
            // moved to now. The limit is tomorrow at the current time of day. If setting it
            // throws, the error is printed and the dialog opens without a limit.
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

        // Pattern "E" with Locale.CHINA gives the short Chinese weekday name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("E", Locale.CHINA);
        String weekdayStr = dateFormat.format(date);

        // day difference between the shown date and today
        int dayDiff = t.daysFrom(date, new Date());
        // Only 0, 1 and -1 get a suffix. For example, dayDiff 1 yields the weekday followed by the
        // tomorrow string in parentheses, while dayDiff 5 leaves the bare weekday.
        if (dayDiff == 0) {
            weekdayStr = Helpers.concatTwo(weekdayStr, "(").append(getString(R.string.today)).append(")").toString();
        } else if (dayDiff == 1) {
            weekdayStr = Helpers.concatTwo(weekdayStr, "(").append(getString(R.string.tomorrow)).append(")").toString();
        } else if (dayDiff == -1) {
            weekdayStr = Helpers.concatTwo(weekdayStr, "(").append(getString(R.string.yesterday)).append(")").toString();
        }
        weekdayView.setText(weekdayStr);

        // Relies on the order of views in layout_next: child 0 must be an IconTextView and child 1
        // a TextView, or these casts throw.
        IconTextView iconView = (IconTextView) nextLayout.getChildAt(0);
        TextView textView = (TextView) nextLayout.getChildAt(1);

        // Both branches set colour, enabled and clickable, because the same views are reused on
        // each date change and must be restored when dayDiff drops back to zero or below.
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
    }

    /**
     * Fragments that are null or not added are skipped and keep the date they last received.
     */
    public final void refreshFragments() {

        if (jobFragment != null && jobFragment.isAdded()) {
            jobFragment.setDate(date);
        }
        if (supplierFragment != null && supplierFragment.isAdded()) {
            supplierFragment.setDate(date);
        }
        if (managerFragment != null && managerFragment.isAdded()) {
            managerFragment.setDate(date);
        }
        if (staffFragment != null && staffFragment.isAdded()) {
            staffFragment.setDate(date);
        }
    }
}
