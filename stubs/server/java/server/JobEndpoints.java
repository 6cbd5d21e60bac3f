// The working replacement of the app's HTTP server, for runs and tests on this machine: the jobs a
// company posts for each day (/job/*), the form-text helpers the job screens call (/form/*) and the
// company's catalog head and tail (/laowu/setting*.php).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The job area; every endpoint needs a session and a member of a verified company (state 1). Jobs
 * belong to the company and one day ("yyyy-MM-dd"); names are unique within a day unless the user
 * confirms (force=1).
 */
public class JobEndpoints implements LaowuServer.Area {

    static final int NAME_MAX = 30;

    @Override
    public void register(LaowuServer server) {
        server.route("/job/list.php", LaowuServer.Access.LOGIN, JobEndpoints::list);
        server.route("/job/info.php", LaowuServer.Access.LOGIN, JobEndpoints::info);
        server.route("/job/new.php", LaowuServer.Access.LOGIN, JobEndpoints::add);
        server.route("/job/edit.php", LaowuServer.Access.LOGIN, JobEndpoints::edit);
        server.route("/job/del.php", LaowuServer.Access.LOGIN, JobEndpoints::del);
        server.route("/job/copy.php", LaowuServer.Access.LOGIN, JobEndpoints::copy);
        server.route("/job/copy_date.php", LaowuServer.Access.LOGIN, JobEndpoints::copyDate);
        server.route("/job/catalog.php", LaowuServer.Access.LOGIN, JobEndpoints::catalog);
        server.route("/form/parse.php", LaowuServer.Access.LOGIN, JobEndpoints::parse);
        server.route("/form/format.php", LaowuServer.Access.LOGIN, JobEndpoints::format);
        server.route("/form/multi_parse.php", LaowuServer.Access.LOGIN, JobEndpoints::multiParse);
        server.route("/laowu/setting.php", LaowuServer.Access.LOGIN, JobEndpoints::setting);
        server.route("/laowu/setting_edit.php", LaowuServer.Access.LOGIN, JobEndpoints::settingEdit);
    }

    /** The staff's verified company, or null. */
    static Store.Company company(Request req) {
        Store.Company c = CompanyEndpoints.joined(req);
        return c != null && c.state == 1 ? c : null;
    }

    static Reply noCompany() {
        return Reply.fail("请先加入已审核通过的公司");
    }

    /** The day "yyyy-MM-dd" as given, or null when it is not one. */
    static String day(String text) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        f.setLenient(false);
        try {
            return f.format(f.parse(text));
        } catch (ParseException e) {
            return null;
        }
    }

    /** The job of the company named by the parameter jobid, or null. */
    static Store.Job job(Request req, Store.Company c) {
        Store.Job j;
        try {
            j = req.store.job(Integer.parseInt(req.param("jobid")));
        } catch (NumberFormatException e) {
            return null;
        }
        return j != null && j.laowuid == c.laowuid ? j : null;
    }

    /** model.Job; searchstr is the keyword the list was filtered by (the app highlights it). */
    static Map<String, Object> view(Store.Job j, String searchstr) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("jobid", String.valueOf(j.jobid));
        m.put("laowuid", String.valueOf(j.laowuid));
        m.put("staffid", String.valueOf(j.staffid));
        m.put("estaffid", String.valueOf(j.estaffid));
        m.put("name", j.name);
        m.put("forminfo", j.forminfo);
        m.put("day", j.day);
        m.put("ctime", j.ctime);
        m.put("etime", j.etime);
        m.put("timestr", j.day + "，" + j.etime.substring(11, 16) + "更新");
        m.put("searchstr", searchstr);
        return m;
    }

    /** null when the name is acceptable, else the refusal. */
    static String checkName(String name) {
        if (name.isEmpty()) return "请输入岗位名称";
        if (name.length() > NAME_MAX) return "岗位名称不能超过" + NAME_MAX + "个字";
        return null;
    }

    /** The names of the day's other jobs (not except) that are among names. */
    static Set<String> clashes(Request req, Store.Company c, String day, List<String> names, Store.Job except) {
        Set<String> found = new LinkedHashSet<>();
        for (Store.Job j : req.store.jobsOf(c, day)) {
            if (j != except && names.contains(j.name)) found.add(j.name);
        }
        return found;
    }

    /**
     * date "yyyy-MM-dd", keyword (optional), start, num (default 20): the day's jobs whose name or
     * form text holds the keyword (ignoring case), in the order added. Answers total (all matches)
     * and jobList (the page).
     */
    static Reply list(Request req) {
        Store.Company c = company(req);
        if (c == null) return noCompany();
        String day = day(req.param("date"));
        if (day == null) return Reply.fail("日期不正确");
        String keyword = req.param("keyword").toLowerCase(Locale.ROOT);
        List<Store.Job> found = new ArrayList<>();
        for (Store.Job j : req.store.jobsOf(c, day)) {
            if (j.name.toLowerCase(Locale.ROOT).contains(keyword)
                    || j.forminfo.toLowerCase(Locale.ROOT).contains(keyword)) {
                found.add(j);
            }
        }
        int start = Math.max(0, StaffEndpoints.intParam(req, "start", 0));
        int num = StaffEndpoints.intParam(req, "num", 20);
        if (num <= 0) num = 20;
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = start; i < found.size() && i < start + num; i++) {
            page.add(view(found.get(i), req.param("keyword")));
        }
        return Reply.ok("").put("total", found.size()).put("jobList", page);
    }

    /** jobid: jobInfo. */
    static Reply info(Request req) {
        Store.Company c = company(req);
        if (c == null) return noCompany();
        Store.Job j = job(req, c);
        if (j == null) return Reply.fail("岗位不存在");
        return Reply.ok("").put("jobInfo", view(j, ""));
    }

    /**
     * datas (JSON array of {name, forminfo}), date (optional, default today; not before today),
     * force: adds the jobs to the day. Unless force is "1", a name already on that day (or twice
     * in datas) refuses all with reason "has added" and the clashing names ("、"-joined) as message.
     */
    static Reply add(Request req) {
        Store.Company c = company(req);
        if (c == null) return noCompany();
        String day = req.param("date").isEmpty() ? Store.today() : day(req.param("date"));
        if (day == null) return Reply.fail("日期不正确");
        if (day.compareTo(Store.today()) < 0) return Reply.fail("不能添加今天以前的岗位");
        JsonArray datas;
        try {
            JsonElement e = JsonParser.parseString(req.raw("datas"));
            datas = e.isJsonArray() ? e.getAsJsonArray() : null;
        } catch (RuntimeException e) {
            datas = null;
        }
        if (datas == null || datas.size() == 0) return Reply.fail("请输入岗位内容");
        List<String> names = new ArrayList<>();
        List<String> forms = new ArrayList<>();
        Set<String> twice = new LinkedHashSet<>();
        for (JsonElement e : datas) {
            JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            String name = o.has("name") ? o.get("name").getAsString().trim() : "";
            String bad = checkName(name);
            if (bad != null) return Reply.fail(bad);
            if (names.contains(name)) twice.add(name);
            names.add(name);
            forms.add(o.has("forminfo") ? o.get("forminfo").getAsString() : "");
        }
        if (!"1".equals(req.param("force"))) {
            Set<String> clash = clashes(req, c, day, names, null);
            clash.addAll(twice);
            if (!clash.isEmpty()) {
                return Reply.fail(String.join("、", clash)).put("reason", "has added");
            }
        }
        for (int i = 0; i < names.size(); i++) {
            req.store.addJob(c, req.staff, day, names.get(i), forms.get(i));
        }
        return Reply.ok("发布成功").put("total", names.size());
    }

    /**
     * jobid, name, forminfo, force: changes the job. A name another job of the same day has
     * refuses with reason "has added" and that name, unless force is "1": then the two merge,
     * the other job is deleted and its id answered as delJobid. Answers jobInfo.
     */
    static Reply edit(Request req) {
        Store.Company c = company(req);
        if (c == null) return noCompany();
        Store.Job j = job(req, c);
        if (j == null) return Reply.fail("岗位不存在");
        String name = req.param("name");
        String bad = checkName(name);
        if (bad != null) return Reply.fail(bad);
        Store.Job other = null;
        for (Store.Job o : req.store.jobsOf(c, j.day)) {
            if (o != j && o.name.equals(name)) other = o;
        }
        if (other != null && !"1".equals(req.param("force"))) {
            return Reply.fail(name).put("reason", "has added");
        }
        j.name = name;
        j.forminfo = req.raw("forminfo");
        j.estaffid = req.staff.staffid;
        j.etime = Store.now();
        Reply reply = Reply.ok("修改成功").put("jobInfo", view(j, ""));
        if (other != null) {
            req.store.jobs.remove(other);
            reply.put("delJobid", String.valueOf(other.jobid));
        }
        return reply;
    }

    /** jobid: deletes the job; answers jobid. */
    static Reply del(Request req) {
        Store.Company c = company(req);
        if (c == null) return noCompany();
        Store.Job j = job(req, c);
        if (j == null) return Reply.fail("岗位不存在");
        req.store.jobs.remove(j);
        return Reply.ok("删除成功").put("jobid", String.valueOf(j.jobid));
    }

    /** jobid: copies a job of a day before today to today. */
    static Reply copy(Request req) {
        Store.Company c = company(req);
        if (c == null) return noCompany();
        Store.Job j = job(req, c);
        if (j == null) return Reply.fail("岗位不存在");
        if (j.day.compareTo(Store.today()) >= 0) return Reply.fail("只能复制今天以前的岗位");
        req.store.addJob(c, req.staff, Store.today(), j.name, j.forminfo);
        return Reply.ok("复制成功");
    }

    /** date: copies every job of that day (before today) to today; answers total. */
    static Reply copyDate(Request req) {
        Store.Company c = company(req);
        if (c == null) return noCompany();
        String day = day(req.param("date"));
        if (day == null) return Reply.fail("日期不正确");
        if (day.compareTo(Store.today()) >= 0) return Reply.fail("只能复制今天以前的岗位");
        List<Store.Job> from = req.store.jobsOf(c, day);
        if (from.isEmpty()) return Reply.fail("该日没有岗位");
        for (Store.Job j : from) {
            req.store.addJob(c, req.staff, Store.today(), j.name, j.forminfo);
        }
        return Reply.ok("复制成功").put("total", from.size());
    }

    /**
     * date: catalog, the day's job names one a line numbered "1、name", with the company's catalog
     * head as the first line and its tail as the last (each left out when empty).
     */
    static Reply catalog(Request req) {
        Store.Company c = company(req);
        if (c == null) return noCompany();
        String day = day(req.param("date"));
        if (day == null) return Reply.fail("日期不正确");
        List<String> lines = new ArrayList<>();
        if (!c.cataloghead.isEmpty()) lines.add(c.cataloghead);
        int n = 0;
        for (Store.Job j : req.store.jobsOf(c, day)) {
            lines.add(++n + "、" + j.name);
        }
        if (!c.catalogtail.isEmpty()) lines.add(c.catalogtail);
        return Reply.ok("").put("catalog", String.join("\n", lines)).put("total", n);
    }

    /** The form's lines, each trimmed, blank ones dropped. */
    static List<String> lines(String content) {
        List<String> lines = new ArrayList<>();
        for (String line : content.split("\r?\n")) {
            if (!line.trim().isEmpty()) lines.add(line.trim());
        }
        return lines;
    }

    /**
     * content, index (echoed, multi new): the job's name is the form's first non-blank line, trimmed,
     * without a leading "岗位：" style label (text up to a full- or half-width colon when that is
     * short), cut to 30 characters.
     */
    static Reply parse(Request req) {
        List<String> lines = lines(req.raw("content"));
        if (lines.isEmpty()) return Reply.fail("请先粘贴岗位内容");
        return Reply.ok("").put("name", nameOf(lines)).put("index", StaffEndpoints.intParam(req, "index", 0));
    }

    /** The name /form/parse.php takes from the form's non-blank lines (at least one). */
    static String nameOf(List<String> lines) {
        String name = lines.get(0);
        int colon = Math.max(name.indexOf('：'), name.indexOf(':'));
        if (colon >= 0 && colon <= 4 && colon < name.length() - 1) name = name.substring(colon + 1).trim();
        return name.length() > NAME_MAX ? name.substring(0, NAME_MAX) : name;
    }

    /**
     * content, date, jobid, index (echoed): formatText, the form with every line trimmed and blank
     * lines dropped.
     */
    static Reply format(Request req) {
        List<String> lines = lines(req.raw("content"));
        if (lines.isEmpty()) return Reply.fail("请先粘贴岗位内容");
        return Reply.ok("").put("formatText", String.join("\n", lines))
                .put("index", StaffEndpoints.intParam(req, "index", 0));
    }

    /**
     * content, split (the separator text): result, one {forminfo, name} a non-blank piece (name as
     * /form/parse.php takes it); fewer than two pieces are refused.
     */
    static Reply multiParse(Request req) {
        String split = req.raw("split");
        if (split.isEmpty()) return Reply.fail("缺少分隔符");
        List<Map<String, Object>> result = new ArrayList<>();
        for (String piece : req.raw("content").split(java.util.regex.Pattern.quote(split), -1)) {
            List<String> lines = lines(piece);
            if (lines.isEmpty()) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("forminfo", String.join("\n", lines));
            m.put("name", nameOf(lines));
            result.add(m);
        }
        if (result.size() < 2) return Reply.fail("请在岗位之间插入分隔符，至少分成2个");
        return Reply.ok("").put("result", result);
    }

    /** setting: the company's cataloghead and catalogtail. */
    static Reply setting(Request req) {
        Store.Company c = company(req);
        if (c == null) return noCompany();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cataloghead", c.cataloghead);
        m.put("catalogtail", c.catalogtail);
        return Reply.ok("").put("setting", m);
    }

    /** head, tail: the company's catalog head and tail (either may be empty). */
    static Reply settingEdit(Request req) {
        Store.Company c = company(req);
        if (c == null) return noCompany();
        c.cataloghead = req.param("head");
        c.catalogtail = req.param("tail");
        return Reply.ok("保存成功");
    }
}
