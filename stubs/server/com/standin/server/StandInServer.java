/*
 * Stand-in for the app's server, which can't be had: a JDK HTTP server on a loopback port chosen
 * at start, working on an in-memory Store. Only the endpoints that the app's requests call are
 * served; each part of the app registers its own routes.
 */
package com.standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class StandInServer {
    /** One endpoint: returns the envelope's data, a Raw body, or throws Fail. */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** A body written as it is, without the envelope. */
    public static class Raw {
        final String body;

        public Raw(String body) {
            this.body = body;
        }
    }

    /** A binary body written as it is (a file download); null bytes answer 404. */
    public static class Bytes {
        final byte[] bytes;
        /** When set, the body stops after its first 64 KB until this is counted down. */
        final CountDownLatch hold;

        public Bytes(byte[] bytes, CountDownLatch hold) {
            this.bytes = bytes;
            this.hold = hold;
        }
    }

    /** An answer with success false. */
    public static class Fail extends Exception {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public final Store store = new Store();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private HttpServer server;
    private SharedPort sharedPort;

    public StandInServer() {
        CoreRoutes.register(this);
        TodoRoutes.register(this);
        ProfileRoutes.register(this);
        DocrestRoutes.register(this);
        FileDownloadRoutes.register(this);
        SendRoutes.register(this);
        WebRoutes.register(this);
        ContactsRoutes.register(this);
        PushRoutes.register(this);
        MeetingRoutes.register(this);
        WorkbenchRoutes.register(this);
        ChatRoutes.register(this);
        MeRoutes.register(this);
    }

    /** Queues a frame of the push connection for the user; a waiting poll gets it at once. */
    public void push(String userId, JSONObject frame) {
        PushRoutes.push(store, userId, frame);
    }

    /** A path ending in "/*" serves every path one step below it. */
    public void route(String path, Route route) {
        routes.put(path.startsWith("/") ? path : "/" + path, route);
    }

    /** Starts on a free loopback port and gives the base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
        sharedPort = new SharedPort(server.getAddress().getPort());
        return "http://127.0.0.1:" + sharedPort.getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        if (sharedPort != null) {
            sharedPort.stop();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String text;
        int status = 200;
        String path = exchange.getRequestURI().getPath();
        Route route = routes.get(path);
        if (route == null) {
            route = routes.get(path.substring(0, path.lastIndexOf('/') + 1) + "*");
        }
        byte[] bytes = null;
        CountDownLatch hold = null;
        if (route == null) {
            status = 404;
            text = "not found";
        } else {
            try {
                Call call = new Call(exchange, readAll(exchange.getRequestBody()), store);
                Object result = route.handle(call);
                if (result instanceof Bytes) {
                    bytes = ((Bytes) result).bytes;
                    hold = ((Bytes) result).hold;
                    status = bytes == null ? 404 : 200;
                    text = "not found";
                } else if (result instanceof Raw) {
                    text = ((Raw) result).body;
                } else {
                    text = new JSONObject().put("success", true).put("errorCode", 0)
                            .put("data", result == null ? JSONObject.NULL : result).toString();
                }
            } catch (Fail f) {
                text = envelopeError(f.code, f.getMessage());
            } catch (Exception e) {
                text = envelopeError(500, String.valueOf(e));
            }
        }
        exchange.getResponseHeaders().set("Content-Type", bytes != null ? "application/octet-stream" : "application/json; charset=utf-8");
        bytes = bytes != null ? bytes : text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            int first = hold == null ? bytes.length : Math.min(bytes.length, 65536);
            out.write(bytes, 0, first);
            if (hold != null) {
                out.flush();
                try {
                    hold.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            out.write(bytes, first, bytes.length - first);
        }
    }

    private static String envelopeError(int code, String message) {
        try {
            return new JSONObject().put("success", false).put("errorCode", code).put("error", message).toString();
        } catch (Exception e) {
            return "{\"success\":false}";
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
