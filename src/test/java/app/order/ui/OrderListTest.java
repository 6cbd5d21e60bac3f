/*
 * Drives the orders tab of the signed-in home screen with Robolectric against the in-process
 * server store. Each test seeds orders for its own company and reads the fragment's fields and
 * laid-out rows. openOrdersTab builds the home activity, drains the main looper and waits for the
 * first load. Any action that reloads the list must be followed by awaitList before asserting:
 * scrolling to the bottom, the day buttons, the picker, a keyword edit or the delete icon. row,
 * text, names and openOrdersTab are shared with the reminder tests in this package.
 */
package app.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.IndexActivity;
import com.galvabex.laowu.activity.company.CompanyInfoActivity;
import com.galvabex.laowu.activity.order.ChannelSetActivity;
import com.galvabex.laowu.activity.order.ReaderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.job.ui.JobListTest;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;
import testing.SignIn;

/** The orders tab: the day's orders, moving between days, the keyword search. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class OrderListTest extends ServerTestCase {

    /** Signs in; the home screen opens on the orders tab, which loads the day's list. */
    public static OrderListFragment openOrdersTab(String mobile) {
        // setup() takes the activity through create, start and resume. The intent from
        // SignIn.asUser is the only thing that makes the home screen open signed in as this
        // mobile.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, SignIn.asUser(mobile, "secret1"))
                .setup().get();
        // Runs the queued main-thread work so the tab fragments are attached before the lookup by
        // tag below.
        shadowOf(Looper.getMainLooper()).idle();
        // The orders fragment is registered under the first tab title, so the tag must track the
        // order of tabTitles.
        OrderListFragment orders = (OrderListFragment) index.getSupportFragmentManager().findFragmentByTag(index.tabTitles[0]);
        awaitList(orders);
        return orders;
    }

    // Idles first so that a reload posted by a click or text change has started and set loading.
    // Polling before that could pass at once on the previous load's false flag.
    public static void awaitList(OrderListFragment orders) {
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil("the order list", () -> !orders.loading);
    }

    /** The row's view of the order at the position, laid out. */
    public static View row(OrderListFragment orders, int position) {
        // Passes the RecyclerView itself, which this fragment exposes under the same field name as
        // the list activities.
        return PhotosOrderListTest.row(orders.recyclerView, position);
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The worker names the rows show, top to bottom. */
    public static List<String> names(OrderListFragment orders) {
        List<String> names = new ArrayList<>();
        // Counts the adapter's items, not orders.size(), so only rows the adapter actually binds
        // are read. Each one is laid out on the way.
        for (int i = 0; i < orders.orderAdapter.getItemCount(); i++) names.add(text(row(orders, i), R.id.name));
        return names;
    }

    @Test
    public void theDaysOrdersArePagedAndCounted() {
        // Twenty-three orders today for this company, one yesterday and one today for another
        // company. The list must show only the 23, in pages.
        Store.Company company = JobListTest.company("13800000501");
        Store.Staff owner = server.store.staff(company.staffid);
        for (int i = 1; i <= 23; i++) {
            // Gives each order a distinct id number, e.g. i = 1 gives "4101100001" and i = 23
            // gives "4101100023".
            server.store.addOrder(company, owner, JobListTest.day(0), "工人" + i, "4101" + (100000 + i), "电子厂普工");
        }
        server.store.addOrder(company, owner, JobListTest.day(-1), "昨天的人", "41019999", "普工");
        // The order goes to a second company owned by another staff member, so it must stay out of
        // this company's list even though the day matches.
        server.store.addOrder(server.store.addCompany("别家劳务", server.store.addStaff("13800000502", "secret1", "李")),
                owner, JobListTest.day(0), "别家的人", "41018888", "普工");

        OrderListFragment orders = openOrdersTab("13800000501");
        // The count shows all 23 orders of the day while the first page holds only 20 rows.
        assertEquals("23人", orders.orderNumText.getText().toString());
        assertEquals(20, orders.orderAdapter.getItemCount());
        assertEquals("工人1", text(row(orders, 0), R.id.name));
        assertEquals("电子厂普工", text(row(orders, 0), R.id.job));

        // Lays the list out once so scrollBy has children to move; on a list never laid out the
        // scroll has no effect.
        row(orders, 0);
        orders.recyclerView.scrollBy(0, 10000);
        // Sends the idle state to the list's scroll listeners by hand; the next page is requested
        // from there once the end is reached.
        orders.recyclerView.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        awaitList(orders);
        // 20 + 3 = 23: the second page is appended, so the last worker sits at position 22.
        assertEquals(23, orders.orders.size());
        assertEquals("工人23", text(row(orders, 22), R.id.name));
    }

    @Test
    public void previousAndNextDayAndThePickerStopAtTomorrow() {
        // Only yesterday and tomorrow have orders, so today, where the tab opens, starts empty.
        Store.Company company = JobListTest.company("13800000503");
        Store.Staff owner = server.store.staff(company.staffid);
        server.store.addOrder(company, owner, JobListTest.day(-1), "昨天的人", "41010001", "普工");
        server.store.addOrder(company, owner, JobListTest.day(1), "明天的人", "41010002", "普工");
        OrderListFragment orders = openOrdersTab("13800000503");
        assertTrue(orders.weekdayText.getText().toString().endsWith("(今天)"));
        assertEquals(0, orders.orders.size());

        orders.getView().findViewById(R.id.layout_prev).performClick();
        awaitList(orders);
        assertTrue(orders.weekdayText.getText().toString().endsWith("(昨天)"));
        assertEquals("[昨天的人]", names(orders).toString());

        // Two taps are needed, from yesterday through today to tomorrow, each waiting for its
        // reload.
        orders.getView().findViewById(R.id.layout_next).performClick();
        awaitList(orders);
        orders.getView().findViewById(R.id.layout_next).performClick();
        awaitList(orders);
        assertTrue(orders.weekdayText.getText().toString().endsWith("(明天)"));
        assertEquals("[明天的人]", names(orders).toString());
        // Tomorrow is as far forward as the list goes, so the next-day button turns disabled
        // there.
        assertFalse(orders.nextDateLayout.isEnabled());

        orders.getView().findViewById(R.id.layout_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's maximum date must come out equal to tomorrow as day(1) gives it.
        assertEquals(JobListTest.day(1), c.t.t.B(new java.util.Date(picker.getDatePicker().getMaxDate())));
        // Calendar.MONTH is zero-based, which is what updateDate expects; Calendar.DATE is the day
        // of the month.
        Calendar before = Calendar.getInstance();
        before.add(Calendar.DATE, -1);
        picker.getDatePicker().updateDate(before.get(Calendar.YEAR), before.get(Calendar.MONTH), before.get(Calendar.DATE));
        // Only the positive button applies the date and triggers the reload.
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        awaitList(orders);
        assertEquals("[昨天的人]", names(orders).toString());
        // Leaving tomorrow enables the next-day button again.
        assertTrue(orders.nextDateLayout.isEnabled());
    }

    @Test
    public void theKeywordSearchesNameIdNumberAndJobWithinTheDay() {
        // The keyword is checked against name, id number and job, but only among the orders of the
        // day on screen.
        Store.Company company = JobListTest.company("13800000504");
        Store.Staff owner = server.store.staff(company.staffid);
        server.store.addOrder(company, owner, JobListTest.day(0), "张三", "410100200001", "电子厂普工");
        server.store.addOrder(company, owner, JobListTest.day(0), "李四", "410100200002", "食品厂");
        server.store.addOrder(company, owner, JobListTest.day(0), "王五", "420100200003", "电子厂质检");
        // Matches the keyword by name and by job, yet must stay out because it is yesterday's.
        server.store.addOrder(company, owner, JobListTest.day(-1), "电子", "410100200004", "电子厂");
        OrderListFragment orders = openOrdersTab("13800000504");

        // Setting the text is enough to start a search; there is no search button to press.
        orders.keywordEdit.setText("电子");
        awaitList(orders);
        // The first and third orders have the keyword in their job; the second has a different
        // job. The count follows the filtered list: 2.
        assertEquals("[张三, 王五]", names(orders).toString());
        assertEquals("2人", orders.orderNumText.getText().toString());
        assertEquals(View.VISIBLE, orders.deleteIcon.getVisibility());

        // "4101" matches the id-number prefix of the first two orders; the third's number starts
        // with "4201".
        orders.keywordEdit.setText("4101");
        awaitList(orders);
        assertEquals("[张三, 李四]", names(orders).toString());

        // The delete icon empties the keyword and reloads the whole day, all 3 orders.
        orders.deleteIcon.performClick();
        awaitList(orders);
        assertEquals("", orders.keywordEdit.getText().toString());
        assertEquals(3, orders.orders.size());
    }

    /** Right after signing in, the company logo opens the company info for its owner only. */
    @Test
    public void theLogoOpensTheCompanyInfoForTheOwnerRightAfterSignIn() {
        Store.Company company = JobListTest.company("13800000506");
        // Adds a second staff member to the same company, who is not its owner.
        server.store.joinCompany(server.store.addStaff("13800000507", "secret1", "小李"), company, 1);
        assertEquals(CompanyInfoActivity.class.getName(), logoTap("13800000506").getComponent().getClassName());
        // For the non-owner the tap starts nothing, so logoTap hands back null.
        assertNull(logoTap("13800000507"));
    }

    /** Signs in, taps the orders tab's logo and hands back what it started. */
    static Intent logoTap(String mobile) {
        OrderListFragment orders = openOrdersTab(mobile);
        // getNextStartedActivity removes each intent as it is read. Draining the queue here leaves
        // only what the logo tap starts.
        while (shadowOf(orders.getActivity()).getNextStartedActivity() != null) {
            // The home screen's own start (the overlay permission) is not the logo's.
        }
        orders.logoImage.performClick();
        // Null when the tap started nothing.
        return shadowOf(orders.getActivity()).getNextStartedActivity();
    }

    /** The reader and the channel setting open for a paid (or beta) company only. */
    @Test
    public void theReaderAndChannelEntriesNeedAPaidCompany() {
        // A new company without vipdate is not paid, so both entries must refuse.
        Store.Company company = JobListTest.company("13800000505");
        OrderListFragment orders = openOrdersTab("13800000505");
        while (shadowOf(orders.getActivity()).getNextStartedActivity() != null) {
            // The home screen's own start (the overlay permission) is not the entries'.
        }
        orders.readerLayout.performClick();
        assertEquals("普通用户无法录入", ShadowToast.getTextOfLatestToast());
        orders.channelSetLayout.performClick();
        // The channel entry starts nothing for an unpaid company.
        assertNull(shadowOf(orders.getActivity()).getNextStartedActivity());

        // A vipdate 30 days ahead makes the company paid. A fresh home screen is opened so the new
        // state is fetched from the server.
        company.vipdate = JobListTest.day(30);
        orders = openOrdersTab("13800000505");
        while (shadowOf(orders.getActivity()).getNextStartedActivity() != null) {
            // As above.
        }
        orders.readerLayout.performClick();
        assertEquals(ReaderActivity.class.getName(), shadowOf(orders.getActivity()).getNextStartedActivity().getComponent().getClassName());
        orders.channelSetLayout.performClick();
        assertEquals(ChannelSetActivity.class.getName(), shadowOf(orders.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }
}
