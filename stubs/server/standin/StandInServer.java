// Stand-in server: answers in place of the game's own servers (version and update files, the game SDK's API,
// the pay services), which can't be had here. JDK only (com.sun.net.httpserver); state is kept in memory.
// Tests and the start command call start() and stop(); each area registers its routes in its own file.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StandInServer {
    /** update.example and trans.payment.example, version.example, pay.example, the SDK's SERVER_URL. */
    public static final int UPDATE_PORT = 80, VERSION_PORT = 6601, PAY_PORT = 8000, SDK_PORT = 8090;

    /** 127.0.0.1 unless -Dstandin.address names another loopback address (with a host map to match). */
    public static final String ADDRESS = System.getProperty("standin.address", "127.0.0.1");

    public interface Route {
        void handle(HttpExchange exchange) throws IOException;
    }

    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    /** The routes as start() set them, for restoreRoutes. */
    private static final Map<String, Route> STARTED = new ConcurrentHashMap<>();
    private static final List<HttpServer> SERVERS = new ArrayList<>();

    private StandInServer() {
    }

    public static synchronized void start() throws IOException {
        if (!SERVERS.isEmpty()) {
            return;
        }
        LaunchApi.register();
        SdkApi.register();
        LoginApi.register();
        LanvorioApi.register();
        AldalinApi.register();
        TellatixApi.register();
        BindApi.register();
        BuoyApi.register();
        ZtyPayApi.register();
        NewsApi.register();
        STARTED.putAll(ROUTES);
        for (int port : new int[]{UPDATE_PORT, VERSION_PORT, PAY_PORT, SDK_PORT}) {
            HttpServer server = HttpServer.create(new InetSocketAddress(ADDRESS, port), 0);
            server.createContext("/", exchange -> dispatch(port, exchange));
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            SERVERS.add(server);
        }
        log("listening on " + ADDRESS + " ports " + UPDATE_PORT + ", " + VERSION_PORT + ", " + PAY_PORT + ", " + SDK_PORT);
    }

    public static synchronized void stop() {
        for (HttpServer server : SERVERS) {
            server.stop(0);
        }
        SERVERS.clear();
    }

    /** Puts back each route start() set, after a test replaced some. */
    public static void restoreRoutes() {
        ROUTES.putAll(STARTED);
    }

    /** Registers a handler for one path on one port. */
    public static void route(int port, String path, Route route) {
        ROUTES.put(port + path, route);
    }

    private static void dispatch(int port, HttpExchange exchange) throws IOException {
        try {
            Route route = ROUTES.get(port + exchange.getRequestURI().getPath());
            if (route == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                route.handle(exchange);
            }
        } catch (RuntimeException e) {
            log("error on " + exchange.getRequestURI() + ": " + e);
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    public static void log(String line) {
        System.out.println("[stand-in server] " + line);
    }

    public static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Parameters of the query string and, for a form POST, of the body. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body(exchange), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    public static void sendText(HttpExchange exchange, String text) throws IOException {
        send(exchange, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws IOException {
        start();
    }
}
