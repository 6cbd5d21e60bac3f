/*
 * Drives the reminder screens against the in-process store: the grouped list opened from the
 * orders tab's menu, one group's batch of orders, and the standalone list of due orders. succeeded
 * seeds the orders these screens pick up. openReminds and openRemind open a screen and wait for
 * its first load. row and rows lay out and read rows, and longPress brings up a due row's menu.
 * Every action that reloads is followed by awaitList, or by an idleUntil on the reply, before
 * asserting.
 */
package app.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.OrderDetailActivity;
import com.galvabex.laowu.activity.order.RemindActivity;
import com.galvabex.laowu.activity.order.RemindsActivity;
import com.galvabex.laowu.activity.order.RemindsOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.job.ui.JobListTest;
import app.mine.MineCompanyTest;
import app.ui.BaseListActivity;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;
import testing.SignIn;

/** The reminders: the grouped list from the orders tab's menu, one group's batch, the list of due orders. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class OrderRemindTest extends ServerTestCase {

    /** A paid company's succeeded order of the day (days from today). */
    static Store.Order succeeded(Store.Company company, int days, String name, String job, String fee, String channel) {
        // The id number is built from the name's hash, so orders with different names in one test
        // get different numbers.
        Store.Order o = server.store.addOrder(company, server.store.staff(company.staffid), JobListTest.day(days),
                name, "4101" + name.hashCode(), job);
        o.supplierfee = fee;
        o.channel = channel;
        // State 3 is what puts an order into the reminder lists. An order added without it, as in
        // the first test below, is left out of every count.
        o.state = 3;
        return o;
    }

    static void awaitList(BaseListActivity list) {
        idleUntil("the list", () -> !list.loading);
    }

    /** The row's view at the position, laid out. */
    static View row(BaseListActivity list, int position) {
        // Scrolling and then forcing measure and layout at 480×800 binds a view holder for the
        // position. Without the layout, findViewHolderForAdapterPosition finds none.
        list.recyclerView.scrollToPosition(position);
        list.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.recyclerView.layout(0, 0, 480, 800);
        return list.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Each row's texts of the ids, space-joined. */
    static List<String> rows(BaseListActivity list, int count, int... ids) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            StringBuilder sb = new StringBuilder();
            // A space goes only between texts, so an empty text leaves two spaces: an empty fee
            // between job and channel reads as two spaces in a row.
            for (int id : ids) sb.append(sb.length() == 0 ? "" : " ").append(OrderListTest.text(row(list, i), id));
            rows.add(sb.toString());
        }
        return rows;
    }

    /** Signs in and opens the reminders from the orders tab's more menu. */
    static RemindsActivity openReminds(String mobile) {
        OrderListFragment orders = OrderListTest.openOrdersTab(mobile);
        // Drains the home screen's own start so the open below picks up the reminders screen.
        while (shadowOf(orders.getActivity()).getNextStartedActivity() != null) {
            // The home screen's own start (the overlay permission) is not the menu's.
        }
        orders.menuIcon.performClick();
        orders.popupWindow.getContentView().findViewById(R.id.layout_remind).performClick();
        RemindsActivity reminds = MineCompanyTest.open(orders.getActivity(), RemindsActivity.class);
        awaitList(reminds);
        return reminds;
    }

    /** Signs in and starts the due-order list as the manifest declares it (nothing in the app opens it). */
    static RemindActivity openRemind(String mobile) {
        // Called for its sign-in effect; the activity below is built without that intent.
        SignIn.asUser(mobile, "secret1");
        RemindActivity remind = Robolectric.buildActivity(RemindActivity.class).setup().get();
        awaitList(remind);
        return remind;
    }

    /** Touches the row (the menu shows at the touch) and long-presses it: the row's menu. */
    static View longPress(RemindActivity remind, int position) {
        View row = row(remind, position);
        long now = SystemClock.uptimeMillis();
        // The down event records where the row was touched, and the menu is placed there. Cancel
        // ends the gesture without turning it into a click.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_CANCEL, 100, 100, 0));
        row.performLongClick();
        // The activity's adapter wraps a RemindListAdapter, and the row's popup belongs to the
        // inner adapter.
        RemindListAdapter adapter = (RemindListAdapter) remind.adapter.wrappedAdapter;
        assertTrue("the row's menu shows", adapter.popupWindow.isShowing());
        return adapter.popupWindow.getContentView();
    }

    @Test
    public void remindsNeedAPaidCompanyThenShowTheGroupsByQueryAndKeyword() {
        // Unpaid at first, so the menu entry must refuse and start nothing.
        Store.Company company = JobListTest.company("13800000901");
        OrderListFragment orders = OrderListTest.openOrdersTab("13800000901");
        while (shadowOf(orders.getActivity()).getNextStartedActivity() != null) {
            // As in openReminds.
        }
        orders.menuIcon.performClick();
        orders.popupWindow.getContentView().findViewById(R.id.layout_remind).performClick();
        assertEquals("工单提醒为会员功能，请开通会员后使用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(orders.getActivity()).getNextStartedActivity());

        // Two orders 8 days back with the same job, fee and channel make one group of 2. A
        // different job and channel makes a second group, and 1 day back makes a third. The order
        // never set to state 3 is left out, so 3 people are counted.
        company.vipdate = JobListTest.day(30);
        succeeded(company, -8, "张三", "电子厂", "300元", "小王");
        succeeded(company, -8, "李四", "电子厂", "300元", "小王");
        succeeded(company, -8, "王五", "食品厂", "", "老李");
        succeeded(company, -1, "赵六", "电子厂", "300元", "小王");
        server.store.addOrder(company, server.store.staff(company.staffid), JobListTest.day(-8), "未成功", "41010009", "电子厂");
        RemindsActivity reminds = openReminds("13800000901");
        // The query popup exists only once its options have loaded.
        idleUntil("the query options", () -> reminds.popupWindow != null);
        assertEquals("全部", reminds.queryText.getText().toString());
        assertEquals("3人", reminds.numText.getText().toString());
        // Each group's reminder day is its interview day plus seven: day(-8) gives day(-1) and
        // day(-1) gives day(6).
        assertEquals("[" + JobListTest.day(-8) + " 电子厂 300元 小王 2人 " + JobListTest.day(-1) + ", "
                        + JobListTest.day(-8) + " 食品厂  老李 1人 " + JobListTest.day(-1) + ", "
                        + JobListTest.day(-1) + " 电子厂 300元 小王 1人 " + JobListTest.day(6) + "]",
                rows(reminds, 3, R.id.day, R.id.job, R.id.fee, R.id.channel, R.id.num, R.id.time).toString());

        reminds.queryLayout.performClick();
        assertTrue(reminds.popupWindow.isShowing());
        LinearLayout options = reminds.popupWindow.getContentView().findViewById(R.id.layout_choose);
        assertEquals(2, options.getChildCount());
        // The second option keeps groups whose reminder day has come, so the group due on day(6)
        // drops out.
        options.getChildAt(1).performClick();
        awaitList(reminds);
        assertEquals("今天及以前", reminds.queryText.getText().toString());
        assertEquals("[电子厂, 食品厂]", rows(reminds, reminds.reminds.size(), R.id.job).toString());

        // The keyword also matches a group's channel.
        reminds.keywordEdit.setText("老李");
        awaitList(reminds);
        assertEquals("[食品厂 老李]", rows(reminds, reminds.reminds.size(), R.id.job, R.id.channel).toString());
        assertEquals(View.VISIBLE, reminds.delete.getVisibility());
        reminds.delete.performClick();
        awaitList(reminds);
        // Clearing the keyword restores the two groups of the current query.
        assertEquals(2, reminds.reminds.size());
    }

    @Test
    public void oneGroupsCheckedOrdersAreMarkedReminded() {
        Store.Company company = JobListTest.company("13800000902");
        company.vipdate = JobListTest.day(30);
        Store.Order a = succeeded(company, -8, "张三", "电子厂", "300元", "小王");
        Store.Order b = succeeded(company, -8, "李四", "电子厂", "300元", "小王");
        Store.Order other = succeeded(company, -8, "王五", "食品厂", "", "老李");
        RemindsActivity reminds = openReminds("13800000902");

        // The first group is the one holding the two orders that share job, fee and channel.
        row(reminds, 0).performClick();
        RemindsOrderActivity group = MineCompanyTest.open(reminds, RemindsOrderActivity.class);
        awaitList(group);
        assertEquals("面试日期:" + JobListTest.day(-8) + "　任务:电子厂　介绍费:300元　渠道:小王　提醒时间:" + JobListTest.day(-1),
                OrderListTest.text(group.findViewById(R.id.info), R.id.info));
        assertEquals("2人", group.countView.getText().toString());
        assertEquals("[张三, 李四]", rows(group, 2, R.id.name).toString());
        // Both rows open with isReminded true, so a click on a row turns it off.
        assertTrue(group.orders.get(0).isReminded() && group.orders.get(1).isReminded());

        // Turns off the second row, leaving only the first order in the batch.
        row(group, 1).performClick();
        group.submitLayout.performClick();
        MineCompanyTest.awaitDialog("the confirm").ensureView.performClick();
        // The group screen finishes once the server has answered the batch.
        idleUntil("the reminds reply", group::isFinishing);
        // Only the order still checked is marked; its group-mate and the other group stay
        // unmarked.
        assertTrue(a.reminded);
        assertFalse(b.reminded);
        assertFalse(other.reminded);
        assertEquals("[食品厂]", rows(reminds, reminds.reminds.size(), R.id.job).toString());
        assertEquals("1人", reminds.numText.getText().toString());
    }

    @Test
    public void theDueListSearchesOpensDetailsAndMarksOneReminded() {
        Store.Company company = JobListTest.company("13800000903");
        company.vipdate = JobListTest.day(30);
        Store.Order a = succeeded(company, -8, "张三", "电子厂", "300元", "小王");
        // Interviews 8 and 2 days back give reminder days day(-1) and day(5).
        Store.Order b = succeeded(company, -2, "李四", "食品厂", "", "老李");
        RemindActivity remind = openRemind("13800000903");
        assertEquals("2人", remind.countView.getText().toString());
        assertEquals("[张三 电子厂 小王 300元 " + JobListTest.day(-1) + ", 李四 食品厂 老李  " + JobListTest.day(5) + "]",
                rows(remind, 2, R.id.name, R.id.job, R.id.channel, R.id.fee, R.id.time).toString());

        // The keyword matches the second order's job.
        remind.keywordInput.setText("食品");
        awaitList(remind);
        assertEquals("[李四]", rows(remind, remind.orders.size(), R.id.name).toString());
        remind.clearButton.performClick();
        awaitList(remind);
        assertEquals(2, remind.orders.size());

        // A tap opens the order's detail with its id passed as a string extra.
        row(remind, 1).performClick();
        Intent next = shadowOf(remind).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(b.orderid), next.getStringExtra("orderid"));
        // The row menu's detail entry opens the same order as a plain tap.
        longPress(remind, 1).findViewById(R.id.layout_detail).performClick();
        assertEquals(String.valueOf(b.orderid), shadowOf(remind).getNextStartedActivity().getStringExtra("orderid"));

        // Marking the first order removes its row once the reply arrives, leaving one row and a
        // count of 1.
        longPress(remind, 0).findViewById(R.id.layout_reminded).performClick();
        MineCompanyTest.awaitDialog("the confirm").ensureView.performClick();
        idleUntil("the reminded reply", () -> remind.orders.size() == 1);
        assertTrue(a.reminded);
        assertEquals("[李四]", rows(remind, 1, R.id.name).toString());
        assertEquals("1人", remind.countView.getText().toString());
    }
}
