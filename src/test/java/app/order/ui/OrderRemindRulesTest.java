package app.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.RemindActivity;
import com.galvabex.laowu.activity.order.RemindsActivity;
import com.galvabex.laowu.activity.order.RemindsOrderActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.job.ui.JobListTest;
import app.mine.MineCompanyTest;
import server.Store;
import testing.RealTabHost;
import testing.ServerTestCase;
import testing.SessionPost;

/** The rules the reminders rest on: who may use them, which orders are due, whose orders may be marked. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class OrderRemindRulesTest extends ServerTestCase {

    @Test
    public void onlyAPaidOrBetaCompanysOwnDueOrdersAreListedAndMarked() throws Exception {
        Store.Company company = JobListTest.company("13800000911");
        Store.Staff owner = server.store.staff(company.staffid);
        Store.Order due = OrderRemindTest.succeeded(company, -8, "张三", "电子厂", "", "");
        JSONObject reply = SessionPost.post(server, owner, "/order/reminds_list.php");
        assertEquals(0, reply.getInt("ret"));
        assertEquals("工单提醒为会员功能，请开通会员后使用", reply.getString("message"));
        assertEquals(0, SessionPost.post(server, owner, "/order/reminded.php", "orderid", String.valueOf(due.orderid)).getInt("ret"));
        assertFalse(due.reminded);
        company.beta = 1;
        assertEquals(1, SessionPost.post(server, owner, "/order/remind_list.php").getInt("total"));

        Store.Order undealt = server.store.addOrder(company, owner, JobListTest.day(-8), "李四", "41010002", "电子厂");
        Store.Order done = OrderRemindTest.succeeded(company, -8, "王五", "电子厂", "", "");
        done.reminded = true;
        Store.Company other = JobListTest.company("13800000912");
        other.vipdate = JobListTest.day(1);
        Store.Order theirs = OrderRemindTest.succeeded(other, -8, "别家", "电子厂", "", "");
        JSONArray list = SessionPost.post(server, owner, "/order/remind_list.php").getJSONArray("orderList");
        assertEquals(1, list.length());
        assertEquals(String.valueOf(due.orderid), list.getJSONObject(0).getString("orderid"));
        assertEquals(1, SessionPost.post(server, owner, "/order/reminds_list.php").getJSONArray("remindList").getJSONObject(0).getInt("count"));

        assertEquals("该工单无需提醒", SessionPost.post(server, owner, "/order/reminded.php", "orderid", String.valueOf(undealt.orderid)).getString("message"));
        assertEquals("该工单无需提醒", SessionPost.post(server, owner, "/order/reminded.php", "orderid", String.valueOf(done.orderid)).getString("message"));
        assertEquals("订单不存在", SessionPost.post(server, owner, "/order/reminded.php", "orderid", String.valueOf(theirs.orderid)).getString("message"));
        reply = SessionPost.post(server, owner, "/order/reminds.php", "orderids", due.orderid + "," + theirs.orderid);
        assertEquals("订单不存在", reply.getString("message"));
        reply = SessionPost.post(server, owner, "/order/reminds.php", "orderids", due.orderid + "," + undealt.orderid);
        assertEquals(0, reply.getInt("ret"));
        assertFalse("a refused batch marks none", due.reminded);
        assertFalse(theirs.reminded);
        assertEquals(0, SessionPost.post(server, owner, "/order/reminds_order.php", "day", JobListTest.day(-8), "job", "电子厂",
                "channel", "小王").getInt("total"));
        assertEquals(1, SessionPost.post(server, owner, "/order/reminds_order.php", "day", JobListTest.day(-8), "job", "电子厂").getInt("total"));
    }

    /** The "today" query honours an order's own remind time before the one its day gives; an unknown key is refused. */
    @Test
    public void theQueryKeysFollowTheRemindTime() throws Exception {
        Store.Company company = JobListTest.company("13800000913");
        company.vipdate = JobListTest.day(30);
        Store.Staff owner = server.store.staff(company.staffid);
        OrderRemindTest.succeeded(company, -1, "张三", "电子厂", "", "");
        OrderRemindTest.succeeded(company, -1, "李四", "食品厂", "", "").remindtime = JobListTest.day(0);
        OrderRemindTest.succeeded(company, -30, "王五", "五金厂", "", "").remindtime = JobListTest.day(2);
        JSONArray today = SessionPost.post(server, owner, "/order/reminds_list.php", "query", "today").getJSONArray("remindList");
        assertEquals(1, today.length());
        assertEquals("食品厂", today.getJSONObject(0).getString("job"));
        JSONArray all = SessionPost.post(server, owner, "/order/reminds_list.php", "query", "all").getJSONArray("remindList");
        assertEquals("[食品厂, 五金厂, 电子厂]", jobs(all));
        assertEquals(jobs(all), jobs(SessionPost.post(server, owner, "/order/reminds_list.php").getJSONArray("remindList")));
        assertEquals("查询条件不正确", SessionPost.post(server, owner, "/order/reminds_list.php", "query", "month").getString("message"));
    }

    static String jobs(JSONArray groups) throws Exception {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < groups.length(); i++) sb.append(i == 0 ? "" : ", ").append(groups.getJSONObject(i).getString("job"));
        return sb.append("]").toString();
    }

    /** A refusal keeps the row and shows why; a batch with nothing checked asks for a choice first. */
    @Test
    public void refusedMarksKeepTheirRows() {
        Store.Company company = JobListTest.company("13800000914");
        company.vipdate = JobListTest.day(30);
        Store.Order a = OrderRemindTest.succeeded(company, -8, "张三", "电子厂", "", "小王");
        RemindActivity remind = OrderRemindTest.openRemind("13800000914");
        a.reminded = true;
        OrderRemindTest.longPress(remind, 0).findViewById(R.id.layout_reminded).performClick();
        MineCompanyTest.awaitDialog("the confirm").ensureView.performClick();
        idleUntil("the refusal", () -> "该工单无需提醒".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, remind.orders.size());
        assertEquals("1人", remind.countView.getText().toString());
        a.reminded = false;

        RemindsActivity reminds = OrderRemindTest.openReminds("13800000914");
        OrderRemindTest.row(reminds, 0).performClick();
        RemindsOrderActivity group = MineCompanyTest.open(reminds, RemindsOrderActivity.class);
        OrderRemindTest.awaitList(group);
        OrderRemindTest.row(group, 0).performClick();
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
        for (int i = 1; i <= 22; i++) OrderRemindTest.succeeded(company, -8, "工人" + i, "电子厂", "", "");
        RemindActivity remind = OrderRemindTest.openRemind("13800000915");
        assertEquals(20, remind.orders.size());
        OrderRemindTest.longPress(remind, 0).findViewById(R.id.layout_reminded).performClick();
        MineCompanyTest.awaitDialog("the confirm").ensureView.performClick();
        idleUntil("the reminded reply", () -> remind.orders.size() == 19);
        assertEquals("21人", remind.countView.getText().toString());

        OrderRemindTest.row(remind, 0);
        remind.recyclerView.scrollBy(0, 10000);
        remind.recyclerView.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        OrderRemindTest.awaitList(remind);
        assertEquals(21, remind.orders.size());
        assertEquals("工人2", remind.orders.get(0).getName());
        assertEquals("工人22", remind.orders.get(20).getName());
    }
}
