// The working replacement of the app's HTTP server, for runs and tests on this machine: the start-up
// data (/index/main.php) and the version check with its download (/version/*).
package server;

import java.nio.charset.StandardCharsets;

/** Start-up and version endpoints. */
public class IndexEndpoints implements LaowuServer.Area {

    @Override
    public void register(LaowuServer server) {
        server.route("/index/main.php", LaowuServer.Access.OPTIONAL, IndexEndpoints::main);
        server.route("/version/android.php", LaowuServer.Access.PUBLIC, IndexEndpoints::version);
        server.routePrefix("/version/download/", LaowuServer.Access.PUBLIC, IndexEndpoints::download);
    }

    /** The package file name of the newest version. */
    static String packageName(Store store) {
        return "laowu-" + store.version + ".apk";
    }

    /** A small stand-in package of the newest version, the file the downloadUrl names. */
    static byte[] packageBytes(Store store) {
        return ("Laowu Android package " + store.version + " (" + store.versionCode
                + "), stand-in served by the local server\n").getBytes(StandardCharsets.UTF_8);
    }

    static Reply putVersion(Request req, Reply reply) {
        return reply.put("version", req.store.version)
                .put("versionCode", req.store.versionCode)
                .put("downloadUrl", req.url("/version/download/" + packageName(req.store)));
    }

    /**
     * MainActivity's start request: the newest version (version, downloadUrl) and, when signed in,
     * the pending join applications of the staff's company (owner only) and the beta flag.
     */
    static Reply main(Request req) {
        Reply reply = putVersion(req, Reply.ok(""));
        if (req.staff != null) {
            Store.Company c = req.store.companyOf(req.staff);
            reply.put("applyStaffNum", req.store.isOwner(req.staff, c) ? req.store.applyNum(c) : 0);
            reply.put("beta", c == null ? 0 : c.beta);
        } else {
            reply.put("applyStaffNum", 0);
        }
        return reply;
    }

    /** Settings' version check: the newest version and where to download it. */
    static Reply version(Request req) {
        return putVersion(req, Reply.ok("")).put("size", packageBytes(req.store).length);
    }

    static Reply download(Request req) {
        String name = req.path.substring("/version/download/".length());
        if (!name.equals(packageName(req.store))) return Reply.notFound("没有这个文件：" + name);
        return Reply.file(packageBytes(req.store), "application/vnd.android.package-archive");
    }
}
