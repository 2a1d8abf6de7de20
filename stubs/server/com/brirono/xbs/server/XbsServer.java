package com.brirono.xbs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Stands in for the XBS backend (the app's own server, which cannot be had), on loopback. Protocol: a success is
 * HTTP 200 with {"returnCode":"200","returnMsg":…,"data":…}; a failure is 400 (business), 401 (no valid "token"
 * header on an /a/u/ path) or 404 (no route) with {"returnCode","returnMsg"}. Data lives in a {@link Store} seeded
 * from stubs/server/seed.json (or the file in -Dxbs.seed); {@link Routes} maps each path to its operation.
 */
public class XbsServer {
    private static final Gson gson = new Gson();
    public final Store store;
    public final Accounts accounts;
    public final Routes routes;
    private final HttpServer http;

    /** Starts a server on the loopback port (0: a free one). */
    public static XbsServer start(int port) throws IOException {
        return new XbsServer(port, new File(System.getProperty("xbs.seed", "stubs/server/seed.json")));
    }

    public XbsServer(int port, File seed) throws IOException {
        store = new Store(seed);
        accounts = new Accounts(store);
        routes = new Routes(accounts);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The base URL to point the app at (HttpsContext.host). */
    public String url() {
        InetSocketAddress address = http.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort();
    }

    /** The SMS code last sent to this phone. */
    public String smsCode(String phone) {
        return accounts.lastCode(phone);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject answer = new JsonObject();
        try {
            String path = exchange.getRequestURI().getPath();
            Routes.Match match = routes.find(path);
            if (match == null) throw new Fail(404, "无此接口: " + path);
            Call call = new Call(exchange, path, match.args);
            if (path.startsWith("/a/u/") && call.user == null) throw new Fail(401, "未登录或登录已过期");
            JsonElement data = gson.toJsonTree(match.op.run(call));
            answer.addProperty("returnCode", "200");
            answer.addProperty("returnMsg", "成功");
            answer.add("data", data == null ? JsonNull.INSTANCE : data);
        } catch (Fail fail) {
            status = fail.status;
            answer.addProperty("returnCode", String.valueOf(fail.status));
            answer.addProperty("returnMsg", fail.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer.addProperty("returnCode", "500");
            answer.addProperty("returnMsg", String.valueOf(e));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** What an operation gets: the path segments after its route, the params and the logged-in user. */
    public class Call {
        public final String path;
        public final List<String> args;
        /** The query, form and JSON-object body params together. */
        public final JsonObject params = new JsonObject();
        /** The JSON body as sent (object or list), or null. */
        public final JsonElement body;
        public final String token;
        /** The user the token belongs to, or null. */
        public final JsonObject user;
        public final Store store = XbsServer.this.store;

        Call(HttpExchange exchange, String path, List<String> args) throws IOException {
            this.path = path;
            this.args = args;
            addForm(exchange.getRequestURI().getRawQuery());
            String text = read(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            JsonElement json = null;
            if (type.contains("json") && !text.trim().isEmpty()) {
                json = JsonParser.parseString(text);
                if (json.isJsonObject()) json.getAsJsonObject().entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
            } else if (type.contains("form")) {
                addForm(text);
            }
            body = json;
            token = exchange.getRequestHeaders().getFirst("token");
            user = accounts.userOf(token);
        }

        private String read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }

        /** The i-th segment after the route, or null. */
        public String arg(int i) {
            return i < args.size() ? args.get(i) : null;
        }

        /** A param as text, or null. */
        public String param(String name) {
            JsonElement value = params.get(name);
            return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }

        private void addForm(String form) throws IOException {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                params.addProperty(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
    }

    /** A failed call: its HTTP status and the message the app shows. */
    public static class Fail extends RuntimeException {
        final int status;

        public Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }

        /** A business error (400). */
        public static Fail bad(String msg) {
            return new Fail(400, msg);
        }
    }

    /** Runs the server on the port given (default 8080) until stopped. */
    public static void main(String[] args) throws IOException {
        XbsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("XBS server replacement at " + server.url());
    }
}
