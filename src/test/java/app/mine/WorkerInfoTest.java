/*
 * Drives the worker page end to end against the server's store. openFromOrderRow taps a name in
 * the orders tab, checks the started intent and builds the page from it, then waits until both the
 * worker and its orders have loaded. The one test seeds two orders and a worker with a photo, all
 * sharing one ID number. It then walks the header fields, blacklisting with a reason, removing it
 * through the menu, a row's state change and tap, the long-press edit and delete, and
 * pull-to-refresh. After each reply it checks both the views and the store; row lays the list out
 * at a fixed size so holders exist for the rows it reads.
 */
package app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.OrderDetailActivity;
import com.galvabex.laowu.activity.order.OrderEditActivity;
import com.galvabex.laowu.activity.worker.WorkerInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import app.job.ui.JobListTest;
import app.order.ui.OrderListFragment;
import app.order.ui.OrderListTest;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/** A worker's page, reached from an order row's name: the header, the blacklist, the worker's orders. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class WorkerInfoTest extends ServerTestCase {

    /** Taps the name of the order list's first row and opens the page it starts. */
    public static WorkerInfoActivity openFromOrderRow(OrderListFragment orders) {
        // Drains every start already queued on the home activity, so the intent read after the
        // click is the one the name tap started; without this the class-name assertion would see
        // an earlier start.
        while (shadowOf(orders.getActivity()).getNextStartedActivity() != null) {
            // The home screen's own start (the overlay permission) is not the row's.
        }
        OrderListTest.row(orders, 0).findViewById(R.id.name).performClick();
        Intent next = shadowOf(orders.getActivity()).getNextStartedActivity();
        assertEquals(WorkerInfoActivity.class.getName(), next.getComponent().getClassName());
        // setup takes the page through create, start and resume with the row's intent; the wait
        // below keeps callers from getting a page whose worker or orders are still loading.
        WorkerInfoActivity page = Robolectric.buildActivity(WorkerInfoActivity.class, next).setup().get();
        idleUntil("the worker and orders", () -> page.worker != null && !page.loading);
        return page;
    }

    /** The worker page's row at the adapter position (0 is the header), laid out. */
    static View row(WorkerInfoActivity page, int position) {
        RecyclerView list = page.recyclerView;
        // Measuring and laying out at exactly 480 by 1600 makes the RecyclerView bind holders for
        // the positions that fit; findViewHolderForAdapterPosition gives null for a position never
        // laid out, so a row past that height would throw here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // Reads a TextView's text by id inside a row or the header; the cast fails if that id is not a
    // TextView.
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void headerBlacklistOrdersAndRefresh() throws Exception {
        // Both orders use one ID number, so both land on one worker page; the gender set on
        // today's order is what the header shows, and the photo is a solid 40-pixel image matched
        // later by its colour.
        Store.Company company = JobListTest.company("13800000601");
        Store.Staff owner = server.store.staff(company.staffid);
        Store.Order old = server.store.addOrder(company, owner, JobListTest.day(-3), "张三", "410101199001011234", "焊工");
        Store.Order today = server.store.addOrder(company, owner, JobListTest.day(0), "张三", "410101199001011234", "普工");
        today.gender = 1;
        server.store.addWorker(company, "张三", "410101199001011234").photoid =
                server.store.addPhoto(MineTest.png(0xffff0000, 40), "image/png").photoid;
        OrderListFragment orders = OrderListTest.openOrdersTab("13800000601");

        WorkerInfoActivity page = openFromOrderRow(orders);
        assertEquals("张三", text(page.headerView, R.id.name));
        assertEquals("410101199001011234", text(page.headerView, R.id.idcardno));
        assertEquals("男", text(page.headerView, R.id.gender));
        assertEquals("1990-01-01", text(page.headerView, R.id.birthday));
        assertEquals(View.GONE, page.reasonLayout.getVisibility());
        idleClockUntil("the photo", () -> MineTest.shownColor(page.headerView.findViewById(R.id.icon)) == 0xffff0000);
        // Today's order is listed before the one from three days ago.
        assertEquals("[普工, 焊工]", "[" + page.orders.get(0).getJob() + ", " + page.orders.get(1).getJob() + "]");
        assertEquals(View.VISIBLE, page.orderNumView.getVisibility());

        // Blacklist from the header button, with a reason.
        page.blacklistButton.performClick();
        // The header button asks for the reason in a confirm dialog; the test waits on the
        // server's reply rather than the click, since the reason row only shows after it.
        app.dialog.ConfirmDialog reason = MineCompanyTest.awaitDialog("the reason dialog");
        reason.contentEdit.setText("无故旷工");
        reason.ensureView.performClick();
        idleUntil("the blacklist reply", () -> page.reasonLayout.getVisibility() == View.VISIBLE);
        assertEquals("无故旷工", page.reasonView.getText().toString());
        assertEquals("无故旷工", server.store.blacklistReason(company, "410101199001011234"));
        // The orders' own blacklist flags are waited for separately, as they can change after the
        // header does.
        idleUntil("the rows' flag", () -> page.orders.get(0).isBlacklist());

        // Remove it through the worker menu.
        page.findViewById(R.id.menu).performClick();
        PopupWindow menu = page.popupWindow;
        // While the worker is blacklisted the menu hides its add entry and offers only the remove
        // one.
        assertEquals(View.GONE, menu.getContentView().findViewById(R.id.black_add).getVisibility());
        menu.getContentView().findViewById(R.id.black_cancel).performClick();
        MineCompanyTest.awaitDialog("the remove confirm").ensureView.performClick();
        idleUntil("the remove reply", () -> !page.isBlacklisted && page.reasonLayout.getVisibility() == View.GONE);
        assertNull(server.store.blacklistReason(company, "410101199001011234"));

        // A row's state, and a tap opens the order's page.
        row(page, 1).findViewById(R.id.state).performClick();
        // The page's adapter wraps the worker's order adapter, whose popups the test reaches
        // directly.
        app.ui.worker.WorkerOrderAdapter adapter = (app.ui.worker.WorkerOrderAdapter) page.orderAdapter.wrappedAdapter;
        adapter.menuPopup.getContentView().findViewById(R.id.success).performClick();
        // The success entry stores state 3 on the order, and the row reads it back after the
        // reply.
        idleUntil("the state reply", () -> today.state == 3 && "成功".equals(text(row(page, 1), R.id.state)));
        row(page, 1).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(today.orderid), next.getStringExtra("orderid"));

        // The long-press menu's edit opens the order's edit page; its delete asks, then drops the row.
        row(page, 2).performLongClick();
        adapter.statePopup.getContentView().findViewById(R.id.layout_edit).performClick();
        next = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderEditActivity.class.getName(), next.getComponent().getClassName());
        row(page, 2).performLongClick();
        adapter.statePopup.getContentView().findViewById(R.id.layout_del).performClick();
        MineCompanyTest.awaitDialog("the delete confirm").ensureView.performClick();
        // After the delete one order is left in the page, and the store no longer finds the old
        // one.
        idleUntil("the delete reply", () -> page.orders.size() == 1);
        assertNull(server.store.order(old.orderid));

        // A new order shows after a pull.
        server.store.addOrder(company, owner, JobListTest.day(0), "张三", "410101199001011234", "电工");
        // The new order is dated today, so after the pull it comes first.
        MineTest.pullToRefresh(page.refreshLayout);
        idleUntil("the refresh", () -> page.orders.size() == 2);
        assertEquals("电工", page.orders.get(0).getJob());
    }
}
