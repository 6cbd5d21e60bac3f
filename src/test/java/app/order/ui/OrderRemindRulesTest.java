/*
 * Checks edge rules of the reminder screens against the in-process store, using OrderRemindTest's
 * helpers to seed due orders, open screens, long-press rows and wait for loads. A mark the server
 * refuses must leave the due list and its count as they were. A batch submitted with nothing
 * checked must only ask for a choice. Marking a row on a paged list must not make the next page
 * skip an order.
 */
package app.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.RemindActivity;
import com.galvabex.laowu.activity.order.RemindsActivity;
import com.galvabex.laowu.activity.order.RemindsOrderActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.job.ui.JobListTest;
import app.mine.MineCompanyTest;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;

/** The rules the reminder screens rest on: a refused mark keeps its row, a mark keeps the paging. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class OrderRemindRulesTest extends ServerTestCase {

    /** A refusal keeps the row and shows why; a batch with nothing checked asks for a choice first. */
    @Test
    public void refusedMarksKeepTheirRows() {
        Store.Company company = JobListTest.company("13800000914");
        // Only a paid company reaches the reminder screens.
        company.vipdate = JobListTest.day(30);
        Store.Order a = OrderRemindTest.succeeded(company, -8, "张三", "电子厂", "", "小王");
        RemindActivity remind = OrderRemindTest.openRemind("13800000914");
        // Flipped on the store's order after the list has loaded, so the row is still shown while
        // the server answers the mark with a refusal.
        a.reminded = true;
        OrderRemindTest.longPress(remind, 0).findViewById(R.id.layout_reminded).performClick();
        MineCompanyTest.awaitDialog("the confirm").ensureView.performClick();
        // Waits on the refusal toast rather than on the list, since the list is expected not to
        // change.
        idleUntil("the refusal", () -> "该工单无需提醒".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, remind.orders.size());
        assertEquals("1人", remind.countView.getText().toString());
        // Restored so the order is due again for the batch part below.
        a.reminded = false;

        RemindsActivity reminds = OrderRemindTest.openReminds("13800000914");
        OrderRemindTest.row(reminds, 0).performClick();
        RemindsOrderActivity group = MineCompanyTest.open(reminds, RemindsOrderActivity.class);
        OrderRemindTest.awaitList(group);
        // Rows of a group open checked, so this click unchecks the only row and leaves nothing
        // checked.
        OrderRemindTest.row(group, 0).performClick();
        // Clears earlier dialogs so the assertNull below sees only what the submit opened.
        ShadowDialog.reset();
        group.submitLayout.performClick();
        assertEquals("请选择要提醒的工单", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(a.reminded);
        assertFalse(group.isFinishing());
    }

    /** A row marked on the first page moves the paging back by one: the next page skips no order. */
    @Test
    public void markingOneThenLoadingMoreSkipsNone() {
        Store.Company company = JobListTest.company("13800000915");
        company.vipdate = JobListTest.day(30);
        // Twenty-two due orders, one more page than the 20 rows loaded at first.
        for (int i = 1; i <= 22; i++) OrderRemindTest.succeeded(company, -8, "工人" + i, "电子厂", "", "");
        RemindActivity remind = OrderRemindTest.openRemind("13800000915");
        assertEquals(20, remind.orders.size());
        OrderRemindTest.longPress(remind, 0).findViewById(R.id.layout_reminded).performClick();
        MineCompanyTest.awaitDialog("the confirm").ensureView.performClick();
        // Marking the first row drops it: 20 − 1 = 19 rows shown and 22 − 1 = 21 counted.
        idleUntil("the reminded reply", () -> remind.orders.size() == 19);
        assertEquals("21人", remind.countView.getText().toString());

        // Lays the list out so the scroll below can move it.
        OrderRemindTest.row(remind, 0);
        remind.recyclerView.scrollBy(0, 10000);
        remind.recyclerView.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        OrderRemindTest.awaitList(remind);
        // The remaining orders are the 2nd to the 22nd worker. Requesting from offset 20 would
        // return only the 22nd and skip the 21st. Offset 19 returns both, giving 19 + 2 = 21.
        assertEquals(21, remind.orders.size());
        assertEquals("工人2", remind.orders.get(0).getName());
        assertEquals("工人22", remind.orders.get(20).getName());
    }
}
