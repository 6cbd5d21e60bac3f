// The working replacement of the app's HTTP server, for runs and tests on this machine: the orders
// of a company's days (/order/*), the suggestions the order screens offer (/job/suggest.php,
// /job/fee_cache.php, /supplier/suggest.php, /channel/suggest.php) and the company's blacklist of
// workers (/worker/black_set.php, /worker/black_cancel.php).
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The order area; every endpoint needs a session and a member of a verified company (state 1).
 * Orders belong to the company and one day ("yyyy-MM-dd"); another company's order is
 * "订单不存在".
 */
public class OrderEndpoints implements LaowuServer.Area {

    /** R.array.order_state: the text of states 0..4. */
    static final String[] STATES = {"未处理", "面试", "放弃", "成功", "失败"};
    static final int TEXT_MAX = 50;
    /** Exported CSV files by their token (/order/export/TOKEN.csv). */
    static final Map<String, byte[]> EXPORTS = new ConcurrentHashMap<>();

    @Override
    public void register(LaowuServer server) {
        server.route("/order/list.php", LaowuServer.Access.LOGIN, OrderEndpoints::list);
        server.route("/order/search_data.php", LaowuServer.Access.LOGIN, OrderEndpoints::searchData);
        server.route("/order/state_update.php", LaowuServer.Access.LOGIN, OrderEndpoints::stateUpdate);
        server.route("/order/del.php", LaowuServer.Access.LOGIN, OrderEndpoints::del);
        server.route("/order/multi_fee_edit.php", LaowuServer.Access.LOGIN, OrderEndpoints::multiFeeEdit);
        server.route("/order/multi_state_edit.php", LaowuServer.Access.LOGIN, OrderEndpoints::multiStateEdit);
        server.route("/order/info.php", LaowuServer.Access.LOGIN, OrderEndpoints::info);
        server.route("/order/edit.php", LaowuServer.Access.LOGIN, OrderEndpoints::edit);
        server.route("/order/download.php", LaowuServer.Access.LOGIN, OrderEndpoints::download);
        server.routePrefix("/order/export/", LaowuServer.Access.PUBLIC, OrderEndpoints::export);
        server.route("/order/stat_job.php", LaowuServer.Access.LOGIN, req -> stat(req, "job"));
        server.route("/order/stat_supplier.php", LaowuServer.Access.LOGIN, req -> stat(req, "supplier"));
        server.route("/order/stat_manager.php", LaowuServer.Access.LOGIN, req -> stat(req, "manager"));
        server.route("/order/stat_staff.php", LaowuServer.Access.LOGIN, req -> stat(req, "staff"));
        server.route("/job/suggest.php", LaowuServer.Access.LOGIN, OrderEndpoints::jobSuggest);
        server.route("/job/fee_cache.php", LaowuServer.Access.LOGIN, OrderEndpoints::feeCache);
        server.route("/supplier/suggest.php", LaowuServer.Access.LOGIN, req -> listSuggest(req, "supplier", "供应商"));
        server.route("/channel/suggest.php", LaowuServer.Access.LOGIN, req -> listSuggest(req, "channel", "渠道"));
        server.route("/worker/black_set.php", LaowuServer.Access.LOGIN, OrderEndpoints::blackSet);
        server.route("/worker/black_cancel.php", LaowuServer.Access.LOGIN, OrderEndpoints::blackCancel);
    }

    /** The company's order named by the parameter orderid, or null. */
    static Store.Order order(Request req, Store.Company c) {
        Store.Order o;
        try {
            o = req.store.order(Integer.parseInt(req.param("orderid")));
        } catch (NumberFormatException e) {
            return null;
        }
        return o != null && o.laowuid == c.laowuid ? o : null;
    }

    /** The company's orders named by the comma-joined parameter orderids, or null when one is not. */
    static List<Store.Order> orders(Request req, Store.Company c) {
        List<Store.Order> found = new ArrayList<>();
        for (String id : req.param("orderids").split(",")) {
            Store.Order o;
            try {
                o = req.store.order(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                return null;
            }
            if (o == null || o.laowuid != c.laowuid) return null;
            found.add(o);
        }
        return found;
    }

    static int state(Request req) {
        int state = StaffEndpoints.intParam(req, "state", -1);
        return state >= 0 && state < STATES.length ? state : -1;
    }

    /** model.Order; searchstr is the keyword the list was searched by (the app highlights it). */
    static Map<String, Object> view(Request req, Store.Company c, Store.Order o, String searchstr) {
        Store.Staff by = req.store.staff(o.staffid);
        boolean black = req.store.blacklistReason(c, o.idcardno) != null;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderid", String.valueOf(o.orderid));
        m.put("name", o.name);
        m.put("idcardno", o.idcardno);
        m.put("gender", o.gender);
        m.put("day", o.day);
        m.put("job", o.job);
        m.put("feeinfo", o.feeinfo);
        m.put("feedesc", o.feedesc);
        m.put("supplier", o.supplier);
        m.put("supplierfee", o.supplierfee);
        m.put("channel", o.channel);
        m.put("channelfee", o.channelfee);
        m.put("memo", o.memo);
        m.put("state", o.state);
        m.put("statestr", STATES[o.state]);
        m.put("staffid", o.staffid);
        m.put("staff", by == null ? "" : by.username);
        m.put("src", o.src);
        m.put("srcstr", o.src == 3 ? "读卡" : o.src == 4 ? "手动录入" : "");
        m.put("remindtime", o.remindtime);
        m.put("ctime", o.ctime);
        m.put("ctimestr", o.ctime.substring(5, 16));
        m.put("isBlacklist", black);
        m.put("isWorkerBlacklist", black);
        m.put("searchstr", searchstr);
        return m;
    }

    static boolean holds(String text, String keyword) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(keyword);
    }

    /**
     * date, keyword (name, idcardno, job, supplier, channel or the taking staff's name, any case),
     * job/unsetjob=1, supplier/unsetsupplier=1, channel/unsetchannel=1 (exact names, or none set), cstaffid (taken by that staff; the app's
     * "look me"), start, num: total and orderList (the page), in the order taken.
     */
    static Reply list(Request req) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return JobEndpoints.noCompany();
        String day = JobEndpoints.day(req.param("date"));
        if (day == null) return Reply.fail("日期不正确");
        String keyword = req.param("keyword").toLowerCase(Locale.ROOT);
        int cstaffid = StaffEndpoints.intParam(req, "cstaffid", 0);
        List<Store.Order> found = new ArrayList<>();
        for (Store.Order o : req.store.ordersOf(c, day)) {
            Store.Staff by = req.store.staff(o.staffid);
            if (!keyword.isEmpty() && !holds(o.name, keyword) && !holds(o.idcardno, keyword) && !holds(o.job, keyword)
                    && !holds(o.supplier, keyword) && !holds(o.channel, keyword) && (by == null || !holds(by.username, keyword))) continue;
            if (!matches(req, "job", o.job) || !matches(req, "supplier", o.supplier) || !matches(req, "channel", o.channel)) continue;
            if (cstaffid != 0 && o.staffid != cstaffid) continue;
            found.add(o);
        }
        List<Map<String, Object>> page = new ArrayList<>();
        for (Store.Order o : StaffEndpoints.page(req, found)) page.add(view(req, c, o, req.param("keyword")));
        return Reply.ok("").put("total", found.size()).put("orderList", page);
    }

    /** The filter of the field: its name given (exact), "unset" + field=1 (empty), else any. */
    static boolean matches(Request req, String field, String value) {
        if ("1".equals(req.param("unset" + field))) return value.isEmpty();
        String want = req.param(field);
        return want.isEmpty() || want.equals(value);
    }

    /** date: jobList, supplierList, channelList, the distinct non-empty names of the day's orders. */
    static Reply searchData(Request req) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return JobEndpoints.noCompany();
        String day = JobEndpoints.day(req.param("date"));
        if (day == null) return Reply.fail("日期不正确");
        Set<String> jobs = new LinkedHashSet<>(), suppliers = new LinkedHashSet<>(), channels = new LinkedHashSet<>();
        for (Store.Order o : req.store.ordersOf(c, day)) {
            if (!o.job.isEmpty()) jobs.add(o.job);
            if (!o.supplier.isEmpty()) suppliers.add(o.supplier);
            if (!o.channel.isEmpty()) channels.add(o.channel);
        }
        return Reply.ok("").put("jobList", jobs).put("supplierList", suppliers).put("channelList", channels);
    }

    /** orderid, state 0..4: orderid, state, statestr. */
    static Reply stateUpdate(Request req) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return JobEndpoints.noCompany();
        Store.Order o = order(req, c);
        if (o == null) return Reply.fail("订单不存在");
        int state = state(req);
        if (state < 0) return Reply.fail("状态不正确");
        o.state = state;
        return Reply.ok("修改成功").put("orderid", String.valueOf(o.orderid)).put("state", state).put("statestr", STATES[state]);
    }

    /** orderid: removes the order. */
    static Reply del(Request req) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return JobEndpoints.noCompany();
        Store.Order o = order(req, c);
        if (o == null) return Reply.fail("订单不存在");
        req.store.orders.remove(o);
        return Reply.ok("删除成功").put("orderid", String.valueOf(o.orderid));
    }

    /** orderids (comma-joined), feedesc: sets the fee description of every one. */
    static Reply multiFeeEdit(Request req) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return JobEndpoints.noCompany();
        List<Store.Order> list = orders(req, c);
        if (list == null) return Reply.fail("订单不存在");
        String feedesc = req.param("feedesc");
        if (feedesc.length() > TEXT_MAX) return Reply.fail("费用说明不能超过" + TEXT_MAX + "个字");
        for (Store.Order o : list) o.feedesc = feedesc;
        return Reply.ok("修改成功").put("orderids", req.param("orderids")).put("feedesc", feedesc);
    }

    /** orderids (comma-joined), state 0..4: sets the state of every one. */
    static Reply multiStateEdit(Request req) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return JobEndpoints.noCompany();
        List<Store.Order> list = orders(req, c);
        if (list == null) return Reply.fail("订单不存在");
        int state = state(req);
        if (state < 0) return Reply.fail("状态不正确");
        for (Store.Order o : list) o.state = state;
        return Reply.ok("修改成功").put("orderids", req.param("orderids")).put("state", state).put("statestr", STATES[state]);
    }

    /** orderid: orderInfo, idcardInfo (the worker's card), blacklistTip ("" when not blacklisted). */
    static Reply info(Request req) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return JobEndpoints.noCompany();
        Store.Order o = order(req, c);
        if (o == null) return Reply.fail("订单不存在");
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("idcardno", o.idcardno);
        card.put("name", o.name);
        card.put("gender", o.gender == 2 ? "女" : "男");
        int photoid = 0;
        for (Store.Worker w : req.store.workers) {
            if (w.laowuid == c.laowuid && w.idcardno.equals(o.idcardno)) photoid = w.photoid;
        }
        card.put("photoid", photoid);
        card.put("photourl", Views.photoUrl(req, photoid));
        card.put("src", o.src);
        return Reply.ok("").put("orderInfo", view(req, c, o, "")).put("idcardInfo", card)
                .put("blacklistTip", blacklistTip(req.store.blacklistReason(c, o.idcardno)));
    }

    static String blacklistTip(String reason) {
        if (reason == null) return "";
        return reason.isEmpty() ? "已加入黑名单" : "已加入黑名单：" + reason;
    }

    /** orderid, job, feedesc, supplier, channel, state 0..4: orderInfo. */
    static Reply edit(Request req) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return JobEndpoints.noCompany();
        Store.Order o = order(req, c);
        if (o == null) return Reply.fail("订单不存在");
        int state = state(req);
        if (state < 0) return Reply.fail("状态不正确");
        for (String f : new String[]{"job", "feedesc", "supplier", "channel"}) {
            if (req.param(f).length() > TEXT_MAX) return Reply.fail("内容不能超过" + TEXT_MAX + "个字");
        }
        o.job = req.param("job");
        o.feedesc = req.param("feedesc");
        o.supplier = req.param("supplier");
        o.channel = req.param("channel");
        o.state = state;
        return Reply.ok("保存成功").put("orderInfo", view(req, c, o, ""));
    }

    /** date: url, this server's link to a CSV of the day's orders. */
    static Reply download(Request req) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return JobEndpoints.noCompany();
        String day = JobEndpoints.day(req.param("date"));
        if (day == null) return Reply.fail("日期不正确");
        StringBuilder csv = new StringBuilder("姓名,身份证号,岗位,费用说明,供应商,渠道,状态,录单时间\n");
        for (Store.Order o : req.store.ordersOf(c, day)) {
            String[] cells = {o.name, o.idcardno, o.job, o.feedesc, o.supplier, o.channel, STATES[o.state], o.ctime};
            for (int i = 0; i < cells.length; i++) {
                String v = cells[i];
                // A cell holding a comma, quote or line break is quoted, its quotes doubled.
                if (v.matches("(?s).*[,\"\n\r].*")) v = '"' + v.replace("\"", "\"\"") + '"';
                csv.append(i == 0 ? "" : ",").append(v);
            }
            csv.append('\n');
        }
        String token = req.store.randomHex(16);
        EXPORTS.put(token, csv.toString().getBytes(StandardCharsets.UTF_8));
        return Reply.ok("").put("url", req.url("/order/export/" + token + ".csv"));
    }

    /** The CSV a download made. */
    static Reply export(Request req) {
        String name = req.path.substring("/order/export/".length());
        byte[] csv = EXPORTS.get(name.replace(".csv", ""));
        if (csv == null) return Reply.notFound("文件不存在");
        return Reply.file(csv, "text/csv; charset=UTF-8");
    }

    /**
     * date, start, num: statList, one row a job / supplier / channel (manager) / staff of the day's
     * orders with its counts of each state, after a first row "合计" of them all (no rows when the
     * day has no orders); total rows.
     */
    static Reply stat(Request req, String by) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return JobEndpoints.noCompany();
        String day = JobEndpoints.day(req.param("date"));
        if (day == null) return Reply.fail("日期不正确");
        Map<String, int[]> rows = new LinkedHashMap<>();
        rows.put("合计", new int[STATES.length + 1]);
        for (Store.Order o : req.store.ordersOf(c, day)) {
            String name;
            if (by.equals("job")) name = o.job;
            else if (by.equals("supplier")) name = o.supplier;
            else if (by.equals("manager")) name = o.channel;
            else {
                Store.Staff s = req.store.staff(o.staffid);
                name = s == null ? "" : s.username;
            }
            if (name.isEmpty()) name = "未设置";
            for (int[] counts : new int[][]{rows.get("合计"), rows.computeIfAbsent(name, k -> new int[STATES.length + 1])}) {
                counts[0]++;
                counts[o.state + 1]++;
            }
        }
        if (rows.get("合计")[0] == 0) rows.clear();
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map.Entry<String, int[]> e : rows.entrySet()) {
            int[] n = e.getValue();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", e.getKey());
            m.put("totalnum", n[0]);
            m.put("undealnum", n[1]);
            m.put("interviewnum", n[2]);
            m.put("giveupnum", n[3]);
            m.put("successnum", n[4]);
            m.put("failnum", n[5]);
            all.add(m);
        }
        return Reply.ok("").put("total", all.size()).put("statList", StaffEndpoints.page(req, all));
    }

    static List<Map<String, Object>> items(Iterable<String> names) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String n : names) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", n);
            list.add(m);
        }
        return list;
    }

    static Map<String, Object> group(String title, Iterable<String> names) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("title", title);
        g.put("list", items(names));
        return g;
    }

    /** Without keyword: result, one group of names; with keyword: list, the names that hold it. */
    static Reply suggest(Request req, String title, Set<String> names) {
        String keyword = req.param("keyword").toLowerCase(Locale.ROOT);
        if (!req.has("keyword")) {
            List<Object> result = new ArrayList<>();
            if (!names.isEmpty()) result.add(group(title, names));
            return Reply.ok("").put("result", result);
        }
        Set<String> found = new LinkedHashSet<>();
        for (String n : names) {
            if (holds(n, keyword)) found.add(n);
        }
        return Reply.ok("").put("title", title).put("list", items(found));
    }

    /** date, keyword (optional): the names of the company's jobs of the day. */
    static Reply jobSuggest(Request req) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return JobEndpoints.noCompany();
        String day = JobEndpoints.day(req.param("date"));
        if (day == null) return Reply.fail("日期不正确");
        Set<String> names = new LinkedHashSet<>();
        for (Store.Job j : req.store.jobsOf(c, day)) names.add(j.name);
        return suggest(req, "当天岗位", names);
    }

    /** supplier or channel, keyword (optional): the names on the company's list of the kind. */
    static Reply listSuggest(Request req, String kind, String title) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return JobEndpoints.noCompany();
        Set<String> names = new LinkedHashSet<>();
        for (Store.Item i : req.store.items(c, kind)) names.add(i.name);
        return suggest(req, title, names);
    }

    /** jobname: result, the fee descriptions the company's orders of that job have had, newest first. */
    static Reply feeCache(Request req) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return JobEndpoints.noCompany();
        String job = req.param("jobname");
        Set<String> fees = new LinkedHashSet<>();
        for (int i = req.store.orders.size() - 1; i >= 0; i--) {
            Store.Order o = req.store.orders.get(i);
            if (o.laowuid == c.laowuid && o.job.equals(job) && !o.feedesc.isEmpty()) fees.add(o.feedesc);
        }
        List<Object> result = new ArrayList<>();
        if (!job.isEmpty() && !fees.isEmpty()) result.add(group("费用说明", fees));
        return Reply.ok("").put("result", result);
    }

    /** idcardno, reason (may be empty), name (optional): puts the worker on the company's blacklist. */
    static Reply blackSet(Request req) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return JobEndpoints.noCompany();
        String idcardno = req.param("idcardno");
        if (idcardno.isEmpty()) return Reply.fail("身份证号不能为空");
        String reason = req.param("reason");
        if (reason.length() > TEXT_MAX) return Reply.fail("原因不能超过" + TEXT_MAX + "个字");
        req.store.blacklist(c, idcardno, reason);
        // The blacklist page's hand entry also names the worker: kept on the company's records.
        if (!req.param("name").isEmpty() && WorkerEndpoints.record(req.store, c, idcardno) == null) {
            req.store.addWorker(c, req.param("name"), idcardno);
        }
        return Reply.ok("已加入黑名单").put("idcardno", idcardno).put("blacklistTip", blacklistTip(reason))
                .put("blacklistReason", reason);
    }

    /** idcardno: takes the worker off the company's blacklist. */
    static Reply blackCancel(Request req) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return JobEndpoints.noCompany();
        String idcardno = req.param("idcardno");
        if (req.store.blacklistReason(c, idcardno) == null) return Reply.fail("不在黑名单中");
        req.store.unblacklist(c, idcardno);
        return Reply.ok("已移出黑名单").put("idcardno", idcardno).put("blacklistTip", "");
    }
}
