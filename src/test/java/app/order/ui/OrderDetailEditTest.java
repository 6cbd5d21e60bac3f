/*
 * Covers one order's page, opened by tapping the first row of the orders tab, and the page that
 * edits it. openDetail keeps the tab in a static field so the edit test can later check the list
 * followed the save. chips and names read a suggestion popup's tags across all its groups. The
 * first test checks every shown field, then changes state and blacklist in the store and fires the
 * refresh listener directly. The second fills job, fee, supplier and channel from the suggestions,
 * picks a state and saves, checking the stored order, the detail page and the list row.
 */
package app.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.OrderDetailActivity;
import com.galvabex.laowu.activity.order.OrderEditActivity;
import com.galvabex.laowu.custom.MultipleTextViewGroup;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.job.ui.JobListTest;
import app.mine.MineCompanyTest;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/** One order's page from its row (pull to refresh) and editing it with the suggestions. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class OrderDetailEditTest extends ServerTestCase {

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The orders tab openDetail went through. */
    static OrderListFragment orders;

    /** Taps the first row of the orders tab and waits for the order's page. */
    static OrderDetailActivity openDetail(String mobile) {
        orders = OrderListTest.openOrdersTab(mobile);
        // Drains earlier starts so the next started activity is the one the row's tap opens.
        while (shadowOf(orders.getActivity()).getNextStartedActivity() != null) {
            // The home screen's own start (the overlay permission) is not the row's.
        }
        OrderListTest.row(orders, 0).performClick();
        OrderDetailActivity detail = MineCompanyTest.open(orders.getActivity(), OrderDetailActivity.class);
        // Waits both for the load to end and for the order to be set.
        idleUntil("the order's page", () -> !detail.loading && detail.order != null);
        return detail;
    }

    /** The chips of a suggestion popup, all groups. */
    static List<TextView> chips(PopupWindow popup) {
        // Idles first so the popup's groups and chips are built before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<TextView> chips = new ArrayList<>();
        // layout_result holds one child per group, each with its chips in an mtv_result group; all
        // chips are gathered into one list in order.
        ViewGroup groups = popup.getContentView().findViewById(R.id.layout_result);
        for (int g = 0; g < groups.getChildCount(); g++) {
            ViewGroup group = groups.getChildAt(g).findViewById(R.id.mtv_result);
            for (int i = 0; i < group.getChildCount(); i++) chips.add((TextView) group.getChildAt(i));
        }
        return chips;
    }

    // Joins the chips' texts as a list string such as [A, B], so one assertEquals compares them
    // all.
    static String names(List<TextView> chips) {
        List<String> names = new ArrayList<>();
        for (TextView c : chips) names.add(c.getText().toString());
        return names.toString();
    }

    @Test
    public void theOrdersPageShowsItAndRefreshesOnPull() throws Exception {
        Store.Company company = JobListTest.company("13800000531");
        Store.Order order = server.store.addOrder(company, server.store.staff(company.staffid), JobListTest.day(0),
                "张三", "410100200031", "电子厂普工");
        order.supplier = "甲厂";
        order.feedesc = "日结150";
        OrderDetailActivity detail = openDetail("13800000531");
        assertEquals("张三", text(detail, R.id.name));
        assertEquals("410100200031", text(detail, R.id.idcardno));
        assertEquals("电子厂普工", text(detail, R.id.job));
        assertEquals("甲厂", text(detail, R.id.supplier));
        assertEquals("日结150", text(detail, R.id.feedesc));
        assertEquals("未处理", text(detail, R.id.state));
        assertEquals("王老板", text(detail, R.id.staff));
        // The page shows the creation time to the minute, the first 16 characters of the stored
        // ctime.
        assertEquals(order.ctime.substring(0, 16), text(detail, R.id.time));
        assertEquals(View.GONE, detail.blacklistLayout.getVisibility());

        order.state = 3;
        server.store.blacklist(company, "410100200031", "旷工");
        // SwipeRefreshLayout keeps its refresh listener in a private field, so reflection reads
        // mListener and calls onRefresh as a pull would, without the gesture; if the field were
        // missing this would throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(detail.refreshLayout)).onRefresh();
        // State 3 reads back as the success label, and the blacklist row then appears with the
        // reason in its tip.
        idleUntil("the new state", () -> "成功".equals(text(detail, R.id.state)));
        assertEquals(View.VISIBLE, detail.blacklistLayout.getVisibility());
        assertTrue(text(detail, R.id.black_tip).contains("旷工"));
    }

    @Test
    public void editTheOrderWithTheSuggestionsAndSave() {
        Store.Company company = JobListTest.company("13800000532");
        Store.Staff owner = server.store.staff(company.staffid);
        // Two jobs today and one tomorrow: only the order's day is offered. The supplier and
        // channel items fill their popups, and yesterday's fee is the only fee suggestion.
        server.store.addJob(company, owner, JobListTest.day(0), "电子厂普工", "");
        server.store.addJob(company, owner, JobListTest.day(0), "食品厂包装", "");
        server.store.addJob(company, owner, JobListTest.day(1), "明天的岗位", "");
        server.store.addItem(company, "supplier", "甲厂");
        server.store.addItem(company, "channel", "小王");
        Store.Order before = server.store.addOrder(company, owner, JobListTest.day(-1), "李四", "410100200033", "食品厂包装");
        before.feedesc = "月结4000";
        // Today's order starts with an empty job so the edit fills it.
        Store.Order order = server.store.addOrder(company, owner, JobListTest.day(0), "张三", "410100200032", "");
        OrderDetailActivity detail = openDetail("13800000532");
        detail.findViewById(R.id.layout_edit).performClick();
        OrderEditActivity edit = MineCompanyTest.open(detail, OrderEditActivity.class);
        idleUntil("the order to edit", () -> edit.order != null);
        assertEquals("张三", text(edit, R.id.name));

        edit.jobInput.performClick();
        // The job popup opens on the click, after the day's jobs have loaded.
        idleUntil("the day's jobs", () -> edit.jobPopup != null && edit.jobPopup.isShowing());
        List<TextView> jobs = chips(edit.jobPopup);
        assertEquals("[电子厂普工, 食品厂包装]", names(jobs));
        jobs.get(1).performClick();
        assertEquals("食品厂包装", edit.jobInput.getText().toString());

        edit.feeDescInput.requestFocus();
        idleUntil("the fee suggestions", () -> edit.feeDescPopup != null && edit.feeDescPopup.isShowing());
        List<TextView> fees = chips(edit.feeDescPopup);
        // Fee suggestions come from earlier orders' descriptions, here only yesterday's.
        assertEquals("[月结4000]", names(fees));
        fees.get(0).performClick();

        edit.supplierInput.requestFocus();
        idleUntil("the suppliers", () -> edit.supplierPopup != null && edit.supplierPopup.isShowing());
        chips(edit.supplierPopup).get(0).performClick();
        edit.channelInput.requestFocus();
        // Typing filters the channel dropdown to the items containing the text, and exactly one
        // matches; the name typed next is not in the list and is saved as typed.
        edit.channelInput.setText("王");
        idleUntil("the channels holding the text", () -> edit.channelDropdownPopup != null && edit.channelDropdownPopup.isShowing());
        ViewGroup found = edit.channelDropdownPopup.getContentView().findViewById(R.id.layout_result);
        assertEquals(1, found.getChildCount());
        assertEquals("小王", ((TextView) found.getChildAt(0).findViewById(R.id.name)).getText().toString());
        edit.channelInput.setText("老李");

        MultipleTextViewGroup states = edit.findViewById(R.id.mtv_state);
        shadowOf(Looper.getMainLooper()).idle();
        // Child 1 of the state chips stores state 1, which both the page and the list then read
        // back.
        states.getChildAt(1).performClick();
        edit.submitLayout.performClick();
        // The edit page finishes once the save reply arrives.
        idleUntil("the save", () -> edit.isFinishing());
        assertEquals("食品厂包装", order.job);
        assertEquals("月结4000", order.feedesc);
        assertEquals("甲厂", order.supplier);
        assertEquals("老李", order.channel);
        assertEquals(1, order.state);
        // The detail page and the list both update after the edit page closes, so each is waited
        // for.
        idleUntil("the page to follow", () -> "面试".equals(text(detail, R.id.state)) && "老李".equals(text(detail, R.id.channel)));
        idleUntil("the list to follow", () -> "食品厂包装".equals(OrderListTest.text(OrderListTest.row(orders, 0), R.id.job)));
        assertEquals("面试", OrderListTest.text(OrderListTest.row(orders, 0), R.id.state));
    }
}
