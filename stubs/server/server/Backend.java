// The backend replacement: a small HTTP server (JDK httpserver + gson) keeping its data in memory.
// Tests and the start run it in-process on a free 127.0.0.1 port and point the app's MyUrlUtils at it.
package server;

import com.common.util.MyUrlUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {
    /** One endpoint: gets the request, returns the resultCode, or throws Fail for an error reply. */
    public interface Api {
        Object handle(Req r) throws Exception;
    }

    /** One non-API page (HTML, image): returns the body and sets the content type on the request. */
    public interface Page {
        byte[] handle(Req r) throws Exception;
    }

    /** Ends an endpoint with an error envelope. */
    public static class Fail extends RuntimeException {
        public final String code;

        public Fail(String code, String message) {
            super(message);
            this.code = code;
        }

        public Fail(String message) {
            this("20000", message);
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store = new Store();
    private final Map<String, Api> apis = new HashMap<String, Api>();
    private final Map<String, Page> pages = new LinkedHashMap<String, Page>();
    private HttpServer http;
    public String base;

    public Backend() {
        Core.register(this);
        CommonApi.register(this);
        LoginApi.register(this);
        ForumApi.register(this);
        MallApi.register(this);
        TradeApi.register(this);
        UserApi.register(this);
        HomeApi.register(this);
    }

    /** Registers an endpoint by controller, or by "controller&action" (or "controller=c&action=a"). */
    public void api(String key, Api api) {
        apis.put(key.replace("controller=", "").replace("action=", ""), api);
    }

    /** Registers a page by path prefix. */
    public void page(String prefix, Page page) {
        pages.put(prefix, page);
    }

    /** Serves an endpoint at a path of its own (not index.php), in the same envelope. */
    public void apiPage(String path, Api api) {
        page(path, r -> {
            r.contentType = "application/json; charset=utf-8";
            return call(api, r).getBytes("UTF-8");
        });
    }

    public Backend start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        return this;
    }

    /** Starts it and points the app at it. */
    public Backend startForApp() throws IOException {
        start();
        MyUrlUtils.mHost = base;
        MyUrlUtils.mHost_mPort = base;
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            Req r = new Req(ex, store);
            String path = ex.getRequestURI().getPath();
            if (path.endsWith("/index.php") || path.endsWith("/indexnew.php")) {
                body = envelope(r).getBytes("UTF-8");
            } else {
                Page page = null;
                for (Map.Entry<String, Page> e : pages.entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        page = e.getValue();
                        break;
                    }
                }
                if (page == null) {
                    status = 404;
                    body = "not found".getBytes("UTF-8");
                } else {
                    body = page.handle(r);
                    type = r.contentType;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes("UTF-8");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private String envelope(Req r) throws Exception {
        String controller = r.str("controller");
        String action = r.str("action");
        Api api = apis.get(controller + "&" + action);
        if (api == null) {
            api = apis.get(controller);
        }
        if (api == null) {
            return reply("20000", "unknown endpoint " + controller + "&" + action, "");
        }
        return call(api, r);
    }

    private static String call(Api api, Req r) throws Exception {
        try {
            return reply("10000", "ok", api.handle(r));
        } catch (Fail f) {
            return reply(f.code, f.getMessage(), "");
        }
    }

    private static String reply(String code, String message, Object result) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", code);
        m.put("message", message);
        m.put("resultCode", result == null ? "" : result);
        return GSON.toJson(m);
    }
}
