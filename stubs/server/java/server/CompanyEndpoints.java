// The working replacement of the app's HTTP server, for runs and tests on this machine: the signed-in
// staff's company (/laowu/*): create, re-submit the certificate, join by invite code, leave or
// disband, its info and member grid, name, logo and the company's own nouns.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The /laowu/ area; every endpoint needs a session. A new or re-submitted company waits in state 0
 * (verifying) until a reviewer sets its state on the store (1 normal, 2 certificate again).
 */
public class CompanyEndpoints implements LaowuServer.Area {

    static final int NAME_MAX = 30;

    /** The names a company may choose for each noun, the default first. */
    static final Map<String, List<String>> NOUNS = new LinkedHashMap<>();

    static {
        NOUNS.put("order", Arrays.asList("订单", "派单", "工单", "任务"));
        NOUNS.put("stat", Arrays.asList("拍照单", "统计", "报表", "汇总"));
        NOUNS.put("job", Arrays.asList("岗位", "招工", "职位", "工种"));
    }

    @Override
    public void register(LaowuServer server) {
        server.route("/laowu/add.php", LaowuServer.Access.LOGIN, CompanyEndpoints::add);
        server.route("/laowu/staff_add.php", LaowuServer.Access.LOGIN, CompanyEndpoints::staffAdd);
        server.route("/laowu/staff_del.php", LaowuServer.Access.LOGIN, CompanyEndpoints::staffDel);
        server.route("/laowu/invitecode.php", LaowuServer.Access.LOGIN, CompanyEndpoints::inviteCode);
        server.route("/laowu/info.php", LaowuServer.Access.LOGIN, CompanyEndpoints::info);
        server.route("/laowu/edit.php", LaowuServer.Access.LOGIN, CompanyEndpoints::edit);
        server.route("/laowu/logo_edit.php", LaowuServer.Access.LOGIN, CompanyEndpoints::logoEdit);
        server.route("/laowu/noun_config.php", LaowuServer.Access.LOGIN, CompanyEndpoints::nounConfig);
        server.route("/laowu/noun_edit.php", LaowuServer.Access.LOGIN, CompanyEndpoints::nounEdit);
        server.route("/laowu/noun_default.php", LaowuServer.Access.LOGIN, CompanyEndpoints::nounDefault);
    }

    /** The company the staff has joined (not only applied to), or null. */
    static Store.Company joined(Request req) {
        Store.Company c = req.store.companyOf(req.staff);
        return c != null && req.staff.state == 1 ? c : null;
    }

    /** null when the staff may manage the company (joined and its owner), else the refusal. */
    static Reply refuseUnlessOwner(Request req, Store.Company c) {
        if (c == null) return Reply.fail("您还没有加入公司");
        if (!req.store.isOwner(req.staff, c)) return Reply.fail("只有公司创建者才能操作");
        return null;
    }

    /** null when the company name is acceptable, else the refusal. */
    static String checkName(String name) {
        if (name.isEmpty()) return "请输入公司名称";
        if (name.length() > NAME_MAX) return "公司名称不能超过" + NAME_MAX + "个字";
        return null;
    }

    /** The uploaded image part uploadimg kept as a photo; null when none was sent. */
    static Store.Photo keepImage(Request req) {
        Forms.Upload up = req.files.get("uploadimg");
        if (up == null || up.bytes.length == 0) return null;
        return req.store.addPhoto(up.bytes, MyEndpoints.imageType(up.bytes));
    }

    /** null when the image part uploadimg, if sent, is a PNG or JPEG of allowed size, else the refusal. */
    static String checkImage(Request req) {
        Forms.Upload up = req.files.get("uploadimg");
        if (up == null || up.bytes.length == 0) return null;
        if (up.bytes.length > MyEndpoints.PHOTO_MAX) return "图片不能超过5M";
        if (MyEndpoints.imageType(up.bytes) == null) return "图片格式不正确";
        return null;
    }

    static Reply withInfo(Request req, Reply reply, Store.Company c) {
        return reply.put("laowuInfo", Views.company(req, c)).put("beta", c.beta);
    }

    /**
     * name, optional certificate image uploadimg: creates a company owned by the staff, who must
     * not be in or applying to one. With laowuid (the owner re-submitting a company in state 2): a
     * new certificate is required and the name may change. Either way the company waits in state 0.
     * Answers laowuInfo.
     */
    static Reply add(Request req) {
        Store.Staff s = req.staff;
        String name = req.param("name");
        String bad = checkName(name);
        if (bad == null) bad = checkImage(req);
        if (bad != null) return Reply.fail(bad);

        if (!req.param("laowuid").isEmpty()) {
            Store.Company c;
            try {
                c = req.store.company(Integer.parseInt(req.param("laowuid")));
            } catch (NumberFormatException e) {
                c = null;
            }
            if (c == null) return Reply.fail("公司不存在");
            Reply refused = refuseUnlessOwner(req, c);
            if (refused != null) return refused;
            if (c.state != 2) return Reply.fail("公司当前无需重新提交");
            Store.Photo cert = keepImage(req);
            if (cert == null) return Reply.fail("请上传营业执照");
            c.name = name;
            c.certphotoid = cert.photoid;
            c.state = 0;
            return withInfo(req, Reply.ok("已重新提交，请等待审核"), c);
        }

        if (s.laowuid != 0) {
            return Reply.fail(s.state == 0 ? "您已申请加入公司，请先取消申请" : "您已加入公司，不能再创建公司");
        }
        Store.Photo cert = keepImage(req);
        Store.Company c = req.store.addCompany(name, s, 0);
        if (cert != null) c.certphotoid = cert.photoid;
        return withInfo(req, Reply.ok("公司已创建，请等待审核"), c);
    }

    /**
     * invitecode: applies to join the company of that code (state 0, applying, until the owner
     * approves). The staff must not be in or applying to a company; the company must be normal
     * and have room (members below maxnum). Answers laowuInfo.
     */
    static Reply staffAdd(Request req) {
        Store.Staff s = req.staff;
        String code = req.param("invitecode");
        if (code.isEmpty()) return Reply.fail("请输入邀请码");
        if (s.laowuid != 0) {
            return Reply.fail(s.state == 0 ? "您已申请加入公司，请先取消申请" : "您已加入公司");
        }
        Store.Company c = req.store.companyByInviteCode(code);
        if (c == null) return Reply.fail("邀请码不存在");
        if (c.state != 1) return Reply.fail("该公司正在审核中，暂不能加入");
        if (req.store.staffNum(c) >= c.maxnum) return Reply.fail("该公司人数已满");
        req.store.joinCompany(s, c, 0);
        return withInfo(req, Reply.ok("申请已提交"), c);
    }

    /**
     * Leaves the staff's company: an applicant cancels the application, a member quits, and the
     * owner disbands the company (everyone in it, applicants too, is let go).
     */
    static Reply staffDel(Request req) {
        Store.Staff s = req.staff;
        Store.Company c = req.store.companyOf(s);
        if (c == null) return Reply.fail("您还没有加入公司");
        if (req.store.isOwner(s, c)) {
            req.store.removeCompany(c);
            return Reply.ok("公司已解散");
        }
        boolean applying = s.state == 0;
        req.store.leaveCompany(s);
        return Reply.ok(applying ? "已取消申请" : "已退出公司");
    }

    /** A member of a normal company: invitecode. */
    static Reply inviteCode(Request req) {
        Store.Company c = joined(req);
        if (c == null) return Reply.fail("您还没有加入公司");
        if (c.state != 1) return Reply.fail("公司审核通过后才能邀请");
        return Reply.ok("").put("invitecode", c.invitecode);
    }

    /**
     * A member: laowuInfo, applyStaffNum (the owner's pending applications, else 0), and the
     * members (model.StaffListRet: total, staffList), in the order they joined.
     */
    static Reply info(Request req) {
        Store.Company c = joined(req);
        if (c == null) return Reply.fail("您还没有加入公司");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Staff m : req.store.staffOf(c, 1)) list.add(Views.staff(req, m));
        return withInfo(req, Reply.ok(""), c)
                .put("applyStaffNum", req.store.isOwner(req.staff, c) ? req.store.applyNum(c) : 0)
                .put("total", list.size())
                .put("staffList", list);
    }

    /** The owner: name, the company's new name. */
    static Reply edit(Request req) {
        Store.Company c = joined(req);
        Reply refused = refuseUnlessOwner(req, c);
        if (refused != null) return refused;
        String name = req.param("name");
        String bad = checkName(name);
        if (bad != null) return Reply.fail(bad);
        c.name = name;
        return Reply.ok("修改成功").put("name", name);
    }

    /** The owner, multipart with image part uploadimg: the new logo; answers logophotourl. */
    static Reply logoEdit(Request req) {
        Store.Company c = joined(req);
        Reply refused = refuseUnlessOwner(req, c);
        if (refused != null) return refused;
        String bad = checkImage(req);
        if (bad != null) return Reply.fail(bad);
        Store.Photo p = keepImage(req);
        if (p == null) return Reply.fail("请选择图片");
        c.logophotoid = p.photoid;
        return Reply.ok("企业标志已更新").put("logophotoid", p.photoid)
                .put("logophotourl", Views.photoUrl(req, p.photoid));
    }

    /** A member: the choices of each noun, orders, stats and jobs (arrays of names). */
    static Reply nounConfig(Request req) {
        if (joined(req) == null) return Reply.fail("您还没有加入公司");
        return Reply.ok("").put("orders", NOUNS.get("order")).put("stats", NOUNS.get("stat"))
                .put("jobs", NOUNS.get("job"));
    }

    /** The owner: type (order, stat or job) and name, one of that noun's choices; answers both. */
    static Reply nounEdit(Request req) {
        Store.Company c = joined(req);
        Reply refused = refuseUnlessOwner(req, c);
        if (refused != null) return refused;
        String type = req.param("type");
        String name = req.param("name");
        if (!NOUNS.containsKey(type)) return Reply.fail("参数错误");
        if (!NOUNS.get(type).contains(name)) return Reply.fail("不能使用这个名称");
        c.nouns.put(type, name);
        return Reply.ok("提交成功").put("type", type).put("name", name);
    }

    /** The owner: drops the company's own nouns, back to the defaults. */
    static Reply nounDefault(Request req) {
        Store.Company c = joined(req);
        Reply refused = refuseUnlessOwner(req, c);
        if (refused != null) return refused;
        c.nouns.clear();
        return Reply.ok("已恢复默认名称");
    }
}
