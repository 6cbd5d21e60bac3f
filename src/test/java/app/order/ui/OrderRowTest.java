/*
 * Robolectric tests that drive one row of the orders tab against the test server's store, with the
 * tab host shadowed by RealTabHost. Each test seeds orders into server.store under its own
 * company, opens the tab through OrderListTest.openOrdersTab, and acts on a row: the state button,
 * the long-press menu or the worker's name. Replies come back asynchronously, so each test polls
 * with idleUntil until both the fragment's list and the store show the change. The helpers adapter
 * and longPress are shared with other tests and need a loaded list, since they read bound row
 * views.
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

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.OrderDetailActivity;
import com.galvabex.laowu.activity.order.OrderEditActivity;
import com.galvabex.laowu.activity.worker.WorkerInfoActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.dialog.ConfirmDialog;
import app.job.ui.JobListTest;
import app.mine.MineCompanyTest;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/** One order's row: its state, the long-press menu (delete, blacklist), the worker's page. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class OrderRowTest extends ServerTestCase {

    // The popups and editMode live on the inner OrderListAdapter that orderAdapter wraps, so tests
    // reach them through this cast; if the wrapped adapter were another type the cast would throw.
    static OrderListAdapter adapter(OrderListFragment orders) {
        return (OrderListAdapter) orders.orderAdapter.wrappedAdapter;
    }

    /** Touches the row (the menu shows at the touch) and long-presses it: the row's menu. */
    public static View longPress(OrderListFragment orders, int position) {
        View row = OrderListTest.row(orders, position);
        // Both events share one timestamp base so they read as a single short gesture at (100,
        // 100), which gives the row a touch point for the menu.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0);
        row.dispatchTouchEvent(down);
        // The gesture ends with ACTION_CANCEL rather than ACTION_UP, so the touch is closed
        // without the row performing a plain click before the long click.
        MotionEvent up = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_CANCEL, 100, 100, 0);
        row.dispatchTouchEvent(up);
        // This fires the row's long-click handling, which the test expects to open the adapter's
        // filterPopup.
        row.performLongClick();
        // Failing here keeps callers from searching the content view of a popup that never showed.
        assertTrue("the row's menu shows", adapter(orders).filterPopup.isShowing());
        return adapter(orders).filterPopup.getContentView();
    }

    @Test
    public void theStateButtonChangesTheOrdersState() {
        Store.Company company = JobListTest.company("13800000511");
        Store.Order order = server.store.addOrder(company, server.store.staff(company.staffid), JobListTest.day(0),
                "张三", "410100200011", "普工");
        OrderListFragment orders = OrderListTest.openOrdersTab("13800000511");
        View row = OrderListTest.row(orders, 0);
        // A freshly added order starts with the label 未处理.
        assertEquals("未处理", OrderListTest.text(row, R.id.state));

        // The state button opens sortPopup, not the long-press filterPopup.
        row.findViewById(R.id.state).performClick();
        View popup = adapter(orders).sortPopup.getContentView();
        // While the row shows 未处理, the undeal choice in the popup is expected to be hidden.
        assertEquals(View.GONE, popup.findViewById(R.id.undeal).getVisibility());
        popup.findViewById(R.id.success).performClick();
        // The row is looked up again inside the poll because rebinding after the reply can hand
        // back a different view; the store's state must also reach 3 alongside the label 成功.
        idleUntil("the state reply", () -> order.state == 3 && "成功".equals(OrderListTest.text(OrderListTest.row(orders, 0), R.id.state)));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheRow() {
        Store.Company company = JobListTest.company("13800000512");
        Store.Staff owner = server.store.staff(company.staffid);
        server.store.addOrder(company, owner, JobListTest.day(0), "张三", "410100200012", "普工");
        Store.Order second = server.store.addOrder(company, owner, JobListTest.day(0), "李四", "410100200013", "普工");
        OrderListFragment orders = OrderListTest.openOrdersTab("13800000512");

        // The second row is chosen so the checks below prove the pressed order is removed, not
        // just the first one.
        longPress(orders, 1).findViewById(R.id.layout_del).performClick();
        // Nothing is deleted until the confirm dialog's ensureView is clicked.
        ConfirmDialog confirm = MineCompanyTest.awaitDialog("the delete confirm");
        confirm.ensureView.performClick();
        idleUntil("the delete reply", () -> orders.orders.size() == 1);
        assertEquals("[张三]", OrderListTest.names(orders).toString());
        assertNull(server.store.order(second.orderid));
        // The head count follows the list, dropping from 2人 to 1人.
        assertEquals("1人", orders.orderNumText.getText().toString());
    }

    @Test
    public void blacklistWithAReasonThenCancelIt() {
        Store.Company company = JobListTest.company("13800000513");
        Store.Staff owner = server.store.staff(company.staffid);
        server.store.addOrder(company, owner, JobListTest.day(0), "张三", "410100200014", "普工");
        server.store.addOrder(company, owner, JobListTest.day(0), "李四", "410100200015", "普工");
        OrderListFragment orders = OrderListTest.openOrdersTab("13800000513");
        // The black marker is hidden on a row that is not blacklisted.
        assertEquals(View.GONE, OrderListTest.row(orders, 0).findViewById(R.id.black).getVisibility());

        // A reason the server refuses is told, and the row stays as it was.
        longPress(orders, 0).findViewById(R.id.layout_blacklist).performClick();
        ConfirmDialog refused = MineCompanyTest.awaitDialog("the reason dialog");
        // The string holds 51 copies of one character, one more than the 50 the refusal toast
        // names.
        refused.contentEdit.setText(new String(new char[51]).replace('\0', '懒'));
        refused.ensureView.performClick();
        idleUntil("the refusal", () -> "原因不能超过50个字".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the first order is still not blacklisted.
        assertFalse(orders.orders.get(0).isBlacklist());

        View menu = longPress(orders, 0);
        // The menu item reads 拉黑 for a row that is not blacklisted and 取消拉黑 for one that is.
        assertEquals("拉黑", OrderListTest.text(menu, R.id.black));
        menu.findViewById(R.id.layout_blacklist).performClick();
        ConfirmDialog reason = MineCompanyTest.awaitDialog("the reason dialog");
        reason.contentEdit.setText("无故旷工");
        reason.ensureView.performClick();
        idleUntil("the blacklist reply", () -> orders.orders.get(0).isBlacklist());
        // The store keeps the reason by company and ID card number.
        assertEquals("无故旷工", server.store.blacklistReason(company, "410100200014"));
        assertEquals(View.VISIBLE, OrderListTest.row(orders, 0).findViewById(R.id.black).getVisibility());
        // The second order, with a different ID card number, keeps its marker hidden.
        assertEquals(View.GONE, OrderListTest.row(orders, 1).findViewById(R.id.black).getVisibility());

        menu = longPress(orders, 0);
        assertEquals("取消拉黑", OrderListTest.text(menu, R.id.black));
        menu.findViewById(R.id.layout_blacklist).performClick();
        // Cancelling asks only for a confirm; no reason is entered.
        MineCompanyTest.awaitDialog("the cancel confirm").ensureView.performClick();
        idleUntil("the cancel reply", () -> !orders.orders.get(0).isBlacklist());
        // Once cancelled, the store holds no reason for that ID card number.
        assertNull(server.store.blacklistReason(company, "410100200014"));
        assertEquals(View.GONE, OrderListTest.row(orders, 0).findViewById(R.id.black).getVisibility());
    }

    @Test
    public void theRowsMenuOpensTheOrdersPageAndItsEdit() {
        Store.Company company = JobListTest.company("13800000515");
        Store.Order order = server.store.addOrder(company, server.store.staff(company.staffid), JobListTest.day(0),
                "张三", "410100200017", "普工");
        OrderListFragment orders = OrderListTest.openOrdersTab("13800000515");
        // getNextStartedActivity removes each intent it returns, so the loop ends once the queue
        // is empty.
        while (shadowOf(orders.getActivity()).getNextStartedActivity() != null) {
            // The home screen's own start (the overlay permission) is not the menu's.
        }
        longPress(orders, 0).findViewById(R.id.layout_detail).performClick();
        Intent next = shadowOf(orders.getActivity()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The order id is passed as a String extra, not an int.
        assertEquals(String.valueOf(order.orderid), next.getStringExtra("orderid"));
        // Choosing an item closes the menu, so the next long press has to open it again.
        assertFalse(adapter(orders).filterPopup.isShowing());
        longPress(orders, 0).findViewById(R.id.layout_edit).performClick();
        next = shadowOf(orders.getActivity()).getNextStartedActivity();
        assertEquals(OrderEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(order.orderid), next.getStringExtra("orderid"));
    }

    @Test
    public void theNameOpensTheWorkersPage() {
        Store.Company company = JobListTest.company("13800000514");
        server.store.addOrder(company, server.store.staff(company.staffid), JobListTest.day(0), "张三", "410100200016", "普工");
        OrderListFragment orders = OrderListTest.openOrdersTab("13800000514");
        while (shadowOf(orders.getActivity()).getNextStartedActivity() != null) {
            // The home screen's own start (the overlay permission) is not the row's.
        }
        OrderListTest.row(orders, 0).findViewById(R.id.name).performClick();
        Intent next = shadowOf(orders.getActivity()).getNextStartedActivity();
        assertEquals(WorkerInfoActivity.class.getName(), next.getComponent().getClassName());
        // The worker's page is keyed by the ID card number, passed in the idcardno extra.
        assertEquals("410100200016", next.getStringExtra("idcardno"));
        // Tapping the name does not switch the adapter into edit mode.
        assertFalse(adapter(orders).editMode);
    }
}
