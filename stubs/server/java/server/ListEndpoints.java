// The working replacement of the app's HTTP server, for runs and tests on this machine: the lists
// a company keeps beside its orders (suppliers, channels, areas, job types, job tags).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * /supplier/, /channel/, /area/ and the /job/ type and tag lists. Every endpoint needs a session
 * and a company the staff has joined and that is verified; each company has its own rows. Lists
 * page with start and num, narrow to rows holding the keyword and answer total; a name is
 * required and unique within its list; unknown ids are refused. Job type 0 is built in: it is
 * listed first and can be neither renamed nor deleted.
 */
public class ListEndpoints implements LaowuServer.Area {

    static final int NAME_MAX = 30;
    static final String BUILT_IN_TYPE = "默认";

    /** One kind of list: its store kind, the id field, the list and info fields, what it is called. */
    static final class Kind {
        final String kind, idField, listField, infoField, noun;
        /** Suppliers and channels also have a contact (required) and a mobile (optional). */
        final boolean contacts;

        Kind(String kind, String idField, String listField, String infoField, String noun, boolean contacts) {
            this.kind = kind;
            this.idField = idField;
            this.listField = listField;
            this.infoField = infoField;
            this.noun = noun;
            this.contacts = contacts;
        }
    }

    static final Kind SUPPLIER = new Kind("supplier", "supplierid", "supplierList", "supplierInfo", "供应商", true);
    static final Kind CHANNEL = new Kind("channel", "channelid", "channelList", "channelInfo", "渠道", true);
    static final Kind AREA = new Kind("area", "areaid", "areaList", "areaInfo", "区域", false);
    static final Kind TYPE = new Kind("jobtype", "type", "typeList", "typeInfo", "类型", false);
    static final Kind TAG = new Kind("jobtag", "tagid", "tagList", "tagInfo", "标签", false);

    @Override
    public void register(LaowuServer server) {
        for (Kind k : new Kind[] {SUPPLIER, CHANNEL, AREA}) {
            server.route("/" + k.kind + "/list.php", LaowuServer.Access.LOGIN, req -> list(req, k));
            server.route("/" + k.kind + "/edit.php", LaowuServer.Access.LOGIN, req -> edit(req, k));
            server.route("/" + k.kind + "/del.php", LaowuServer.Access.LOGIN, req -> del(req, k));
        }
        server.route("/supplier/info.php", LaowuServer.Access.LOGIN, req -> info(req, SUPPLIER));
        server.route("/channel/info.php", LaowuServer.Access.LOGIN, req -> info(req, CHANNEL));
        server.route("/job/type_list.php", LaowuServer.Access.LOGIN, req -> list(req, TYPE));
        server.route("/job/type_edit.php", LaowuServer.Access.LOGIN, req -> edit(req, TYPE));
        server.route("/job/type_del.php", LaowuServer.Access.LOGIN, req -> del(req, TYPE));
        server.route("/job/tag_list.php", LaowuServer.Access.LOGIN, req -> list(req, TAG));
        server.route("/job/tag_edit.php", LaowuServer.Access.LOGIN, req -> edit(req, TAG));
        server.route("/job/tag_del.php", LaowuServer.Access.LOGIN, req -> del(req, TAG));
    }

    /** The staff's company when joined and verified, else null (refusal from gate). */
    static Store.Company company(Request req) {
        Store.Company c = CompanyEndpoints.joined(req);
        return c != null && c.state == 1 ? c : null;
    }

    static Reply gate(Request req) {
        Store.Company c = CompanyEndpoints.joined(req);
        if (c == null) return Reply.fail("您还没有加入公司");
        return Reply.fail("公司尚未通过审核");
    }

    /** The row as the app's model reads it (Supplier, Channel, Area, Type, TagItem). */
    static Map<String, Object> view(Kind k, Store.Item item, String keyword) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (k == TYPE) {
            m.put("type", item.id);
        } else {
            m.put(k.idField, String.valueOf(item.id));
        }
        m.put("laowuid", String.valueOf(item.laowuid));
        m.put("name", item.name);
        if (k.contacts) {
            m.put("contact", item.contact);
            m.put("mobile", item.mobile);
        }
        m.put("searchstr", keyword);
        m.put("ctime", item.ctime);
        m.put("ctimestr", item.ctime.substring(0, 10));
        return m;
    }

    /** The company's rows of the kind, job type 0 first. */
    static List<Store.Item> rows(Request req, Store.Company c, Kind k) {
        List<Store.Item> rows = new ArrayList<>();
        if (k == TYPE) {
            Store.Item builtIn = new Store.Item();
            builtIn.laowuid = c.laowuid;
            builtIn.name = BUILT_IN_TYPE;
            builtIn.ctime = c.ctime;
            rows.add(builtIn);
        }
        rows.addAll(req.store.items(c, k.kind));
        return rows;
    }

    /**
     * start, num, keyword (optional: part of the name, any case; for suppliers and channels also
     * of the contact or mobile, which their rows mark too). Each row carries the keyword as searchstr.
     */
    static Reply list(Request req, Kind k) {
        Store.Company c = company(req);
        if (c == null) return gate(req);
        String keyword = req.param("keyword");
        String key = keyword.toLowerCase(Locale.ROOT);
        List<Store.Item> rows = rows(req, c, k);
        rows.removeIf(i -> !i.name.toLowerCase(Locale.ROOT).contains(key)
                && !(k.contacts && (i.contact.toLowerCase(Locale.ROOT).contains(key) || i.mobile.contains(key))));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Item i : StaffEndpoints.page(req, rows)) list.add(view(k, i, keyword));
        return Reply.ok("").put("total", rows.size()).put(k.listField, list);
    }

    /** The company's row named by the id parameter, or null. */
    static Store.Item target(Request req, Store.Company c, Kind k) {
        try {
            return req.store.item(c, k.kind, Integer.parseInt(req.param(k.idField)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** supplierid or channelid. */
    static Reply info(Request req, Kind k) {
        Store.Company c = company(req);
        if (c == null) return gate(req);
        Store.Item item = target(req, c, k);
        if (item == null) return Reply.fail("该" + k.noun + "不存在");
        return Reply.ok("").put(k.infoField, view(k, item, ""));
    }

    /**
     * name (and for suppliers and channels contact and mobile); with the id parameter the row is
     * renamed, without it a row is added. The edited row comes back in the info field.
     */
    static Reply edit(Request req, Kind k) {
        Store.Company c = company(req);
        if (c == null) return gate(req);
        boolean isNew = req.param(k.idField).isEmpty();
        Store.Item item = null;
        if (!isNew) {
            if (k == TYPE && req.param("type").equals("0")) return Reply.fail("默认类型不能修改");
            item = target(req, c, k);
            if (item == null) return Reply.fail("该" + k.noun + "不存在");
        }
        String name = req.param("name");
        if (name.isEmpty()) return Reply.fail("请输入" + k.noun + "名称");
        if (name.length() > NAME_MAX) return Reply.fail(k.noun + "名称不能超过" + NAME_MAX + "个字");
        for (Store.Item other : rows(req, c, k)) {
            if (other != item && other.name.equals(name)) return Reply.fail(k.noun + "“" + name + "”已存在");
        }
        String contact = req.param("contact");
        String mobile = req.param("mobile");
        if (k.contacts) {
            if (contact.isEmpty()) return Reply.fail("请输入联系人");
            if (!mobile.isEmpty() && !mobile.matches("1\\d{10}")) return Reply.fail("手机号格式不正确");
        }
        if (isNew) item = req.store.addItem(c, k.kind, name);
        item.name = name;
        if (k.contacts) {
            item.contact = contact;
            item.mobile = mobile;
        }
        return Reply.ok(isNew ? "添加成功" : "修改成功").put(k.infoField, view(k, item, ""));
    }

    /** The id parameter; the reply carries it back. */
    static Reply del(Request req, Kind k) {
        Store.Company c = company(req);
        if (c == null) return gate(req);
        if (k == TYPE && req.param("type").equals("0")) return Reply.fail("默认类型不能删除");
        Store.Item item = target(req, c, k);
        if (item == null) return Reply.fail("该" + k.noun + "不存在");
        req.store.removeItem(item);
        Reply reply = Reply.ok("删除成功");
        return k == TYPE ? reply.put("type", item.id) : reply.put(k.idField, String.valueOf(item.id));
    }
}
