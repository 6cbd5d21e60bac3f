/*
 * Robolectric tests for the day's order statistics screen, opened from the orders tab's menu,
 * which splits one day's orders across four tabs: job, supplier, channel and staff. await waits
 * until a tab fragment is attached and finished loading. rows lays out its RecyclerView and reads
 * each row's seven count columns as one space-joined string. Tests compare these strings with
 * counts worked out from the seeded orders, move the day with the next button and the date picker,
 * and tap rows to check that the orders tab comes forward filtered to that row's orders. tap does
 * this for one row and returns the names the list then shows.
 */
package app.order.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.IndexActivity;
import com.galvabex.laowu.activity.order.OrderStatActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.job.ui.JobListTest;
import app.mine.MineCompanyTest;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/** The day's statistics from the orders tab: four tabs, moving days, a row back to the list. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class OrderStatTest extends ServerTestCase {

    static void await(OrderStatListFragment tab) {
        // Idling first runs posted fragment work, without which isAdded can stay false and the
        // poll would wait until it times out.
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil("the statistics", () -> tab.isAdded() && !tab.loading);
    }

    /** Each row as "name total undeal interview giveup success fail". */
    static List<String> rows(OrderStatListFragment tab) {
        List<String> rows = new ArrayList<>();
        // Without a measure and layout at a fixed 480 by 800 size the RecyclerView binds no view
        // holders and findViewHolderForAdapterPosition returns null; the few rows these tests make
        // all fit.
        tab.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        tab.recyclerView.layout(0, 0, 480, 800);
        for (int i = 0; i < tab.stats.size(); i++) {
            View row = tab.recyclerView.findViewHolderForAdapterPosition(i).itemView;
            StringBuilder sb = new StringBuilder();
            for (int id : new int[]{R.id.name, R.id.total, R.id.undeal, R.id.interview, R.id.giveup, R.id.success, R.id.fail}) {
                // A space goes before every value except the first, giving for example 合计 3 1 1 0
                // 1 0.
                sb.append(sb.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
            }
            rows.add(sb.toString());
        }
        return rows;
    }

    @Test
    public void theDaysStatisticsInFourTabsAndARowJumpsTheList() {
        Store.Company company = JobListTest.company("13800000541");
        Store.Staff owner = server.store.staff(company.staffid);
        // Three orders fall on yesterday and one on today; only yesterday's three are counted
        // while the list shows yesterday.
        Store.Order a = server.store.addOrder(company, owner, JobListTest.day(-1), "张三", "410100200041", "普工");
        a.supplier = "甲厂";
        a.state = 3;
        Store.Order b = server.store.addOrder(company, owner, JobListTest.day(-1), "李四", "410100200042", "质检");
        b.channel = "小王";
        server.store.addOrder(company, owner, JobListTest.day(-1), "王五", "410100200043", "普工").state = 1;
        server.store.addOrder(company, owner, JobListTest.day(0), "今天的人", "410100200044", "普工");

        OrderListFragment orders = OrderListTest.openOrdersTab("13800000541");
        // The list is moved to yesterday before the statistics open, and the expected totals show
        // that the statistics screen starts on that same day.
        orders.getView().findViewById(R.id.layout_prev).performClick();
        OrderListTest.awaitList(orders);
        while (shadowOf(orders.getActivity()).getNextStartedActivity() != null) {
            // The home screen's own start (the overlay permission) is not the menu's.
        }
        orders.menuIcon.performClick();
        orders.popupWindow.getContentView().findViewById(R.id.layout_stat).performClick();
        OrderStatActivity stat = MineCompanyTest.open(orders.getActivity(), OrderStatActivity.class);
        await(stat.jobFragment);
        await(stat.supplierFragment);
        await(stat.managerFragment);
        await(stat.staffFragment);
        // The total of 3 has one order in each of undeal, interview and success: the order left at
        // its default state, the one set to state 1 and the one set to state 3; today's order is
        // not counted.
        assertEquals("[合计 3 1 1 0 1 0, 普工 2 0 1 0 1 0, 质检 1 1 0 0 0 0]", rows(stat.jobFragment).toString());
        // Only one order has a supplier, so the other two fall under 未设置.
        assertEquals("[合计 3 1 1 0 1 0, 甲厂 1 0 0 0 1 0, 未设置 2 1 1 0 0 0]", rows(stat.supplierFragment).toString());
        // The channel tab groups the one order with a channel apart from the two without, which
        // show as 未设置.
        assertEquals("[合计 3 1 1 0 1 0, 未设置 2 0 1 0 1 0, 小王 1 1 0 0 0 0]", rows(stat.managerFragment).toString());
        // All three orders were added by the company owner, so one staff row repeats the total.
        assertEquals("[合计 3 1 1 0 1 0, 王老板 3 1 1 0 1 0]", rows(stat.staffFragment).toString());

        stat.findViewById(R.id.layout_next).performClick();
        await(stat.jobFragment);
        // On the next day only today's single order counts, still in the undeal column.
        assertEquals("[合计 1 1 0 0 0 0, 普工 1 1 0 0 0 0]", rows(stat.jobFragment).toString());
        stat.findViewById(R.id.layout_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's max date, passed through c.t.t.B, must equal JobListTest.day(1), so the
        // picker stops at tomorrow.
        assertEquals(JobListTest.day(1), c.t.t.B(new java.util.Date(picker.getDatePicker().getMaxDate())));
        Calendar before = Calendar.getInstance();
        before.add(Calendar.DATE, -1);
        picker.getDatePicker().updateDate(before.get(Calendar.YEAR), before.get(Calendar.MONTH), before.get(Calendar.DATE));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        await(stat.jobFragment);
        // Picking yesterday brings back the total row and the two job rows.
        assertEquals(3, stat.jobFragment.stats.size());

        IndexActivity index = (IndexActivity) orders.getActivity();
        // The home screen is moved to another tab so the row tap below must bring the orders tab
        // back.
        index.tabHost.getTabWidget().getChildTabViewAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // rows is called only for its layout, so the view holder at position 2 exists.
        rows(stat.jobFragment);
        // Position 2 of the job tab is the 质检 row, after the total row and 普工.
        stat.jobFragment.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, index.tabHost.getCurrentTab());
        OrderListTest.awaitList(orders);
        // The tap puts the row's job into the keyword field and sets the list to the statistics'
        // day, so only the one matching order is listed.
        assertEquals("质检", orders.keywordEdit.getText().toString());
        assertEquals(JobListTest.day(-1), c.t.t.B(orders.selectedDate));
        assertEquals("[李四]", OrderListTest.names(orders).toString());
    }

    /** A row of each tab shows that row's orders of the day: by job, supplier, channel and staff, 合计 all. */
    @Test
    public void aRowOfEachTabShowsItsOrders() {
        Store.Company company = JobListTest.company("13800000542");
        // A second staff member joins the company so the staff tab has two rows besides the total.
        Store.Staff member = server.store.addStaff("13800000543", "secret1", "小李");
        server.store.joinCompany(member, company, 1);
        Store.Staff owner = server.store.staff(company.staffid);
        server.store.addOrder(company, owner, JobListTest.day(0), "张三", "410100200045", "普工").supplier = "甲厂";
        server.store.addOrder(company, member, JobListTest.day(0), "李四", "410100200046", "质检").channel = "小王";
        server.store.addOrder(company, owner, JobListTest.day(0), "王五", "410100200047", "普工");
        OrderListFragment orders = OrderListTest.openOrdersTab("13800000542");
        while (shadowOf(orders.getActivity()).getNextStartedActivity() != null) {
            // The home screen's own start (the overlay permission) is not the menu's.
        }
        orders.menuIcon.performClick();
        orders.popupWindow.getContentView().findViewById(R.id.layout_stat).performClick();
        OrderStatActivity stat = MineCompanyTest.open(orders.getActivity(), OrderStatActivity.class);
        await(stat.jobFragment);
        await(stat.supplierFragment);
        await(stat.managerFragment);
        await(stat.staffFragment);
        // Row 1 of the job tab is 普工, which the two orders of that job match.
        assertEquals("[张三, 王五]", tap(stat.jobFragment, 1, orders));
        assertEquals("[张三]", tap(stat.supplierFragment, 1, orders));
        // On the channel tab 未设置 comes before 小王, so row 2 is the order with that channel.
        assertEquals("[李四]", tap(stat.managerFragment, 2, orders));
        assertEquals("[李四]", tap(stat.staffFragment, 2, orders));
        assertEquals("[张三, 王五]", tap(stat.staffFragment, 1, orders));
        // Row 0, the total row, brings back all three orders of the day.
        assertEquals("[张三, 李四, 王五]", tap(stat.staffFragment, 0, orders));
    }

    /** Taps the tab's row at the position and hands back the names the orders list then shows. */
    static String tap(OrderStatListFragment tab, int position, OrderListFragment orders) {
        // Laying out first makes the view holder at the position exist before it is clicked.
        rows(tab);
        tab.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        OrderListTest.awaitList(orders);
        return OrderListTest.names(orders).toString();
    }
}
