// The working replacement of the app's HTTP server, for runs and tests on this machine: the order
// reminders (/order/remind_list.php, /order/reminded.php, /order/reminds_query.php,
// /order/reminds_list.php, /order/reminds_order.php, /order/reminds.php).
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The reminder area; every endpoint needs a session, a member of a verified company (state 1) and
 * a paid (vipdate today or later) or beta company, as the app's own gate t.T does ("会员功能").
 * <p>
 * Rules: an order is due for a reminder when it succeeded (state 3) and is not yet reminded. Its
 * remind time is its own remindtime when set, else REMIND_DAYS after its day ("yyyy-MM-dd").
 * Due orders are listed by remind time, then in the order taken. The grouped list puts together
 * the due orders of one day, job, supplier fee and channel; a group's remind time is its
 * earliest. The query keys of /order/reminds_query.php: "all" (every due order; also what no
 * query means) and "today" (remind time today or earlier). Another company's order is
 * "订单不存在".
 */
public class RemindEndpoints implements LaowuServer.Area {

    /** Days after the interview day at which a succeeded order is to be reminded (the supplier fee). */
    static final int REMIND_DAYS = 7;
    /** The query keys and their labels, the first being the default. */
    static final String[][] QUERIES = {{"all", "全部"}, {"today", "今天及以前"}};

    @Override
    public void register(LaowuServer server) {
        server.route("/order/remind_list.php", LaowuServer.Access.LOGIN, RemindEndpoints::remindList);
        server.route("/order/reminded.php", LaowuServer.Access.LOGIN, RemindEndpoints::reminded);
        server.route("/order/reminds_query.php", LaowuServer.Access.LOGIN, RemindEndpoints::remindsQuery);
        server.route("/order/reminds_list.php", LaowuServer.Access.LOGIN, RemindEndpoints::remindsList);
        server.route("/order/reminds_order.php", LaowuServer.Access.LOGIN, RemindEndpoints::remindsOrder);
        server.route("/order/reminds.php", LaowuServer.Access.LOGIN, RemindEndpoints::reminds);
    }

    /** The staff's verified company when it may use reminders, else null (see refusal). */
    static Store.Company company(Request req) {
        Store.Company c = JobEndpoints.company(req);
        return c != null && (req.store.isVip(c) || c.beta > 0) ? c : null;
    }

    /** Why company(req) gave null. */
    static Reply refusal(Request req) {
        if (JobEndpoints.company(req) == null) return JobEndpoints.noCompany();
        return Reply.fail("工单提醒为会员功能，请开通会员后使用");
    }

    static boolean due(Store.Order o) {
        return o.state == 3 && !o.reminded;
    }

    /** The order's remind time: its own, else REMIND_DAYS after its day. */
    static String remindTime(Store.Order o) {
        if (!o.remindtime.isEmpty()) return o.remindtime;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(f.parse(o.day));
            cal.add(Calendar.DATE, REMIND_DAYS);
            return f.format(cal.getTime());
        } catch (ParseException e) {
            return o.day;
        }
    }

    /** The company's due orders, by remind time then as taken. */
    static List<Store.Order> dueOrders(Request req, Store.Company c) {
        List<Store.Order> found = new ArrayList<>();
        for (Store.Order o : req.store.orders) {
            if (o.laowuid == c.laowuid && due(o)) found.add(o);
        }
        found.sort(Comparator.comparing(RemindEndpoints::remindTime));
        return found;
    }

    /** model.Order with its remind time. */
    static Map<String, Object> view(Request req, Store.Company c, Store.Order o, String searchstr) {
        Map<String, Object> m = OrderEndpoints.view(req, c, o, searchstr);
        m.put("remindtime", remindTime(o));
        return m;
    }

    /**
     * keyword (optional: part of the name, ID number, job, supplier or channel, any case), start,
     * num: total and orderList, the company's due orders.
     */
    static Reply remindList(Request req) {
        Store.Company c = company(req);
        if (c == null) return refusal(req);
        String keyword = req.param("keyword").toLowerCase(Locale.ROOT);
        List<Store.Order> found = new ArrayList<>();
        for (Store.Order o : dueOrders(req, c)) {
            if (keyword.isEmpty() || OrderEndpoints.holds(o.name, keyword) || OrderEndpoints.holds(o.idcardno, keyword)
                    || OrderEndpoints.holds(o.job, keyword) || OrderEndpoints.holds(o.supplier, keyword)
                    || OrderEndpoints.holds(o.channel, keyword)) {
                found.add(o);
            }
        }
        List<Map<String, Object>> page = new ArrayList<>();
        for (Store.Order o : StaffEndpoints.page(req, found)) page.add(view(req, c, o, req.param("keyword")));
        return Reply.ok("").put("total", found.size()).put("orderList", page);
    }

    /** orderid: marks the due order as reminded. */
    static Reply reminded(Request req) {
        Store.Company c = company(req);
        if (c == null) return refusal(req);
        Store.Order o = OrderEndpoints.order(req, c);
        if (o == null) return Reply.fail("订单不存在");
        if (!due(o)) return Reply.fail("该工单无需提醒");
        o.reminded = true;
        return Reply.ok("已标记为已提醒").put("orderid", String.valueOf(o.orderid));
    }

    /** remindQuery: the keys the grouped list takes as query, with their labels. */
    static Reply remindsQuery(Request req) {
        Store.Company c = company(req);
        if (c == null) return refusal(req);
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] q : QUERIES) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("key", q[0]);
            m.put("value", q[1]);
            list.add(m);
        }
        return Reply.ok("").put("remindQuery", list);
    }

    /**
     * query (a key of reminds_query, none = "all"), keyword (optional: part of the job or channel),
     * start, num: total and remindList, the groups of the company's due orders (day, job,
     * supplierfee, channel, remindtime, count, searchstr), by remind time.
     */
    static Reply remindsList(Request req) {
        Store.Company c = company(req);
        if (c == null) return refusal(req);
        String query = req.param("query").isEmpty() ? QUERIES[0][0] : req.param("query");
        if (!query.equals("all") && !query.equals("today")) return Reply.fail("查询条件不正确");
        String keyword = req.param("keyword").toLowerCase(Locale.ROOT);
        String today = Store.today();
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Store.Order o : dueOrders(req, c)) {
            String time = remindTime(o);
            if (query.equals("today") && time.compareTo(today) > 0) continue;
            if (!keyword.isEmpty() && !OrderEndpoints.holds(o.job, keyword) && !OrderEndpoints.holds(o.channel, keyword)) continue;
            Map<String, Object> g = groups.computeIfAbsent(o.day + "\n" + o.job + "\n" + o.supplierfee + "\n" + o.channel, k -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("day", o.day);
                m.put("job", o.job);
                m.put("supplierfee", o.supplierfee);
                m.put("channel", o.channel);
                m.put("remindtime", time);
                m.put("count", 0);
                m.put("searchstr", req.param("keyword"));
                return m;
            });
            g.put("count", (Integer) g.get("count") + 1);
        }
        List<Map<String, Object>> all = new ArrayList<>(groups.values());
        return Reply.ok("").put("total", all.size()).put("remindList", StaffEndpoints.page(req, all));
    }

    /**
     * day, job, supplierfee, channel (each absent one is empty), start, num: total and orderList,
     * the company's due orders of that group.
     */
    static Reply remindsOrder(Request req) {
        Store.Company c = company(req);
        if (c == null) return refusal(req);
        String day = JobEndpoints.day(req.param("day"));
        if (day == null) return Reply.fail("日期不正确");
        List<Store.Order> found = new ArrayList<>();
        for (Store.Order o : dueOrders(req, c)) {
            if (o.day.equals(day) && o.job.equals(req.param("job")) && o.supplierfee.equals(req.param("supplierfee"))
                    && o.channel.equals(req.param("channel"))) {
                found.add(o);
            }
        }
        List<Map<String, Object>> page = new ArrayList<>();
        for (Store.Order o : StaffEndpoints.page(req, found)) page.add(view(req, c, o, ""));
        return Reply.ok("").put("total", found.size()).put("orderList", page);
    }

    /** orderids (comma-joined): marks every one as reminded; all must be the company's due orders, else none is. */
    static Reply reminds(Request req) {
        Store.Company c = company(req);
        if (c == null) return refusal(req);
        if (req.param("orderids").isEmpty()) return Reply.fail("请选择要提醒的工单");
        List<Store.Order> list = OrderEndpoints.orders(req, c);
        if (list == null) return Reply.fail("订单不存在");
        for (Store.Order o : list) {
            if (!due(o)) return Reply.fail("工单" + o.name + "无需提醒");
        }
        for (Store.Order o : list) o.reminded = true;
        return Reply.ok("已标记为已提醒");
    }
}
