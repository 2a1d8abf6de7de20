package com.brirono.sticker;

import com.brirono.xbs.server.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stands in for the sticker server of the plugin com.ixdetec.bqmmplugin.rc (BQMM's open API, which cannot be had),
 * on loopback, under /api (the plugin's base URL setting "bqmm_api_base_url"). Every answer is HTTP 200 with
 * {"error_code", "message", "data", "data_list"}: 0 is success, 30001 a token the server did not issue, 40002 an
 * unknown platform, 10001 a wrong app key or secret, 404 an unknown path. Data lives in a {@link Store} seeded from
 * stubs/server/sticker-seed.json: "apps" and "platforms" (who may have a token), "categories" (their "packages"
 * guids), "packages", "emoticons" (by "package_id"), "banners" (their "packages"), "keywords" (keyword to emoticon
 * codes); the callbacks go into "package_reports", "emoji_usages" and "events". Image fields of the seed name
 * files under images/; the server serves each as a PNG of one solid disc, its colour from the file's name, and
 * answers their full URLs.
 */
public class StickerServer {
    private static final int TOKEN_SECONDS = 7200;
    public final Store store;
    /** The tokens issued: token to app id. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** The image paths fetched, in order. */
    public final List<String> fetched = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer http;

    /** Starts a server on the loopback port (0: a free one). */
    public static StickerServer start(int port) throws IOException {
        return new StickerServer(port, new File(System.getProperty("sticker.seed", "stubs/server/sticker-seed.json")));
    }

    public StickerServer(int port, File seed) throws IOException {
        store = new Store(seed);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The base URL of the API (the plugin's setting points here). */
    public String url() {
        InetSocketAddress address = http.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort() + "/api";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/api", "");
        byte[] bytes;
        if (path.startsWith("/images/")) {
            fetched.add(path);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            bytes = image(path);
        } else {
            JsonObject answer = answer(path, new Call(exchange));
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            bytes = absolute(answer).toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A 48-pixel PNG of one solid disc in a colour taken from the path, so that images look apart. */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xFFFF) / 65536f, 0.6f, 0.85f));
        g.fillOval(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private JsonObject answer(String path, Call c) {
        JsonObject answer = new JsonObject();
        try {
            List<String> seg = new ArrayList<>(java.util.Arrays.asList(path.substring(1).split("/")));
            seg.add("");
            Object result;
            if (path.equals("/token")) result = token(c);
            else if (path.equals("/token/platform")) result = platformToken(c);
            else if (path.equals("/platform/auth")) result = platformAuth(c);
            else if (!tokens.containsKey(String.valueOf(c.param("access_token")))) throw new Fail(30001, "access_token 无效");
            else if (path.equals("/category")) result = list(categories(null));
            else if (path.startsWith("/category/code/")) result = one(categories(seg.get(2)), "无此分类: " + seg.get(2));
            else if (path.startsWith("/package/")) result = pack(store.first("packages", "guid", seg.get(1)), true);
            else if (path.startsWith("/emoji/code/")) result = one(emoticons(seg.subList(2, 3)), "无此表情: " + seg.get(2));
            else if (path.equals("/emoji/codes")) result = list(emoticons(codes(c)));
            else if (path.startsWith("/keyword/load/")) result = keywords(seg.get(2));
            else if (path.equals("/checkpackage/new")) result = newPackages();
            else if (path.startsWith("/ad_banner/")) result = banner(seg.get(1));
            else if (path.startsWith("/callback/package/")) result = report("package_reports", c, "guid", seg.get(2));
            else if (path.equals("/callback/emojis")) result = report("emoji_usages", c, null, null);
            else if (path.equals("/callback/events")) result = report("events", c, null, null);
            else throw new Fail(404, "无此接口: " + path);
            answer.addProperty("error_code", 0);
            answer.addProperty("message", "ok");
            if (result instanceof JsonArray) {
                answer.add("data", JsonNull.INSTANCE);
                answer.add("data_list", (JsonArray) result);
            } else {
                answer.add("data", (JsonElement) result);
                answer.add("data_list", JsonNull.INSTANCE);
            }
            if (path.startsWith("/keyword/load/")) answer.addProperty("expires_in", System.currentTimeMillis() / 1000 + 3600);
        } catch (RuntimeException e) {
            answer.addProperty("error_code", e instanceof Fail ? ((Fail) e).code : 500);
            answer.addProperty("message", e instanceof Fail ? e.getMessage() : String.valueOf(e));
            answer.add("data", JsonNull.INSTANCE);
            answer.add("data_list", JsonNull.INSTANCE);
        }
        return answer;
    }

    /** GET /token?grant_type=refresh&appid&secret: a new token for a known app. */
    private JsonObject token(Call c) {
        JsonObject app = store.first("apps", "app_id", c.param("appid"));
        if (app == null || !Store.text(app.get("app_secret")).equals(c.param("secret"))) throw new Fail(10001, "appid 或 secret 错误");
        return issue(app);
    }

    /** GET /token/platform?platform_id&n_key: a token and the app of a registered platform; 40002 for another. */
    private JsonObject platformToken(Call c) {
        JsonObject platform = store.first("platforms", "platform_id", c.param("platform_id"));
        if (platform == null || !Store.text(platform.get("n_key")).equals(c.param("n_key"))) throw new Fail(40002, "平台未注册");
        JsonObject answer = issue(store.first("apps", "app_id", Store.text(platform.get("app_id"))));
        answer.addProperty("app_id", Store.text(platform.get("app_id")));
        answer.addProperty("app_secret", Store.text(store.first("apps", "app_id", Store.text(platform.get("app_id"))).get("app_secret")));
        return answer;
    }

    /** GET /platform/auth?platform_id&app_name&n_key: registers the platform with an app of its own. */
    private JsonObject platformAuth(Call c) {
        if (c.param("platform_id") == null || c.param("platform_id").isEmpty()) throw new Fail(40001, "缺少 platform_id");
        JsonObject app = new JsonObject();
        app.addProperty("app_id", UUID.randomUUID().toString());
        app.addProperty("app_secret", UUID.randomUUID().toString());
        app.addProperty("name", c.param("app_name"));
        store.save("apps", app);
        JsonObject platform = new JsonObject();
        platform.addProperty("platform_id", c.param("platform_id"));
        platform.addProperty("n_key", c.param("n_key"));
        platform.add("app_id", app.get("app_id"));
        return store.save("platforms", platform);
    }

    private JsonObject issue(JsonObject app) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, Store.text(app.get("app_id")));
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("expires_in", TOKEN_SECONDS);
        return answer;
    }

    /** The categories (all, or those of the code) with their packages. */
    private List<JsonObject> categories(String code) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject category : store.all("categories")) {
            if (code != null && !code.equals(Store.text(category.get("code")))) continue;
            JsonObject answer = category.deepCopy();
            answer.remove("packages");
            answer.add("emoticion_packages", packages(category.get("packages")));
            list.add(answer);
        }
        return list;
    }

    private JsonArray packages(JsonElement guids) {
        JsonArray packages = new JsonArray();
        for (JsonElement guid : guids.getAsJsonArray()) packages.add(pack(store.first("packages", "guid", guid.getAsString()), false));
        return packages;
    }

    /** A package, with its emoticons when asked. */
    private JsonObject pack(JsonObject pack, boolean withEmoticons) {
        if (pack == null) throw new Fail(20001, "无此表情包");
        JsonObject answer = pack.deepCopy();
        if (withEmoticons) {
            JsonArray emoticons = new JsonArray();
            for (JsonObject emoticon : store.all("emoticons")) {
                if (Store.text(emoticon.get("package_id")).equals(Store.text(pack.get("guid")))) emoticons.add(emoticon);
            }
            answer.add("emoticions", emoticons);
        }
        return answer;
    }

    /** The emoticons of the codes, in the order asked (unknown codes left out). */
    private List<JsonObject> emoticons(List<String> codes) {
        List<JsonObject> list = new ArrayList<>();
        for (String code : codes) {
            JsonObject emoticon = store.first("emoticons", "emo_code", code);
            if (emoticon != null) list.add(emoticon);
        }
        return list;
    }

    private static List<String> codes(Call c) {
        List<String> codes = new ArrayList<>();
        JsonElement list = c.body == null ? null : c.body.getAsJsonObject().get("codes");
        for (JsonElement code : list == null ? new JsonArray() : list.getAsJsonArray()) codes.add(code.getAsString());
        return codes;
    }

    /** The keyword package: keyword to emoticon codes; update "1" when changed since the sync id (a time in ms, "0" at first). */
    private JsonObject keywords(String syncId) {
        JsonObject map = new JsonObject();
        long changed = 0;
        for (JsonObject keyword : store.all("keywords")) {
            map.add(Store.text(keyword.get("keyword")), keyword.get("codes"));
            changed = Math.max(changed, keyword.get("updatetime").getAsLong());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("base_url", url());
        boolean update = !syncId.matches("\\d+") || Long.parseLong(syncId) < changed || syncId.equals("0");
        answer.addProperty("update", update ? "1" : "0");
        answer.add("data_list", map);
        return answer;
    }

    /** How many packages are new (made within 30 days of the newest) and the newest one's time. */
    private JsonObject newPackages() {
        long newest = 0;
        for (JsonObject pack : store.all("packages")) newest = Math.max(newest, pack.get("createtime").getAsLong());
        int count = 0;
        for (JsonObject pack : store.all("packages")) {
            if (pack.get("createtime").getAsLong() > newest - 30L * 24 * 3600 * 1000) count++;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("newEmojiCount", count);
        answer.addProperty("newEmojiCountTimestamp", String.valueOf(newest));
        return answer;
    }

    /** An ad banner by guid ("index" the store's) with its packages. */
    private JsonObject banner(String guid) {
        JsonObject banner = store.first("banners", "guid", guid);
        if (banner == null) throw new Fail(20001, "无此横幅: " + guid);
        JsonObject answer = banner.deepCopy();
        answer.remove("packages");
        answer.add("emoticion_packages", packages(banner.get("packages")));
        return answer;
    }

    /** Stores a callback (its JSON body, the package and action) under the app of the token. */
    private JsonObject report(String collection, Call c, String field, String value) {
        JsonObject report = c.body != null && c.body.isJsonObject() ? c.body.getAsJsonObject().deepCopy() : new JsonObject();
        if (field != null) report.addProperty(field, value);
        if (c.param("action") != null) report.addProperty("action", c.param("action"));
        report.addProperty("app_id", tokens.get(c.param("access_token")));
        return store.save(collection, report);
    }

    private static JsonObject one(List<JsonObject> list, String missing) {
        if (list.isEmpty()) throw new Fail(20001, missing);
        return list.get(0);
    }

    private static JsonArray list(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    /** The answer with each "images/…" text made a full URL on this server. */
    private JsonElement absolute(JsonElement element) {
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() && element.getAsString().startsWith("images/")) {
            return new com.google.gson.JsonPrimitive(url() + "/" + element.getAsString());
        }
        if (element.isJsonArray()) {
            JsonArray array = new JsonArray();
            element.getAsJsonArray().forEach(e -> array.add(absolute(e)));
            return array;
        }
        if (element.isJsonObject()) {
            JsonObject object = new JsonObject();
            element.getAsJsonObject().entrySet().forEach(e -> object.add(e.getKey(), absolute(e.getValue())));
            return object;
        }
        return element;
    }

    /** A call's query params and JSON body. */
    private static class Call {
        final Map<String, String> params = new ConcurrentHashMap<>();
        final JsonElement body;

        Call(HttpExchange exchange) throws IOException {
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            String text = out.toString("UTF-8").trim();
            body = text.startsWith("{") ? JsonParser.parseString(text) : null;
        }

        String param(String name) {
            return params.get(name);
        }
    }

    /** A refused call: its error_code and message. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Runs the server on the port given (default 8082) until stopped. */
    public static void main(String[] args) throws IOException {
        StickerServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8082);
        System.out.println("Sticker server replacement at " + server.url());
    }
}
