// The working replacement of the app's HTTP server, for runs and tests on this machine: the JSON
// shapes of a staff and a company, with the field names the app reads (staffInfo, laowuInfo and the
// Gson models com.galvabex.laowu.model.Staff and Laowu).
package server;

import java.util.LinkedHashMap;
import java.util.Map;

/** Builds the objects shared by several endpoints. */
public final class Views {

    private Views() {
    }

    /** This server's URL of a photo, "" when there is none. */
    public static String photoUrl(Request req, int photoid) {
        Store.Photo p = req.store.photo(photoid);
        if (p == null) return "";
        return req.url("/photo/" + photoid + (p.contentType.contains("png") ? ".png" : ".jpg"));
    }

    /** staffInfo (login, my/info) and model.Staff. */
    public static Map<String, Object> staff(Request req, Store.Staff s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("staffid", String.valueOf(s.staffid));
        m.put("laowuid", s.laowuid);
        m.put("username", s.username);
        m.put("mobile", s.mobile);
        m.put("state", s.laowuid == 0 ? -1 : s.state);
        m.put("photoid", s.photoid);
        m.put("photourl", photoUrl(req, s.photoid));
        m.put("ctime", s.ctime);
        m.put("ctimestr", s.ctime.substring(0, 10));
        Store.Company c = req.store.companyOf(s);
        m.put("creator", req.store.isOwner(s, c));
        return m;
    }

    /** laowuInfo (login, my/info) and model.Laowu. */
    public static Map<String, Object> company(Request req, Store.Company c) {
        Store.Staff owner = req.store.staff(c.staffid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("laowuid", c.laowuid);
        m.put("name", c.name);
        m.put("mobile", owner == null ? "" : owner.mobile);
        m.put("staffid", String.valueOf(c.staffid));
        m.put("state", c.state);
        m.put("statestr", stateText(c.state));
        m.put("maxnum", c.maxnum);
        m.put("staffnum", req.store.staffNum(c));
        m.put("vipdate", c.vipdate);
        m.put("ctime", c.ctime);
        m.put("logophotoid", c.logophotoid);
        m.put("logophotourl", photoUrl(req, c.logophotoid));
        m.put("certphotoid", c.certphotoid);
        m.put("certphotourl", photoUrl(req, c.certphotoid));
        return m;
    }

    public static String stateText(int state) {
        switch (state) {
            case 0: return "审核中";
            case 1: return "正常";
            case 2: return "请重新上传证件";
            default: return "";
        }
    }

    /**
     * The fields every signed-in reply of the account area carries beside staffInfo: laowuInfo when
     * the staff has a company, applyStaffNum (the owner's pending applications, else 0), beta.
     */
    public static Reply withCompany(Request req, Reply reply, Store.Staff s) {
        Store.Company c = req.store.companyOf(s);
        if (c != null) reply.put("laowuInfo", company(req, c));
        reply.put("applyStaffNum", req.store.isOwner(s, c) ? req.store.applyNum(c) : 0);
        reply.put("beta", c == null ? 0 : c.beta);
        return reply;
    }
}
