// The working replacement of the app's HTTP server, for runs and tests on this machine: the photo
// orders of the photo-orders tab (/order/photos_*.php, /order/photo_upload.php).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The photo-order area; every endpoint needs a session and a member of a verified company
 * (state 1), and sees only that company's photo orders. A photo order is a staff's photos of one
 * day with a note; only its author deletes it.
 */
public class PhotoOrderEndpoints implements LaowuServer.Area {

    static final int INFO_MAX = 500;

    @Override
    public void register(LaowuServer server) {
        server.route("/order/photos_list.php", LaowuServer.Access.LOGIN, PhotoOrderEndpoints::list);
        server.route("/order/photo_upload.php", LaowuServer.Access.LOGIN, PhotoOrderEndpoints::upload);
        server.route("/order/photos_new.php", LaowuServer.Access.LOGIN, PhotoOrderEndpoints::add);
        server.route("/order/photos_del.php", LaowuServer.Access.LOGIN, PhotoOrderEndpoints::del);
        server.route("/order/photos_info.php", LaowuServer.Access.LOGIN, PhotoOrderEndpoints::info);
        server.route("/order/photos_edit.php", LaowuServer.Access.LOGIN, PhotoOrderEndpoints::edit);
    }

    /** The company's photo order named by the parameter porderid, or null. */
    static Store.PhotoOrder order(Request req, Store.Company c) {
        Store.PhotoOrder o;
        try {
            o = req.store.photoOrder(Integer.parseInt(req.param("porderid")));
        } catch (NumberFormatException e) {
            return null;
        }
        return o != null && o.laowuid == c.laowuid ? o : null;
    }

    /** The ids of the comma-joined parameter photoids, or null when one is not a number. */
    static List<Integer> photoids(Request req) {
        List<Integer> ids = new ArrayList<>();
        for (String id : req.param("photoids").split(",")) {
            if (id.trim().isEmpty()) continue;
            try {
                ids.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return ids;
    }

    /** model.Photo */
    static Map<String, Object> photo(Request req, int photoid) {
        Store.Photo p = req.store.photo(photoid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("photoid", String.valueOf(photoid));
        m.put("photourl", Views.photoUrl(req, photoid));
        m.put("photourl2", Views.photoUrl(req, photoid));
        int[] size = p == null ? new int[2] : size(p.bytes);
        m.put("width", size[0]);
        m.put("height", size[1]);
        return m;
    }

    /** Width and height of a PNG or baseline/progressive JPEG, 0 and 0 when unknown. */
    static int[] size(byte[] b) {
        if (b.length > 24 && (b[0] & 0xff) == 0x89 && b[1] == 'P') {
            return new int[] {int32(b, 16), int32(b, 20)};
        }
        for (int i = 2; i + 9 < b.length; ) {
            if ((b[i] & 0xff) != 0xff) break;
            int marker = b[i + 1] & 0xff;
            int len = ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
            if (marker >= 0xc0 && marker <= 0xc2) {
                return new int[] {((b[i + 7] & 0xff) << 8) | (b[i + 8] & 0xff), ((b[i + 5] & 0xff) << 8) | (b[i + 6] & 0xff)};
            }
            i += 2 + len;
        }
        return new int[2];
    }

    private static int int32(byte[] b, int at) {
        return ((b[at] & 0xff) << 24) | ((b[at + 1] & 0xff) << 16) | ((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff);
    }

    /** model.PhotosOrder; searchstr is the keyword the list was filtered by (the app highlights it). */
    static Map<String, Object> view(Request req, Store.PhotoOrder o, String searchstr) {
        Store.Staff author = req.store.staff(o.staffid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("porderid", String.valueOf(o.porderid));
        m.put("staffid", o.staffid);
        m.put("staff", author == null ? "" : author.username);
        m.put("iconurl", author == null ? "" : Views.photoUrl(req, author.photoid));
        m.put("info", o.info);
        m.put("job", o.job);
        m.put("feeinfo", o.feeinfo);
        m.put("feedesc", o.feedesc);
        m.put("supplier", o.supplier);
        m.put("channel", o.channel);
        m.put("day", o.day);
        m.put("ctime", o.ctime);
        m.put("ctimestr", o.ctime.substring(5, 16));
        m.put("searchstr", searchstr);
        List<String> ids = new ArrayList<>();
        List<Map<String, Object>> photos = new ArrayList<>();
        for (int id : o.photoids) {
            ids.add(String.valueOf(id));
            photos.add(photo(req, id));
        }
        m.put("photoids", String.join(",", ids));
        m.put("photoList", photos);
        return m;
    }

    /**
     * date "yyyy-MM-dd", keyword (optional: part of the note, job, supplier, channel or author's
     * name, any case), self=1 (only mine), start, num (default 20): the day's photo orders, newest
     * first. Answers total (all matches) and orderList (the page).
     */
    static Reply list(Request req) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return JobEndpoints.noCompany();
        String day = JobEndpoints.day(req.param("date"));
        if (day == null) return Reply.fail("日期不正确");
        String keyword = req.param("keyword").toLowerCase(Locale.ROOT);
        boolean self = "1".equals(req.param("self"));
        List<Store.PhotoOrder> found = new ArrayList<>();
        for (Store.PhotoOrder o : req.store.photoOrdersOf(c, day)) {
            if (self && o.staffid != req.staff.staffid) continue;
            Store.Staff author = req.store.staff(o.staffid);
            String text = (o.info + "\n" + o.job + "\n" + o.supplier + "\n" + o.channel + "\n"
                    + (author == null ? "" : author.username)).toLowerCase(Locale.ROOT);
            if (text.contains(keyword)) found.add(o);
        }
        int start = Math.max(0, StaffEndpoints.intParam(req, "start", 0));
        int num = StaffEndpoints.intParam(req, "num", 20);
        if (num <= 0) num = 20;
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = start; i < found.size() && i < start + num; i++) {
            page.add(view(req, found.get(i), req.param("keyword")));
        }
        return Reply.ok("").put("total", found.size()).put("orderList", page);
    }

    /**
     * Multipart image uploadimg (PNG or JPEG), path (the phone's file, echoed so the app can match
     * the reply to its photo): keeps the photo for a photo order of the uploader. Answers path
     * and photoid.
     */
    static Reply upload(Request req) {
        if (JobEndpoints.company(req) == null) return JobEndpoints.noCompany();
        if (req.files.get("uploadimg") == null) return Reply.fail("请选择图片");
        String bad = CompanyEndpoints.checkImage(req);
        if (bad != null) return Reply.fail(bad);
        Store.Photo p = CompanyEndpoints.keepImage(req);
        if (p == null) return Reply.fail("请选择图片");
        req.store.photoOrderUploads.put(p.photoid, req.staff.staffid);
        return Reply.ok("上传成功").put("path", req.raw("path")).put("photoid", String.valueOf(p.photoid));
    }

    /**
     * photoids (comma-joined, at least one, each uploaded by me through photo_upload and in no
     * other photo order), info (the note, required), date ("yyyy-MM-dd", default today): adds my
     * photo order. Answers date and porderid.
     */
    static Reply add(Request req) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return JobEndpoints.noCompany();
        String info = req.param("info");
        if (info.isEmpty()) return Reply.fail("请输入内容");
        if (info.length() > INFO_MAX) return Reply.fail("内容不能超过" + INFO_MAX + "个字");
        String day = req.param("date").isEmpty() ? Store.today() : JobEndpoints.day(req.param("date"));
        if (day == null) return Reply.fail("日期不正确");
        List<Integer> ids = photoids(req);
        if (ids == null || ids.isEmpty()) return Reply.fail("请添加照片");
        for (int id : ids) {
            if (!Integer.valueOf(req.staff.staffid).equals(req.store.photoOrderUploads.get(id))) {
                return Reply.fail("照片不存在");
            }
            for (Store.PhotoOrder o : req.store.photoOrders) {
                if (o.photoids.contains(id)) return Reply.fail("照片已在其他拍照单中");
            }
        }
        Store.PhotoOrder o = req.store.addPhotoOrder(c, req.staff, day, info, ids);
        return Reply.ok("提交成功").put("date", day).put("porderid", String.valueOf(o.porderid));
    }

    /** porderid: deletes my own photo order. Answers porderid. */
    static Reply del(Request req) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return JobEndpoints.noCompany();
        Store.PhotoOrder o = order(req, c);
        if (o == null) return Reply.fail("拍照单不存在");
        if (o.staffid != req.staff.staffid) return Reply.fail("只能删除自己的拍照单");
        req.store.removePhotoOrder(o);
        return Reply.ok("删除成功").put("porderid", String.valueOf(o.porderid));
    }

    /** porderid: orderInfo. */
    static Reply info(Request req) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return JobEndpoints.noCompany();
        Store.PhotoOrder o = order(req, c);
        if (o == null) return Reply.fail("拍照单不存在");
        return Reply.ok("").put("orderInfo", view(req, o, ""));
    }

    /**
     * porderid, photoids (the photos kept: at least one, all of the order's own), job, feedesc,
     * supplier, channel: fills in the company's photo order. Answers orderInfo.
     */
    static Reply edit(Request req) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return JobEndpoints.noCompany();
        Store.PhotoOrder o = order(req, c);
        if (o == null) return Reply.fail("拍照单不存在");
        List<Integer> ids = photoids(req);
        if (ids == null || ids.isEmpty()) return Reply.fail("至少保留一张照片");
        if (!o.photoids.containsAll(ids)) return Reply.fail("照片不存在");
        String job = req.param("job");
        if (job.length() > JobEndpoints.NAME_MAX) return Reply.fail("岗位名称不能超过" + JobEndpoints.NAME_MAX + "个字");
        o.photoids.clear();
        o.photoids.addAll(ids);
        o.job = job;
        o.feedesc = req.param("feedesc");
        o.supplier = req.param("supplier");
        o.channel = req.param("channel");
        return Reply.ok("修改成功").put("orderInfo", view(req, o, ""));
    }
}
