package app.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import app.job.ui.JobListTest;
import server.Store;
import testing.ServerTestCase;
import testing.SessionPost;

/** The server's rules the order screens rest on: whose orders, which states, the filters, the blacklist. */
public class OrderRulesTest extends ServerTestCase {

    @Test
    public void anotherCompanysOrderIsNotThere() throws Exception {
        Store.Company mine = JobListTest.company("13800000551");
        Store.Staff me = server.store.staff(mine.staffid);
        Store.Company other = JobListTest.company("13800000552");
        Store.Order theirs = server.store.addOrder(other, server.store.staff(other.staffid), JobListTest.day(0),
                "张三", "410100200051", "普工");
        Store.Order own = server.store.addOrder(mine, me, JobListTest.day(0), "李四", "410100200052", "普工");
        String id = String.valueOf(theirs.orderid);

        for (String[] call : new String[][]{
                {"/order/state_update.php", "orderid", id, "state", "3"},
                {"/order/del.php", "orderid", id},
                {"/order/info.php", "orderid", id},
                {"/order/edit.php", "orderid", id, "job", "改了", "state", "1"},
                {"/order/multi_state_edit.php", "orderids", own.orderid + "," + id, "state", "4"},
                {"/order/multi_fee_edit.php", "orderids", own.orderid + "," + id, "feedesc", "改了"}}) {
            String[] form = java.util.Arrays.copyOfRange(call, 1, call.length);
            JSONObject reply = SessionPost.post(server, me, call[0], form);
            assertEquals(call[0], 0, reply.getInt("ret"));
            assertEquals(call[0], "订单不存在", reply.getString("message"));
        }
        assertNotNull(server.store.order(theirs.orderid));
        assertEquals(0, theirs.state);
        assertEquals("普工", theirs.job);
        assertEquals(0, own.state);
        assertEquals("", own.feedesc);
    }

    @Test
    public void statesOutsideTheFiveAreRefused() throws Exception {
        Store.Company mine = JobListTest.company("13800000553");
        Store.Staff me = server.store.staff(mine.staffid);
        Store.Order o = server.store.addOrder(mine, me, JobListTest.day(0), "张三", "410100200053", "普工");
        for (String state : new String[]{"5", "-1", "", "成功"}) {
            assertEquals(state, 0, SessionPost.post(server, me, "/order/state_update.php",
                    "orderid", String.valueOf(o.orderid), "state", state).getInt("ret"));
        }
        JSONObject ok = SessionPost.post(server, me, "/order/state_update.php", "orderid", String.valueOf(o.orderid), "state", "4");
        assertEquals("失败", ok.getString("statestr"));
        assertEquals(4, o.state);
    }

    @Test
    public void theListFiltersUnsetNamesStaffAndPages() throws Exception {
        Store.Company mine = JobListTest.company("13800000554");
        Store.Staff me = server.store.staff(mine.staffid);
        Store.Staff member = server.store.addStaff("13800000555", "secret1", "小李");
        server.store.joinCompany(member, mine, 1);
        Store.Order a = server.store.addOrder(mine, me, JobListTest.day(0), "张三", "410100200054", "普工");
        a.channel = "小王";
        server.store.addOrder(mine, member, JobListTest.day(0), "李四", "410100200055", "");
        server.store.addOrder(mine, member, JobListTest.day(0), "王五", "410100200056", "质检");
        String day = JobListTest.day(0);

        assertEquals("[李四]", names(SessionPost.post(server, me, "/order/list.php", "date", day, "unsetjob", "1")));
        assertEquals("[李四, 王五]", names(SessionPost.post(server, me, "/order/list.php", "date", day, "unsetchannel", "1")));
        assertEquals("[张三]", names(SessionPost.post(server, me, "/order/list.php", "date", day, "channel", "小王")));
        assertEquals("[李四, 王五]", names(SessionPost.post(server, me, "/order/list.php", "date", day,
                "cstaffid", String.valueOf(member.staffid))));
        JSONObject page = SessionPost.post(server, me, "/order/list.php", "date", day, "start", "1", "num", "1");
        assertEquals(3, page.getInt("total"));
        assertEquals("[李四]", names(page));
        assertEquals(0, SessionPost.post(server, me, "/order/list.php", "date", "2024-02-30").getInt("ret"));
    }

    static String names(JSONObject reply) throws Exception {
        JSONArray list = reply.getJSONArray("orderList");
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.length(); i++) sb.append(i == 0 ? "" : ", ").append(list.getJSONObject(i).getString("name"));
        return sb.append(']').toString();
    }

    @Test
    public void theBlacklistIsEachCompanysOwnAndNeedsAVerifiedCompany() throws Exception {
        Store.Company mine = JobListTest.company("13800000556");
        Store.Staff me = server.store.staff(mine.staffid);
        Store.Company other = JobListTest.company("13800000557");
        Store.Staff them = server.store.staff(other.staffid);
        server.store.addOrder(other, them, JobListTest.day(0), "张三", "410100200057", "普工");

        assertEquals(1, SessionPost.post(server, me, "/worker/black_set.php", "idcardno", "410100200057", "reason", "旷工").getInt("ret"));
        JSONObject theirList = SessionPost.post(server, them, "/order/list.php", "date", JobListTest.day(0));
        assertFalse(theirList.getJSONArray("orderList").getJSONObject(0).getBoolean("isBlacklist"));
        assertEquals(0, SessionPost.post(server, them, "/worker/black_cancel.php", "idcardno", "410100200057").getInt("ret"));
        assertEquals("旷工", server.store.blacklistReason(mine, "410100200057"));

        Store.Company verifying = server.store.addCompany("审核中劳务", server.store.addStaff("13800000558", "secret1", "赵"), 0);
        Store.Staff waiting = server.store.staff(verifying.staffid);
        assertEquals(0, SessionPost.post(server, waiting, "/order/list.php", "date", JobListTest.day(0)).getInt("ret"));
        assertEquals(0, SessionPost.post(server, waiting, "/worker/black_set.php", "idcardno", "410100200057").getInt("ret"));
        assertEquals(null, server.store.blacklistReason(verifying, "410100200057"));
    }
}
