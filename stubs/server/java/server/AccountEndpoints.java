// The working replacement of the app's HTTP server, for runs and tests on this machine: login,
// SMS codes (kept on the store and printed, not sent), registration and passwords (/login/*).
package server;

import java.util.Map;
import java.util.regex.Pattern;

/** The /login/ area. The app sends passwords as typed, so they are checked as sent. */
public class AccountEndpoints implements LaowuServer.Area {

    static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
    static final int PASS_MIN = 6;
    static final int PASS_MAX = 32;
    static final int NAME_MAX = 20;

    @Override
    public void register(LaowuServer server) {
        server.route("/login/login.php", LaowuServer.Access.PUBLIC, AccountEndpoints::login);
        server.route("/login/code.php", LaowuServer.Access.PUBLIC, AccountEndpoints::code);
        server.route("/login/reg.php", LaowuServer.Access.PUBLIC, AccountEndpoints::reg);
        server.route("/login/pass_reset.php", LaowuServer.Access.PUBLIC, AccountEndpoints::passReset);
        server.route("/login/pass_modify.php", LaowuServer.Access.LOGIN, AccountEndpoints::passModify);
    }

    /** null when the password is acceptable, else the refusal. */
    static String checkNewPassword(String password) {
        if (password.isEmpty()) return "请输入密码";
        if (password.length() < PASS_MIN) return "密码至少" + PASS_MIN + "位";
        if (password.length() > PASS_MAX) return "密码不能超过" + PASS_MAX + "位";
        return null;
    }

    /**
     * mobile, passwd (+ brand, model, product, sdk). Starts a new session: the reply's apptoken
     * replaces the staff's earlier one, whose next request is answered "apptoken error".
     */
    static Reply login(Request req) {
        String mobile = req.param("mobile");
        String passwd = req.raw("passwd");
        if (mobile.isEmpty() || passwd.isEmpty()) return Reply.fail("请输入手机号和密码");
        if (!MOBILE.matcher(mobile).matches()) return Reply.fail("手机号格式不正确");
        Store.Staff s = req.store.staffByMobile(mobile);
        if (s == null) return Reply.fail("该手机号未注册");
        if (!s.checkPassword(passwd)) return Reply.fail("密码错误");

        s.brand = req.param("brand");
        s.model = req.param("model");
        s.product = req.param("product");
        s.sdk = req.param("sdk");
        String token = req.store.signIn(s);

        Map<String, Object> info = Views.staff(req, s);
        info.put("apptoken", token);
        return Views.withCompany(req, Reply.ok("登录成功").put("staffInfo", info), s);
    }

    /**
     * mobile and reg=1 (registration: the mobile must be new) or reset=1 (password reset: the
     * mobile must be registered). Keeps the code on the store, prints it, and answers the
     * countdown in seconds.
     */
    static Reply code(Request req) {
        String mobile = req.param("mobile");
        if (!MOBILE.matcher(mobile).matches()) return Reply.fail("请输入正确的手机号");
        String purpose;
        if ("1".equals(req.param("reg"))) {
            purpose = "reg";
            if (req.store.staffByMobile(mobile) != null) return Reply.fail("该手机号已注册，请直接登录");
        } else if ("1".equals(req.param("reset"))) {
            purpose = "reset";
            if (req.store.staffByMobile(mobile) == null) return Reply.fail("该手机号未注册");
        } else {
            return Reply.fail("参数错误");
        }
        int wait = req.store.smsWait(mobile, purpose);
        if (wait > 0) return Reply.fail("验证码已发送，请" + wait + "秒后再试").put("seconds", wait);
        req.store.sendSmsCode(mobile, purpose);
        return Reply.ok("验证码已发送").put("seconds", req.store.smsSeconds);
    }

    /**
     * mobile, code, name, passwd (the app sends the password once; a repasswd field, when sent,
     * must match it). Creates the staff without a company.
     */
    static Reply reg(Request req) {
        String mobile = req.param("mobile");
        String name = req.param("name");
        String passwd = req.raw("passwd");
        if (!MOBILE.matcher(mobile).matches()) return Reply.fail("请输入正确的手机号");
        if (req.param("code").isEmpty()) return Reply.fail("请输入验证码");
        if (name.isEmpty()) return Reply.fail("请输入姓名");
        if (name.length() > NAME_MAX) return Reply.fail("姓名不能超过" + NAME_MAX + "个字");
        String bad = checkNewPassword(passwd);
        if (bad != null) return Reply.fail(bad);
        if (req.has("repasswd") && !req.raw("repasswd").equals(passwd)) return Reply.fail("两次输入的密码不一致");
        if (req.store.staffByMobile(mobile) != null) return Reply.fail("该手机号已注册，请直接登录");
        bad = req.store.useSmsCode(mobile, "reg", req.param("code"));
        if (bad != null) return Reply.fail(bad);

        Store.Staff s = req.store.addStaff(mobile, passwd, name);
        return Reply.ok("注册成功").put("staffid", String.valueOf(s.staffid)).put("mobile", mobile);
    }

    /** mobile, code (reset), newpass. Sets the password and ends the staff's session. */
    static Reply passReset(Request req) {
        String mobile = req.param("mobile");
        String newpass = req.raw("newpass");
        if (!MOBILE.matcher(mobile).matches()) return Reply.fail("请输入正确的手机号");
        if (req.param("code").isEmpty()) return Reply.fail("请输入验证码");
        String bad = checkNewPassword(newpass);
        if (bad != null) return Reply.fail(bad);
        if (req.has("renewpass") && !req.raw("renewpass").equals(newpass)) return Reply.fail("两次输入的密码不一致");
        Store.Staff s = req.store.staffByMobile(mobile);
        if (s == null) return Reply.fail("该手机号未注册");
        bad = req.store.useSmsCode(mobile, "reset", req.param("code"));
        if (bad != null) return Reply.fail(bad);

        s.setPassword(newpass);
        req.store.signOut(s);
        return Reply.ok("密码已重置，请登录");
    }

    /** Signed in: oldpass, newpass. Sets the password and ends this session (the app signs in again). */
    static Reply passModify(Request req) {
        Store.Staff s = req.staff;
        String oldpass = req.raw("oldpass");
        String newpass = req.raw("newpass");
        if (oldpass.isEmpty()) return Reply.fail("请输入原密码");
        String bad = checkNewPassword(newpass);
        if (bad != null) return Reply.fail(bad);
        if (req.has("renewpass") && !req.raw("renewpass").equals(newpass)) return Reply.fail("两次输入的密码不一致");
        if (!s.checkPassword(oldpass)) return Reply.fail("原密码错误");
        if (oldpass.equals(newpass)) return Reply.fail("新密码不能与原密码相同");

        s.setPassword(newpass);
        req.store.signOut(s);
        return Reply.ok("密码已修改，请重新登录");
    }
}
