// The stand-in of the ID-card reader's licence server (the app's setting nfc_auth_url points here):
// it always refuses, so no reader is ever authorised on this machine.
package server;

/** POST /app/ImageDevice/addDeviceData.html */
public class LicenceEndpoints implements LaowuServer.Area {

    @Override
    public void register(LaowuServer server) {
        server.route("/app/ImageDevice/addDeviceData.html", LaowuServer.Access.PUBLIC, LicenceEndpoints::refuse);
    }

    /** The licence server's own reply form: a code and a msg; anything but "200" is a refusal. */
    static Reply refuse(Request req) {
        Reply r = Reply.fail("");
        r.json.clear();
        return r.put("code", "403").put("msg", "设备未授权");
    }
}
