/*
 * Tests the orders tab's filter panel and multi-select, each against a fresh company in the
 * server's store. order creates an order whose ID number comes from the name's hash, so each name
 * gets its own worker. tags and tap read and click the panel's tag views by text, and openFilter
 * opens the panel and waits until the day's job tags load. The filter tests check that the panel
 * offers only today's values and narrows by a tag, by a missing supplier, and by one's own orders
 * across a day change and a keyword. multiSelect enters multi-select from the more menu and ticks
 * rows; later tests set fee and state in batch, leave the mode and fetch the export.
 */
package app.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvabex.laowu.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.dialog.ConfirmDialog;
import app.dialog.OrderSearchPopup;
import app.dialog.SelectDialog;
import app.job.ui.JobListTest;
import app.mine.MineCompanyTest;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/** The day's filter panel, multi-select with its batch fee and state, leaving it, the export. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class OrderFilterMultiTest extends ServerTestCase {

    static Store.Order order(Store.Company c, String day, String name, String job, String supplier, String channel) {
        // The ID number is 4101 followed by String.hashCode of the name, which can be negative; it
        // is stable and differs per name here, and the export test rebuilds it the same way.
        Store.Order o = server.store.addOrder(c, server.store.staff(c.staffid), day, name, "4101" + name.hashCode(), job);
        o.supplier = supplier;
        o.channel = channel;
        return o;
    }

    // Reads every child as a TextView; a child that is not one makes the cast fail.
    static List<String> tags(ViewGroup group) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) names.add(((TextView) group.getChildAt(i)).getText().toString());
        return names;
    }

    // Clicks every tag whose text matches, so duplicate tags would all be clicked.
    static void tap(ViewGroup group, String name) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((TextView) group.getChildAt(i)).getText().toString().equals(name)) group.getChildAt(i).performClick();
        }
    }

    /** Opens the panel and waits for the day's tags. */
    static OrderSearchPopup openFilter(OrderListFragment orders) {
        orders.getView().findViewById(R.id.layout_filter).performClick();
        OrderSearchPopup panel = orders.filterPopup;
        // The tags are filled after the panel's request, so an empty job group means not loaded
        // yet; a day with no jobs would wait here until the timeout.
        idleUntil("the day's tags", () -> panel.jobLayout.getChildCount() > 0);
        // The mask behind the panel shows while it is open and hides once it is confirmed.
        assertEquals(View.VISIBLE, orders.maskView.getVisibility());
        return panel;
    }

    @Test
    public void theFilterPanelOffersTheDaysNamesAndFiltersByThem() {
        // Three orders today and one yesterday: the panel must offer only today's jobs, suppliers
        // and channels, each once and without empty values.
        Store.Company company = JobListTest.company("13800000521");
        order(company, JobListTest.day(0), "张三", "普工", "甲厂", "");
        order(company, JobListTest.day(0), "李四", "质检", "乙厂", "小王");
        order(company, JobListTest.day(0), "王五", "普工", "", "小王");
        order(company, JobListTest.day(-1), "赵六", "昨天岗位", "丙厂", "");
        OrderListFragment orders = OrderListTest.openOrdersTab("13800000521");

        OrderSearchPopup panel = openFilter(orders);
        assertEquals("[普工, 质检]", tags(panel.jobLayout).toString());
        assertEquals("[甲厂, 乙厂]", tags(panel.supplierLayout).toString());
        assertEquals("[小王]", tags(panel.channelLayout).toString());

        // Picking one job and confirming reloads the list with only that job's orders.
        tap(panel.jobLayout, "普工");
        panel.getContentView().findViewById(R.id.ensure).performClick();
        OrderListTest.awaitList(orders);
        assertEquals("[张三, 王五]", OrderListTest.names(orders).toString());
        assertEquals(View.GONE, orders.maskView.getVisibility());

        panel = openFilter(orders);
        // The no-supplier choice leaves only today's order that has no supplier.
        panel.unsetSupplierView.performClick();
        panel.getContentView().findViewById(R.id.ensure).performClick();
        OrderListTest.awaitList(orders);
        assertEquals("[王五]", OrderListTest.names(orders).toString());

        panel = openFilter(orders);
        // Reset clears every choice; the count label then counts all three of today's orders.
        panel.getContentView().findViewById(R.id.reset).performClick();
        panel.getContentView().findViewById(R.id.ensure).performClick();
        OrderListTest.awaitList(orders);
        assertEquals("3人", orders.orderNumText.getText().toString());
    }

    /** 看全部 (the default) shows everyone's orders of the day, 看自己 only one's own, over a day change and a keyword. */
    @Test
    public void lookMeNarrowsTheListToOnesOwnOrders() {
        // The owner adds one order today and one yesterday; a second staff member joins and does
        // the same.
        Store.Company company = JobListTest.company("13800000527");
        Store.Staff member = server.store.addStaff("13800000528", "secret1", "小李");
        server.store.joinCompany(member, company, 1);
        order(company, JobListTest.day(0), "张三", "普工", "", "");
        order(company, JobListTest.day(-1), "张四", "普工", "", "");
        server.store.addOrder(company, member, JobListTest.day(0), "李四", "410100200527", "普工");
        server.store.addOrder(company, member, JobListTest.day(-1), "李五", "410100200528", "普工");
        OrderListFragment orders = OrderListTest.openOrdersTab("13800000527");
        // By default the list holds every staff member's orders of the day.
        assertEquals("[张三, 李四]", OrderListTest.names(orders).toString());

        OrderSearchPopup panel = openFilter(orders);
        // Looking at one's own keeps only the owner's order of the day.
        panel.lookMeView.performClick();
        panel.getContentView().findViewById(R.id.ensure).performClick();
        OrderListTest.awaitList(orders);
        assertEquals("[张三]", OrderListTest.names(orders).toString());

        // The choice holds over moving to the previous day and over a keyword that matches both of
        // that day's jobs.
        orders.getView().findViewById(R.id.layout_prev).performClick();
        OrderListTest.awaitList(orders);
        assertEquals("[张四]", OrderListTest.names(orders).toString());
        orders.keywordEdit.setText("普工");
        OrderListTest.awaitList(orders);
        assertEquals("[张四]", OrderListTest.names(orders).toString());

        panel = openFilter(orders);
        // Switching back to all shows both of yesterday's orders again.
        panel.lookAllView.performClick();
        panel.getContentView().findViewById(R.id.ensure).performClick();
        OrderListTest.awaitList(orders);
        assertEquals("[张四, 李五]", OrderListTest.names(orders).toString());
    }

    /** Enters multi-select from the more menu and ticks the rows at the positions. */
    static OrderListAdapter multiSelect(OrderListFragment orders, int... positions) {
        // The more menu's multi entry shows the batch bar; ticking the rows' check boxes fills the
        // adapter's selection.
        orders.menuIcon.performClick();
        orders.popupWindow.getContentView().findViewById(R.id.layout_multi).performClick();
        assertEquals(View.VISIBLE, orders.multiEditLayout.getVisibility());
        for (int p : positions) ((CheckBox) OrderListTest.row(orders, p).findViewById(R.id.check)).setChecked(true);
        return OrderRowTest.adapter(orders);
    }

    @Test
    public void multiSelectThenSetTheFeeDescription() {
        Store.Company company = JobListTest.company("13800000522");
        Store.Order a = order(company, JobListTest.day(0), "张三", "普工", "", "");
        Store.Order b = order(company, JobListTest.day(0), "李四", "普工", "", "");
        Store.Order c = order(company, JobListTest.day(0), "王五", "普工", "", "");
        OrderListFragment orders = OrderListTest.openOrdersTab("13800000522");
        multiSelect(orders, 0, 2);

        orders.getView().findViewById(R.id.layout_multi_fee).performClick();
        // The fee is asked for in a confirm dialog with a text field.
        ConfirmDialog fee = MineCompanyTest.awaitDialog("the fee dialog");
        // An empty description is asked for, not sent.
        fee.ensureView.performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        fee.contentEdit.setText("日结150");
        fee.ensureView.performClick();
        // Waits on the last ticked row's fee; the first ticked row gets the same, and the unticked
        // one keeps its empty fee with its fee view hidden.
        idleUntil("the fee reply", () -> "日结150".equals(OrderListTest.text(OrderListTest.row(orders, 2), R.id.feedesc)));
        assertEquals("日结150", a.feedesc);
        assertEquals("", b.feedesc);
        assertEquals("日结150", c.feedesc);
        assertEquals(View.GONE, OrderListTest.row(orders, 1).findViewById(R.id.feedesc).getVisibility());
        // The batch bar closes after the reply.
        assertEquals(View.GONE, orders.multiEditLayout.getVisibility());
    }

    @Test
    public void multiSelectThenSetTheState() {
        Store.Company company = JobListTest.company("13800000523");
        Store.Order a = order(company, JobListTest.day(0), "张三", "普工", "", "");
        Store.Order b = order(company, JobListTest.day(0), "李四", "普工", "", "");
        OrderListFragment orders = OrderListTest.openOrdersTab("13800000523");
        multiSelect(orders, 1);

        orders.getView().findViewById(R.id.layout_multi_state).performClick();
        // The state choice is a SelectDialog whose items sit in layout_item in state order, so
        // child 1 stores state 1.
        SelectDialog select = (SelectDialog) ShadowDialog.getLatestDialog();
        LinearLayout items = select.findViewById(R.id.layout_item);
        items.getChildAt(1).performClick();
        idleUntil("the state reply", () -> "面试".equals(OrderListTest.text(OrderListTest.row(orders, 1), R.id.state)));
        assertEquals(0, a.state);
        assertEquals(1, b.state);
        // The unticked row keeps state 0.
        assertEquals("未处理", OrderListTest.text(OrderListTest.row(orders, 0), R.id.state));

        // Back to the first state, 未处理 (0), too.
        multiSelect(orders, 1);
        orders.getView().findViewById(R.id.layout_multi_state).performClick();
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.layout_item)).getChildAt(0).performClick();
        idleUntil("the state reply", () -> "未处理".equals(OrderListTest.text(OrderListTest.row(orders, 1), R.id.state)));
        assertEquals(0, b.state);
    }

    @Test
    public void leavingMultiSelectClearsTheSelection() {
        Store.Company company = JobListTest.company("13800000524");
        order(company, JobListTest.day(0), "张三", "普工", "", "");
        OrderListFragment orders = OrderListTest.openOrdersTab("13800000524");
        OrderListAdapter adapter = multiSelect(orders, 0);
        assertEquals(1, adapter.selectedIds.size());
        // While selecting, the more icon is hidden.
        assertEquals(View.GONE, orders.menuIcon.getVisibility());

        // Cancelling empties the selection, shows the icon again and hides the rows' check boxes.
        orders.multiCancelLayout.performClick();
        assertEquals(0, adapter.selectedIds.size());
        assertEquals(View.VISIBLE, orders.menuIcon.getVisibility());
        assertEquals(View.GONE, OrderListTest.row(orders, 0).findViewById(R.id.check).getVisibility());

        // The row's menu enters it too, and Back leaves it (and not the home screen).
        OrderRowTest.longPress(orders, 0).findViewById(R.id.layout_multi).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, orders.multiCancelLayout.getVisibility());
        ((CheckBox) OrderListTest.row(orders, 0).findViewById(R.id.check)).setChecked(true);
        // Back goes to the activity's key handler; with multi-select on it leaves the mode and
        // clears the selection, and the home activity does not finish.
        orders.getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, orders.multiCancelLayout.getVisibility());
        assertEquals(0, adapter.selectedIds.size());
        assertFalse(orders.getActivity().isFinishing());
    }

    @Test
    public void theExportOpensTheServersCsvOfTheDay() throws Exception {
        Store.Company company = JobListTest.company("13800000525");
        order(company, JobListTest.day(0), "张三", "普工", "甲厂", "小王").feedesc = "日结150,包吃";
        order(company, JobListTest.day(-1), "李四", "质检", "", "");
        OrderListFragment orders = OrderListTest.openOrdersTab("13800000525");
        // Drains earlier starts so only the export's start is read below.
        while (shadowOf(orders.getActivity()).getNextStartedActivity() != null) {
            // The home screen's own start (the overlay permission) is not the export's.
        }
        orders.menuIcon.performClick();
        orders.popupWindow.getContentView().findViewById(R.id.layout_excel).performClick();
        Intent[] view = new Intent[1];
        // The export starts a VIEW intent whose data is the server's CSV address; the one-element
        // array lets the lambda hand the intent out.
        idleUntil("the export", () -> (view[0] = shadowOf(orders.getActivity()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        ByteArrayOutputStream csv = new ByteArrayOutputStream();
        // Fetches the CSV from the server through the URL in the intent and reads it whole.
        try (InputStream in = new URL(view[0].getData().toString()).openStream()) {
            in.transferTo(csv);
        }
        String text = csv.toString("UTF-8");
        // The fee holding a comma is quoted, as CSV requires, and yesterday's order is left out of
        // the day's export.
        assertTrue(text, text.contains("张三,4101" + "张三".hashCode() + ",普工,\"日结150,包吃\",甲厂,小王,未处理"));
        assertTrue(!text.contains("李四"));
    }
}
