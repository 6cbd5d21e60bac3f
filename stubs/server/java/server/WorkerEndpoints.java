// The working replacement of the app's HTTP server, for runs and tests on this machine: a worker's
// details and orders (/worker/info.php, /worker/order_list.php), the blacklists (/worker/black_list.php,
// /worker/black_list_all.php, /worker/black_infos.php) and the search box (/search/associate.php).
package server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The worker area; every endpoint needs a session and a member of a verified company (state 1).
 * A company's workers are those on its records (Store.workers) and those it took orders for.
 * Another company's blacklist shows only through the "all companies" view: per person the number
 * of companies that blacklisted them, and (black_infos) each company's name, time and reason,
 * which is what BlacklistDialog shows.
 */
public class WorkerEndpoints implements LaowuServer.Area {

    /** Search types: SearchResult.type; 1 (a worker) is the one the app opens. */
    static final int TYPE_WORKER = 1, TYPE_JOB = 2;

    @Override
    public void register(LaowuServer server) {
        server.route("/worker/info.php", LaowuServer.Access.LOGIN, WorkerEndpoints::info);
        server.route("/worker/order_list.php", LaowuServer.Access.LOGIN, WorkerEndpoints::orderList);
        server.route("/worker/black_list.php", LaowuServer.Access.LOGIN, WorkerEndpoints::blackList);
        server.route("/worker/black_list_all.php", LaowuServer.Access.LOGIN, WorkerEndpoints::blackListAll);
        server.route("/worker/black_infos.php", LaowuServer.Access.LOGIN, WorkerEndpoints::blackInfos);
        server.route("/search/associate.php", LaowuServer.Access.LOGIN, WorkerEndpoints::associate);
    }

    /** The company's orders of the worker, newest first. */
    static List<Store.Order> ordersOf(Store store, Store.Company c, String idcardno) {
        List<Store.Order> found = new ArrayList<>();
        synchronized (store) {
            for (Store.Order o : store.orders) {
                if (o.laowuid == c.laowuid && o.idcardno.equals(idcardno)) found.add(0, o);
            }
        }
        return found;
    }

    /** The company's record of the worker, or null. */
    static Store.Worker record(Store store, Store.Company c, String idcardno) {
        synchronized (store) {
            for (Store.Worker w : store.workers) {
                if (w.laowuid == c.laowuid && w.idcardno.equals(idcardno)) return w;
            }
        }
        return null;
    }

    /** The worker's name as any company knows it (record first, then the newest order), or "". */
    static String nameOf(Store store, String idcardno) {
        synchronized (store) {
            for (Store.Worker w : store.workers) {
                if (w.idcardno.equals(idcardno)) return w.name;
            }
            for (int i = store.orders.size() - 1; i >= 0; i--) {
                if (store.orders.get(i).idcardno.equals(idcardno)) return store.orders.get(i).name;
            }
        }
        return "";
    }

    /** The number as the all-companies list shows it: the first 6 and last 4 characters. */
    static String masked(String idcardno) {
        if (idcardno.length() <= 10) return idcardno;
        StringBuilder b = new StringBuilder(idcardno.substring(0, 6));
        for (int i = 10; i < idcardno.length(); i++) b.append('*');
        return b.append(idcardno.substring(idcardno.length() - 4)).toString();
    }

    /** "yyyy-MM-dd" from an 18-digit number, or "". */
    static String birthday(String idcardno) {
        if (!idcardno.matches("\\d{17}[\\dXx]")) return "";
        return idcardno.substring(6, 10) + "-" + idcardno.substring(10, 12) + "-" + idcardno.substring(12, 14);
    }

    /** idcardno: workerInfo (model.Worker with idcardInfo), isBlacklist, blacklistReason. */
    static Reply info(Request req) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return JobEndpoints.noCompany();
        String idcardno = req.param("idcardno");
        Store.Worker w = record(req.store, c, idcardno);
        List<Store.Order> orders = ordersOf(req.store, c, idcardno);
        if (w == null && orders.isEmpty()) return Reply.fail("没有这个工人的记录");
        String name = w != null ? w.name : orders.get(0).name;
        int photoid = w != null ? w.photoid : 0;
        // The card's fields as the reader uploaded them; else the gender as the newest order holds
        // it (the app switches on "1"/"2", anything else is unknown) and the birthday in the number.
        String gender = w != null && !w.gender.isEmpty() ? w.gender
                : orders.isEmpty() || orders.get(0).gender == 0 ? "0" : String.valueOf(orders.get(0).gender);
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("idcardno", idcardno);
        card.put("name", name);
        card.put("gender", gender);
        card.put("nation", w != null ? w.nation : "");
        card.put("birthday", w != null && !w.birthday.isEmpty() ? w.birthday : birthday(idcardno));
        card.put("address", w != null ? w.address : "");
        card.put("photoid", photoid);
        card.put("photourl", Views.photoUrl(req, photoid));
        Map<String, Object> worker = new LinkedHashMap<>();
        worker.put("laowuid", String.valueOf(c.laowuid));
        worker.put("name", name);
        worker.put("idcardno", idcardno);
        worker.put("photoid", photoid);
        worker.put("photourl", Views.photoUrl(req, photoid));
        worker.put("ctime", w != null ? w.ctime : orders.get(orders.size() - 1).ctime);
        worker.put("idcardInfo", card);
        String reason = req.store.blacklistReason(c, idcardno);
        return Reply.ok("").put("workerInfo", worker).put("isBlacklist", reason != null)
                .put("blacklistReason", reason == null ? "" : reason);
    }

    /** idcardno, start, num: the worker's orders with the company (newest first), total, orderNum30. */
    static Reply orderList(Request req) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return JobEndpoints.noCompany();
        List<Store.Order> orders = ordersOf(req.store, c, req.param("idcardno"));
        Calendar since = Calendar.getInstance();
        since.add(Calendar.DAY_OF_YEAR, -30);
        String from = String.format(Locale.ROOT, "%tF", since);
        int num30 = 0;
        for (Store.Order o : orders) {
            if (o.day.compareTo(from) > 0) num30++;
        }
        List<Map<String, Object>> page = new ArrayList<>();
        for (Store.Order o : StaffEndpoints.page(req, orders)) page.add(OrderEndpoints.view(req, c, o, ""));
        return Reply.ok("").put("total", orders.size()).put("orderNum30", num30).put("orderList", page);
    }

    /** start, num: the company's blacklist, newest first: idcardno, realidcardno, name, reason, ctime. */
    static Reply blackList(Request req) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return JobEndpoints.noCompany();
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (req.store) {
            String prefix = c.laowuid + "|";
            for (Map.Entry<String, String> e : req.store.blacklist.entrySet()) {
                if (!e.getKey().startsWith(prefix)) continue;
                String idcardno = e.getKey().substring(prefix.length());
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("idcardno", idcardno);
                m.put("realidcardno", idcardno);
                m.put("name", nameOf(req.store, idcardno));
                m.put("reason", e.getValue());
                m.put("company", c.name);
                m.put("ctime", req.store.blacklistTimes.getOrDefault(e.getKey(), ""));
                rows.add(0, m);
            }
        }
        return Reply.ok("").put("total", rows.size()).put("blackList", StaffEndpoints.page(req, rows));
    }

    /**
     * start, num: everyone on any company's blacklist, one row a person (newest first): idcardno
     * masked, realidcardno, name, num (how many companies); no reasons.
     */
    static Reply blackListAll(Request req) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return JobEndpoints.noCompany();
        Map<String, Map<String, Object>> byPerson = new LinkedHashMap<>();
        synchronized (req.store) {
            for (String key : req.store.blacklist.keySet()) {
                String idcardno = key.substring(key.indexOf('|') + 1);
                Map<String, Object> m = byPerson.remove(idcardno);
                if (m == null) {
                    m = new LinkedHashMap<>();
                    m.put("idcardno", masked(idcardno));
                    m.put("realidcardno", idcardno);
                    m.put("name", nameOf(req.store, idcardno));
                    m.put("num", 0);
                }
                m.put("num", (Integer) m.get("num") + 1);
                byPerson.put(idcardno, m);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>(byPerson.values());
        java.util.Collections.reverse(rows);
        return Reply.ok("").put("total", rows.size()).put("blackList", StaffEndpoints.page(req, rows));
    }

    /** idcardno (the real number): every company's entry for the person: company, ctime, reason. */
    static Reply blackInfos(Request req) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return JobEndpoints.noCompany();
        String idcardno = req.param("idcardno");
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (req.store) {
            for (Map.Entry<String, String> e : req.store.blacklist.entrySet()) {
                String key = e.getKey();
                if (!key.substring(key.indexOf('|') + 1).equals(idcardno)) continue;
                Store.Company by = req.store.company(Integer.parseInt(key.substring(0, key.indexOf('|'))));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("company", by == null ? "" : by.name);
                m.put("ctime", req.store.blacklistTimes.getOrDefault(key, ""));
                m.put("reason", e.getValue());
                rows.add(m);
            }
        }
        return Reply.ok("").put("total", rows.size()).put("blackList", rows);
    }

    static Map<String, Object> result(int type, String typestr, String id, String name, String tip) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("typestr", typestr);
        m.put("id", id);
        m.put("name", name);
        m.put("tip", tip);
        m.put("iconurl", "");
        return m;
    }

    /**
     * keyword, type (optional: only that type): searchResultTypeList, one group a type with every
     * match (the app shows 3 and "more"). Searched: the company's workers (type 1, by part of the
     * name or ID number; id is the ID number) and its jobs (type 2, by part of the name; the app
     * opens nothing for them). An empty keyword finds nothing.
     */
    static Reply associate(Request req) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return JobEndpoints.noCompany();
        String keyword = req.param("keyword").trim().toLowerCase(Locale.ROOT);
        int type = StaffEndpoints.intParam(req, "type", 0);
        List<Map<String, Object>> workers = new ArrayList<>(), jobs = new ArrayList<>();
        if (!keyword.isEmpty()) {
            Map<String, String> names = new LinkedHashMap<>();
            synchronized (req.store) {
                for (Store.Worker w : req.store.workers) {
                    if (w.laowuid == c.laowuid) names.put(w.idcardno, w.name);
                }
                for (Store.Order o : req.store.orders) {
                    if (o.laowuid == c.laowuid) names.putIfAbsent(o.idcardno, o.name);
                }
                for (Store.Job j : req.store.jobs) {
                    if (j.laowuid == c.laowuid && OrderEndpoints.holds(j.name, keyword)) {
                        jobs.add(0, result(TYPE_JOB, "职位", String.valueOf(j.jobid), j.name, j.day));
                    }
                }
            }
            for (Map.Entry<String, String> e : names.entrySet()) {
                if (OrderEndpoints.holds(e.getValue(), keyword) || OrderEndpoints.holds(e.getKey(), keyword)) {
                    workers.add(result(TYPE_WORKER, "工人", e.getKey(), e.getValue(), e.getKey()));
                }
            }
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        if (!workers.isEmpty() && (type == 0 || type == TYPE_WORKER)) groups.add(group(TYPE_WORKER, "工人", workers));
        if (!jobs.isEmpty() && (type == 0 || type == TYPE_JOB)) groups.add(group(TYPE_JOB, "职位", jobs));
        return Reply.ok("").put("searchResultTypeList", groups).put("searchResultList", new ArrayList<>());
    }

    static Map<String, Object> group(int type, String typestr, List<Map<String, Object>> list) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("typestr", typestr);
        m.put("list", list);
        return m;
    }
}
