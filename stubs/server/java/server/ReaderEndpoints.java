// The working replacement of the app's HTTP server, for runs and tests on this machine: the ID-card
// intake of the "add orders" and "set channel" screens (/worker/idcard_upload.php, /order/add.php,
// /order/channel_edit.php, and the add-orders screen's photo order /order/photos_add.php).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ID-card area; every endpoint needs a session and a member of a verified company (state 1).
 * A card is checked against the company's own blacklist; other companies' entries are told only
 * by their count, never by company, reason or record.
 */
public class ReaderEndpoints implements LaowuServer.Area {

    @Override
    public void register(LaowuServer server) {
        server.route("/worker/idcard_upload.php", LaowuServer.Access.LOGIN, ReaderEndpoints::idcardUpload);
        server.route("/order/add.php", LaowuServer.Access.LOGIN, ReaderEndpoints::add);
        server.route("/order/channel_edit.php", LaowuServer.Access.LOGIN, ReaderEndpoints::channelEdit);
        server.route("/order/photos_add.php", LaowuServer.Access.LOGIN, ReaderEndpoints::photosAdd);
    }

    /**
     * An 18-character ID number with a valid birth date and check digit (the app's t.isIdCardNo).
     */
    static boolean validIdcardno(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return false;
        if (JobEndpoints.day(id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14)) == null) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return Character.toUpperCase(id.charAt(17)) == "10X98765432".charAt(sum % 11);
    }

    /** The company's record of the worker (any case of the check digit), or null. */
    static Store.Worker worker(Request req, Store.Company c, String idcardno) {
        for (Store.Worker w : req.store.workers) {
            if (w.laowuid == c.laowuid && w.idcardno.equalsIgnoreCase(idcardno)) return w;
        }
        return null;
    }

    /** The company's newest order of the worker for the day, or null. */
    static Store.Order dayOrder(Request req, Store.Company c, String day, String idcardno) {
        Store.Order found = null;
        for (Store.Order o : req.store.ordersOf(c, day)) {
            if (o.idcardno.equalsIgnoreCase(idcardno)) found = o;
        }
        return found;
    }

    /** "" when no other company has the worker on its blacklist, else how many have. */
    static String othersTip(Request req, Store.Company c, String idcardno) {
        int n = 0;
        for (String key : req.store.blacklist.keySet()) {
            int bar = key.indexOf('|');
            if (key.substring(bar + 1).equalsIgnoreCase(idcardno) && !key.substring(0, bar).equals(String.valueOf(c.laowuid))) n++;
        }
        return n == 0 ? "" : "已被其他" + n + "家公司列入黑名单";
    }

    /**
     * idcardno, name, and from a card read gender, nation, birthday, address, issuingorgan,
     * validtime, transparent and the photo part uploadimg (multipart) or a form of the two: keeps
     * the company's record of the worker up to date. Answers idcardno exactly as sent,
     * isBlacklist (the company's own), blacklistTip (the own reason, else the count of other
     * companies), orderInfo (the worker's order of today, "" when none).
     */
    static Reply idcardUpload(Request req) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return JobEndpoints.noCompany();
        String idcardno = req.raw("idcardno");
        String name = req.param("name");
        if (!validIdcardno(idcardno)) return Reply.fail("身份证号不正确");
        if (name.isEmpty() || name.length() > OrderEndpoints.TEXT_MAX) return Reply.fail("姓名不正确");
        String bad = CompanyEndpoints.checkImage(req);
        if (bad != null) return Reply.fail(bad);
        Store.Worker w = worker(req, c, idcardno);
        if (w == null) w = req.store.addWorker(c, name, idcardno);
        w.name = name;
        if (req.has("gender")) {
            w.gender = req.param("gender");
            w.nation = req.param("nation");
            w.birthday = req.param("birthday");
            w.address = req.param("address");
            w.issuingorgan = req.param("issuingorgan");
            w.validtime = req.param("validtime");
        }
        Store.Photo photo = CompanyEndpoints.keepImage(req);
        if (photo != null) w.photoid = photo.photoid;
        String reason = req.store.blacklistReason(c, w.idcardno);
        Store.Order today = dayOrder(req, c, Store.today(), idcardno);
        return Reply.ok("").put("idcardno", idcardno)
                .put("isBlacklist", reason != null)
                .put("blacklistTip", reason != null ? OrderEndpoints.blacklistTip(reason) : othersTip(req, c, idcardno))
                .put("orderInfo", today == null ? "" : OrderEndpoints.view(req, c, today, ""));
    }

    /** The idcards parameter, a JSON array of {idcardno, name, src}; null when it is not one or a card is bad. */
    static List<JsonObject> cards(Request req) {
        List<JsonObject> cards = new ArrayList<>();
        try {
            JsonElement e = JsonParser.parseString(req.raw("idcards"));
            if (!e.isJsonArray()) return null;
            for (JsonElement card : (JsonArray) e) {
                JsonObject o = card.getAsJsonObject();
                if (!o.has("idcardno") || !validIdcardno(o.get("idcardno").getAsString())
                        || !o.has("name") || o.get("name").getAsString().trim().isEmpty()) return null;
                cards.add(o);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return cards;
    }

    static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString().trim() : "";
    }

    /**
     * job, feedesc, supplier, channel (optional), date, idcards, force: adds an order of the day
     * for each card. Unless force is "1", a worker who already has an order of the day is
     * refused with reason "has added" and the names in message. Answers date and num.
     */
    static Reply add(Request req) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return JobEndpoints.noCompany();
        String day = JobEndpoints.day(req.param("date"));
        if (day == null) return Reply.fail("日期不正确");
        for (String f : new String[]{"job", "feedesc", "supplier", "channel"}) {
            if (req.param(f).length() > OrderEndpoints.TEXT_MAX) return Reply.fail("内容不能超过" + OrderEndpoints.TEXT_MAX + "个字");
        }
        List<JsonObject> cards = cards(req);
        if (cards == null) return Reply.fail("身份证信息不正确");
        if (cards.isEmpty()) return Reply.fail("请先刷身份证或录入工人");
        List<String> added = new ArrayList<>();
        for (JsonObject card : cards) {
            if (dayOrder(req, c, day, text(card, "idcardno")) != null) added.add(text(card, "name"));
        }
        if (!added.isEmpty() && !"1".equals(req.param("force"))) {
            return Reply.fail(String.join("、", added)).put("reason", "has added");
        }
        for (JsonObject card : cards) {
            String idcardno = text(card, "idcardno");
            Store.Order o = req.store.addOrder(c, req.staff, day, text(card, "name"), idcardno, req.param("job"));
            o.feedesc = req.param("feedesc");
            o.supplier = req.param("supplier");
            o.channel = req.param("channel");
            o.src = text(card, "src").matches("[34]") ? Integer.parseInt(text(card, "src")) : 0;
            Store.Worker w = worker(req, c, idcardno);
            o.gender = w != null && w.gender.equals("2") ? 2 : 1;
        }
        return Reply.ok("提交成功").put("date", day).put("num", cards.size());
    }

    /**
     * channel, idcards, force: sets the channel of the workers' orders of today. Unless force is
     * "1", workers without an order today are refused with reason "not added" and the names in
     * message; with it they are passed over. Answers channel and num (orders changed).
     */
    static Reply channelEdit(Request req) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return JobEndpoints.noCompany();
        String channel = req.param("channel");
        if (channel.isEmpty()) return Reply.fail("请输入渠道");
        if (channel.length() > OrderEndpoints.TEXT_MAX) return Reply.fail("渠道不能超过" + OrderEndpoints.TEXT_MAX + "个字");
        List<JsonObject> cards = cards(req);
        if (cards == null) return Reply.fail("身份证信息不正确");
        if (cards.isEmpty()) return Reply.fail("请先刷身份证或录入工人");
        String day = Store.today();
        Map<String, List<Store.Order>> orders = new LinkedHashMap<>();
        List<String> missing = new ArrayList<>();
        for (JsonObject card : cards) {
            List<Store.Order> list = new ArrayList<>();
            for (Store.Order o : req.store.ordersOf(c, day)) {
                if (o.idcardno.equalsIgnoreCase(text(card, "idcardno"))) list.add(o);
            }
            if (list.isEmpty()) missing.add(text(card, "name"));
            orders.put(text(card, "idcardno"), list);
        }
        if (!missing.isEmpty() && !"1".equals(req.param("force"))) {
            return Reply.fail(String.join("、", missing)).put("reason", "not added");
        }
        int num = 0;
        for (List<Store.Order> list : orders.values()) {
            for (Store.Order o : list) {
                o.channel = channel;
                num++;
            }
        }
        return Reply.ok("修改成功").put("channel", channel).put("num", num);
    }

    /**
     * photoids (comma-joined, at least one, each uploaded by me through /order/photo_upload.php and
     * in no other photo order), job, feedesc, supplier, channel (optional), date: adds my photo
     * order of the day with those fields filled in. Answers date and porderid.
     */
    static Reply photosAdd(Request req) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return JobEndpoints.noCompany();
        String day = JobEndpoints.day(req.param("date"));
        if (day == null) return Reply.fail("日期不正确");
        for (String f : new String[]{"job", "feedesc", "supplier", "channel"}) {
            if (req.param(f).length() > OrderEndpoints.TEXT_MAX) return Reply.fail("内容不能超过" + OrderEndpoints.TEXT_MAX + "个字");
        }
        List<Integer> ids = PhotoOrderEndpoints.photoids(req);
        if (ids == null || ids.isEmpty()) return Reply.fail("请添加照片");
        for (int id : ids) {
            if (!Integer.valueOf(req.staff.staffid).equals(req.store.photoOrderUploads.get(id))) return Reply.fail("照片不存在");
            for (Store.PhotoOrder o : req.store.photoOrders) {
                if (o.photoids.contains(id)) return Reply.fail("照片已在其他拍照单中");
            }
        }
        Store.PhotoOrder o = req.store.addPhotoOrder(c, req.staff, day, "", ids);
        o.job = req.param("job");
        o.feedesc = req.param("feedesc");
        o.supplier = req.param("supplier");
        o.channel = req.param("channel");
        return Reply.ok("提交成功").put("date", day).put("porderid", String.valueOf(o.porderid));
    }
}
