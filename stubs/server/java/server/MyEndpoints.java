// The working replacement of the app's HTTP server, for runs and tests on this machine: the
// signed-in staff's own profile (/my/*).
package server;

import java.util.LinkedHashMap;
import java.util.Map;

/** The /my/ area; every endpoint needs a session. */
public class MyEndpoints implements LaowuServer.Area {

    static final int PHOTO_MAX = 5 * 1024 * 1024;

    @Override
    public void register(LaowuServer server) {
        server.route("/my/info.php", LaowuServer.Access.LOGIN, MyEndpoints::info);
        server.route("/my/edit.php", LaowuServer.Access.LOGIN, MyEndpoints::edit);
        server.route("/my/icon_edit.php", LaowuServer.Access.LOGIN, MyEndpoints::iconEdit);
    }

    /**
     * staffInfo, laowuInfo (with a company), applyStaffNum (owner), beta, and setting: nounsetting
     * holds the company's custom nouns (order, stat, job) and is left out when all are default.
     */
    static Reply info(Request req) {
        Store.Staff s = req.staff;
        Reply reply = Views.withCompany(req, Reply.ok("").put("staffInfo", Views.staff(req, s)), s);
        Map<String, Object> setting = new LinkedHashMap<>();
        Store.Company c = req.store.companyOf(s);
        if (c != null && !c.nouns.isEmpty()) setting.put("nounsetting", new LinkedHashMap<>(c.nouns));
        return reply.put("setting", setting);
    }

    /** name: the staff's new name. */
    static Reply edit(Request req) {
        String name = req.param("name");
        if (name.isEmpty()) return Reply.fail("请输入姓名");
        if (name.length() > AccountEndpoints.NAME_MAX) return Reply.fail("姓名不能超过" + AccountEndpoints.NAME_MAX + "个字");
        req.staff.username = name;
        return Reply.ok("修改成功").put("username", name);
    }

    /** Multipart, image part uploadimg (PNG or JPEG). Keeps it and answers its photourl. */
    static Reply iconEdit(Request req) {
        Forms.Upload up = req.files.get("uploadimg");
        if (up == null || up.bytes.length == 0) return Reply.fail("请选择图片");
        if (up.bytes.length > PHOTO_MAX) return Reply.fail("图片不能超过5M");
        String type = imageType(up.bytes);
        if (type == null) return Reply.fail("图片格式不正确");
        Store.Photo p = req.store.addPhoto(up.bytes, type);
        req.staff.photoid = p.photoid;
        return Reply.ok("头像已更新").put("photoid", p.photoid).put("photourl", Views.photoUrl(req, p.photoid));
    }

    /** The content type from the first bytes, null when neither PNG nor JPEG. */
    static String imageType(byte[] b) {
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff) return "image/jpeg";
        return null;
    }
}
