// The working replacement of the app's HTTP server, for runs and tests on this machine: the members
// of the signed-in staff's company (/staff/*: list, approve or refuse an application, add, delete)
// and the company's worker records (/worker/list.php).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The /staff/ and /worker/ areas; every endpoint needs a session and a company the staff has
 * joined. Lists page with start and num and answer total; changes are for the company's owner.
 */
public class StaffEndpoints implements LaowuServer.Area {

    static final int PAGE_MAX = 100;

    @Override
    public void register(LaowuServer server) {
        server.route("/staff/list.php", LaowuServer.Access.LOGIN, StaffEndpoints::list);
        server.route("/staff/agree.php", LaowuServer.Access.LOGIN, StaffEndpoints::agree);
        server.route("/staff/refuse.php", LaowuServer.Access.LOGIN, StaffEndpoints::refuse);
        server.route("/staff/del.php", LaowuServer.Access.LOGIN, StaffEndpoints::del);
        server.route("/staff/multi_del.php", LaowuServer.Access.LOGIN, StaffEndpoints::multiDel);
        server.route("/staff/edit.php", LaowuServer.Access.LOGIN, StaffEndpoints::edit);
        server.route("/worker/list.php", LaowuServer.Access.LOGIN, StaffEndpoints::workerList);
    }

    /** The rows start..start+num of the list (num 1..PAGE_MAX, default 20). */
    static <T> List<T> page(Request req, List<T> all) {
        int start = Math.max(0, intParam(req, "start", 0));
        int num = Math.min(PAGE_MAX, Math.max(1, intParam(req, "num", 20)));
        return new ArrayList<>(all.subList(Math.min(start, all.size()), Math.min(start + num, all.size())));
    }

    static int intParam(Request req, String name, int orElse) {
        try {
            return Integer.parseInt(req.param(name));
        } catch (NumberFormatException e) {
            return orElse;
        }
    }

    /**
     * start, num, keyword (optional: part of a name or mobile, any case). The owner sees the
     * pending applications first, then everyone sees the members, the creator first. total counts
     * all rows that match; each row carries the keyword as searchstr (the app marks it).
     */
    static Reply list(Request req) {
        Store.Company c = CompanyEndpoints.joined(req);
        if (c == null) return Reply.fail("您还没有加入公司");
        String keyword = req.param("keyword");
        List<Store.Staff> rows = new ArrayList<>();
        if (req.store.isOwner(req.staff, c)) rows.addAll(req.store.staffOf(c, 0));
        Store.Staff creator = req.store.staff(c.staffid);
        if (creator != null && creator.laowuid == c.laowuid && creator.state == 1) rows.add(creator);
        for (Store.Staff s : req.store.staffOf(c, 1)) {
            if (s != creator) rows.add(s);
        }
        String key = keyword.toLowerCase(Locale.ROOT);
        rows.removeIf(s -> !s.username.toLowerCase(Locale.ROOT).contains(key) && !s.mobile.contains(key));

        List<Map<String, Object>> staffList = new ArrayList<>();
        for (Store.Staff s : page(req, rows)) {
            Map<String, Object> m = Views.staff(req, s);
            m.put("searchstr", keyword);
            staffList.add(m);
        }
        return Reply.ok("").put("total", rows.size()).put("staffList", staffList);
    }

    /** The staff with that id when in the company in that state, else null. */
    static Store.Staff target(Request req, Store.Company c, String id, int state) {
        try {
            Store.Staff s = req.store.staff(Integer.parseInt(id.trim()));
            return s != null && s.laowuid == c.laowuid && s.state == state ? s : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** null when the company has room for one more member, else the refusal. */
    static Reply refuseWhenFull(Request req, Store.Company c) {
        if (req.store.staffNum(c) >= c.maxnum) return Reply.fail("成员已满" + c.maxnum + "人，无法再添加");
        return null;
    }

    /** What the owner does to one staff of the company. */
    interface Change {
        Reply apply(Store.Company c, Store.Staff s);
    }

    /**
     * The owner's change to the staff named by staffid, who must be in the company in that state
     * (else the refusal missing); the reply carries staffid.
     */
    static Reply change(Request req, int state, String missing, Change change) {
        Store.Company c = CompanyEndpoints.joined(req);
        Reply refused = CompanyEndpoints.refuseUnlessOwner(req, c);
        if (refused != null) return refused;
        Store.Staff s = target(req, c, req.param("staffid"), state);
        if (s == null) return Reply.fail(missing);
        Reply reply = change.apply(c, s);
        return reply.ret() == 1 ? reply.put("staffid", String.valueOf(s.staffid)) : reply;
    }

    /** Owner: staffid of a pending application. The applicant joins, if there is room. */
    static Reply agree(Request req) {
        return change(req, 0, "该申请不存在或已处理", (c, s) -> {
            Reply full = refuseWhenFull(req, c);
            if (full != null) return full;
            req.store.joinCompany(s, c, 1);
            return Reply.ok("已同意");
        });
    }

    /** Owner: staffid of a pending application, which is dropped. */
    static Reply refuse(Request req) {
        return change(req, 0, "该申请不存在或已处理", (c, s) -> {
            req.store.leaveCompany(s);
            return Reply.ok("已拒绝");
        });
    }

    /** Owner: staffid of a member other than the creator, who leaves the company. */
    static Reply del(Request req) {
        return change(req, 1, "该成员不存在", (c, s) -> {
            if (s.staffid == c.staffid) return Reply.fail("不能删除创建者");
            req.store.leaveCompany(s);
            return Reply.ok("已删除");
        });
    }

    /**
     * Owner: staffids, comma-joined members other than the creator. All leave, or none when one of
     * them may not; answers staffids as sent.
     */
    static Reply multiDel(Request req) {
        Store.Company c = CompanyEndpoints.joined(req);
        Reply refused = CompanyEndpoints.refuseUnlessOwner(req, c);
        if (refused != null) return refused;
        Set<Store.Staff> members = new LinkedHashSet<>();
        for (String id : req.param("staffids").split(",")) {
            if (id.trim().isEmpty()) continue;
            Store.Staff s = target(req, c, id, 1);
            if (s == null) return Reply.fail("成员不存在：" + id.trim());
            if (s.staffid == c.staffid) return Reply.fail("不能删除创建者");
            members.add(s);
        }
        if (members.isEmpty()) return Reply.fail("请选择要删除的成员");
        for (Store.Staff s : members) req.store.leaveCompany(s);
        return Reply.ok("已删除").put("staffids", req.param("staffids"));
    }

    /**
     * Owner: username, mobile. A mobile not yet signed up becomes a user (who sets a password
     * through the password reset) and a member; a user without a company, or who applied to this
     * one, becomes a member under their own name. Answers staffInfo.
     */
    static Reply edit(Request req) {
        Store.Company c = CompanyEndpoints.joined(req);
        Reply refused = CompanyEndpoints.refuseUnlessOwner(req, c);
        if (refused != null) return refused;
        String name = req.param("username");
        String mobile = req.param("mobile");
        if (name.isEmpty()) return Reply.fail("请输入姓名");
        if (name.length() > AccountEndpoints.NAME_MAX) return Reply.fail("姓名不能超过" + AccountEndpoints.NAME_MAX + "个字");
        if (!AccountEndpoints.MOBILE.matcher(mobile).matches()) return Reply.fail("请输入正确的手机号");
        Store.Staff s = req.store.staffByMobile(mobile);
        if (s != null && s.laowuid == c.laowuid && s.state == 1) return Reply.fail("该手机号已是本公司成员");
        if (s != null && s.laowuid != 0 && s.laowuid != c.laowuid) return Reply.fail("该手机号已加入或申请了其他公司");
        refused = refuseWhenFull(req, c);
        if (refused != null) return refused;
        if (s == null) s = req.store.addStaff(mobile, req.store.randomHex(16), name);
        req.store.joinCompany(s, c, 1);
        return Reply.ok("添加成功").put("staffInfo", Views.staff(req, s));
    }

    /** start, num: the company's workers, newest first; total counts them all. */
    static Reply workerList(Request req) {
        Store.Company c = CompanyEndpoints.joined(req);
        if (c == null) return Reply.fail("您还没有加入公司");
        List<Store.Worker> rows = new ArrayList<>();
        for (Store.Worker w : req.store.workers) {
            if (w.laowuid == c.laowuid) rows.add(0, w);
        }
        List<Map<String, Object>> workerList = new ArrayList<>();
        for (Store.Worker w : page(req, rows)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("laowuid", String.valueOf(w.laowuid));
            m.put("name", w.name);
            m.put("idcardno", w.idcardno);
            m.put("photoid", w.photoid);
            m.put("photourl", Views.photoUrl(req, w.photoid));
            m.put("ctime", w.ctime);
            workerList.add(m);
        }
        return Reply.ok("").put("total", rows.size()).put("workerList", workerList);
    }
}
