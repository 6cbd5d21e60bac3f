// The working replacement of the app's HTTP server, for runs and tests on this machine: the stored
// images (avatars, logos, certificates) served at the photourl the other endpoints return.
package server;

/** GET /photo/<photoid>.png|.jpg */
public class FileEndpoints implements LaowuServer.Area {

    @Override
    public void register(LaowuServer server) {
        server.routePrefix("/photo/", LaowuServer.Access.PUBLIC, FileEndpoints::photo);
    }

    static Reply photo(Request req) {
        String name = req.path.substring("/photo/".length());
        int dot = name.indexOf('.');
        Store.Photo p = null;
        try {
            p = req.store.photo(Integer.parseInt(dot < 0 ? name : name.substring(0, dot)));
        } catch (NumberFormatException e) {
            // falls through to not found
        }
        if (p == null) return Reply.notFound("没有这张图片：" + name);
        return Reply.file(p.bytes, p.contentType);
    }
}
