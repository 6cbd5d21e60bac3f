// The working replacement of the app's HTTP server, for runs and tests on this machine: the daily
// spoken reminder (/staff/speech.php) and the crash log upload (/crash/file.php).
package server;

/**
 * The small endpoints of the app's services.
 * <p>
 * Rules: the spoken reminder counts today's orders of the staff's company that the staff took,
 * "今天你录入了N张工单"; a staff without a verified company gets an empty tts (nothing is spoken).
 * A crash log is kept on the store as uploaded (part "file"), with the staffid sent.
 */
public class MiscEndpoints implements LaowuServer.Area {

    @Override
    public void register(LaowuServer server) {
        server.route("/staff/speech.php", LaowuServer.Access.LOGIN, MiscEndpoints::speech);
        server.route("/crash/file.php", LaowuServer.Access.PUBLIC, MiscEndpoints::crashFile);
    }

    static Reply speech(Request req) {
        Store.Company c = JobEndpoints.company(req);
        if (c == null) return Reply.ok("").put("tts", "");
        int mine = 0;
        for (Store.Order o : req.store.ordersOf(c, Store.today())) {
            if (o.staffid == req.staff.staffid) mine++;
        }
        return Reply.ok("").put("tts", "今天你录入了" + mine + "张工单");
    }

    static Reply crashFile(Request req) {
        Forms.Upload file = req.files.get("file");
        if (file == null) return Reply.fail("没有日志文件");
        Store.CrashLog log = new Store.CrashLog();
        log.staffid = req.param("staffid");
        log.filename = file.filename;
        log.bytes = file.bytes;
        synchronized (req.store) {
            req.store.crashLogs.add(log);
        }
        return Reply.ok("");
    }
}
