// The working replacement of the app's HTTP server, for runs and tests on this machine: plain Java
// on the JDK's com.sun.net.httpserver, state in memory (Store). Tests start it in-process on an
// ephemeral port; main starts it alone on the port of the app's base_url.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server. Each area of endpoints is one class that registers its paths in the route table;
 * add a new area to {@link #AREAS}.
 */
public class LaowuServer {

    /** The app's R.string.base_url port. */
    public static final int DEFAULT_PORT = 8370;

    /** Who may call an endpoint. */
    public enum Access {
        /** Anyone; the session is not looked at (login, SMS code, version, files). */
        PUBLIC,
        /** Anyone; a staffid with a stale token is answered with "apptoken error". */
        OPTIONAL,
        /** A valid session only. */
        LOGIN
    }

    /** One endpoint. */
    public interface Endpoint {
        Reply handle(Request req) throws Exception;
    }

    /** One area of endpoints. */
    public interface Area {
        void register(LaowuServer server);
    }

    /** The areas, in the order they register. */
    public static final Area[] AREAS = {
        new IndexEndpoints(),
        new AccountEndpoints(),
        new MyEndpoints(),
        new FileEndpoints(),
        new LicenceEndpoints(),
        new CompanyEndpoints(),
        new StaffEndpoints(),
        new JobEndpoints(),
        new ListEndpoints(),
        new PhotoOrderEndpoints(),
        new OrderEndpoints(),
        new WorkerEndpoints(),
        new ReaderEndpoints(),
        new RemindEndpoints(),
        new MiscEndpoints(),
    };

    private static class Route {
        final Access access;
        final Endpoint endpoint;

        Route(Access access, Endpoint endpoint) {
            this.access = access;
            this.endpoint = endpoint;
        }
    }

    public final Store store;
    /** Prints one line per request when set (main sets it). */
    public volatile boolean verbose;

    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Route> prefixRoutes = new LinkedHashMap<>();
    private HttpServer http;
    private ExecutorService executor;
    private volatile int port;

    public LaowuServer() {
        this(new Store());
    }

    public LaowuServer(Store store) {
        this.store = store;
        for (Area area : AREAS) {
            area.register(this);
        }
    }

    /** Registers an exact path such as "/login/login.php". */
    public void route(String path, Access access, Endpoint endpoint) {
        routes.put(path, new Route(access, endpoint));
    }

    /** Registers every path under a prefix such as "/photo/". */
    public void routePrefix(String prefix, Access access, Endpoint endpoint) {
        prefixRoutes.put(prefix, new Route(access, endpoint));
    }

    /** The registered exact paths. */
    public List<String> paths() {
        return new ArrayList<>(routes.keySet());
    }

    /** Starts on 127.0.0.1; port 0 takes an ephemeral one. */
    public synchronized LaowuServer start(int port) throws IOException {
        if (http != null) throw new IllegalStateException("already started");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "laowu-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        http.start();
        this.port = http.getAddress().getPort();
        return this;
    }

    /** The bound port (after start). */
    public int port() {
        return port;
    }

    /** "http://127.0.0.1:<port>" */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        executor.shutdownNow();
        http = null;
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        String path = ex.getRequestURI().getPath();
        try {
            reply = dispatch(ex, path);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail("服务器错误：" + e);
            reply.status = 500;
        }
        if (verbose) {
            System.out.println("[server] " + ex.getRequestMethod() + " " + path + " -> "
                    + (reply.json != null ? reply.json.get("ret") + " " + reply.json.get("message")
                    : reply.bytes.length + " bytes"));
        }
        byte[] body = reply.body();
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply dispatch(HttpExchange ex, String path) throws Exception {
        Route route = routes.get(path);
        if (route == null) {
            for (Map.Entry<String, Route> e : prefixRoutes.entrySet()) {
                if (path.startsWith(e.getKey())) route = e.getValue();
            }
        }
        if (route == null) return Reply.notFound("没有这个接口：" + path);

        Request req = new Request(this, ex.getRequestMethod(), path);
        URI uri = ex.getRequestURI();
        Forms.parseUrlEncoded(uri.getRawQuery(), req.params);
        // The session is the URL's: a form field staffid names the staff acted on (/staff/del.php).
        Map<String, String> session = new LinkedHashMap<>(req.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            Forms.parseMultipart(type, body, req.params, req.files);
        } else if (body.length > 0) {
            Forms.parseUrlEncoded(new String(body, java.nio.charset.StandardCharsets.UTF_8), req.params);
        }

        synchronized (store) {
            if (route.access != Access.PUBLIC) {
                // The app's URL builder appends staffid and apptoken to every URL; both are empty
                // when signed out.
                String staffid = session.getOrDefault("staffid", "").trim();
                if (!staffid.isEmpty()) {
                    req.staff = store.session(staffid, session.getOrDefault("apptoken", ""));
                    if (req.staff == null) return Reply.staleSession();
                }
                if (route.access == Access.LOGIN && req.staff == null) {
                    return Reply.fail("请先登录").put("errorcode", "not login");
                }
            }
            return route.endpoint.handle(req);
        }
    }

    /** Starts the server alone: port from the first argument, else 8370. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        LaowuServer server = new LaowuServer();
        server.verbose = true;
        server.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Laowu server at " + server.url());
        // The HTTP server's dispatcher thread keeps the process alive until it is killed.
    }
}
