package com.brirono.bos;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the Baidu object storage (BOS) that the app's uploads go to. It speaks the BOS HTTP protocol
 * as bce-java-sdk's BosClient sends it with path style access (/v1/{bucket}/{key}): single PUT, and multipart
 * upload (POST ?uploads, PUT ?partNumber&uploadId, POST ?uploadId).
 * Objects are kept in memory and served back by GET at /{bucket}/{key} (with or without /v1; an image's "@…"
 * processing parameters are ignored: it is served as stored). Any AK/SK
 * signature is accepted. It listens on a loopback port.
 */
public class BosServer {

    private final HttpServer server;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<String, Map<Integer, byte[]>> uploads = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    private BosServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a storage replacement on the given loopback port (0: any free port). */
    public static BosServer start(int port) throws IOException {
        return new BosServer(port);
    }

    /** Where the objects are served back (GET {endpoint}/{bucket}/{key}). */
    public String endpoint() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort();
    }

    /** The stored object, or null. */
    public byte[] getObject(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    public int getObjectCount() {
        return objects.size();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/v1/")) {
                path = path.substring(3);
            }
            int slash = path.indexOf('/', 1);
            if (slash < 0) {
                error(ex, 400, "InvalidURI", "no object key in " + path);
                return;
            }
            String bucket = decode(path.substring(1, slash));
            String key = decode(path.substring(slash + 1));
            if (key.isEmpty()) {
                error(ex, 400, "InvalidObjectName", "empty object key");
                return;
            }
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            String method = ex.getRequestMethod();
            String name = bucket + "/" + key;
            if ("PUT".equals(method) && query.containsKey("partNumber")) {
                Map<Integer, byte[]> parts = uploads.get(query.get("uploadId"));
                if (parts == null) {
                    error(ex, 404, "NoSuchUpload", "unknown uploadId");
                    return;
                }
                byte[] body = read(ex.getRequestBody());
                parts.put(Integer.valueOf(query.get("partNumber")), body);
                reply(ex, 200, md5(body), null);
            } else if ("PUT".equals(method)) {
                byte[] body = read(ex.getRequestBody());
                objects.put(name, body);
                reply(ex, 200, md5(body), null);
            } else if ("POST".equals(method) && query.containsKey("uploads")) {
                String uploadId = UUID.randomUUID().toString().replace("-", "");
                uploads.put(uploadId, new TreeMap<Integer, byte[]>());
                JsonObject json = new JsonObject();
                json.addProperty("bucket", bucket);
                json.addProperty("key", key);
                json.addProperty("uploadId", uploadId);
                reply(ex, 200, null, json);
            } else if ("POST".equals(method) && query.containsKey("uploadId")) {
                complete(ex, bucket, key, query.get("uploadId"));
            } else if ("GET".equals(method)) {
                byte[] data = objects.get(name.split("@")[0]); // "@w_…,h_…" image processing: served as stored
                if (data == null) {
                    error(ex, 404, "NoSuchKey", "no object " + name);
                    return;
                }
                ex.getResponseHeaders().set("ETag", md5(data));
                ex.sendResponseHeaders(200, data.length);
                ex.getResponseBody().write(data);
                ex.close();
            } else if ("DELETE".equals(method)) {
                objects.remove(name);
                ex.sendResponseHeaders(204, -1);
                ex.close();
            } else {
                error(ex, 405, "MethodNotAllowed", method);
            }
        } catch (RuntimeException e) {
            error(ex, 500, "InternalError", String.valueOf(e));
        }
    }

    private void complete(HttpExchange ex, String bucket, String key, String uploadId) throws IOException {
        Map<Integer, byte[]> parts = uploads.get(uploadId);
        if (parts == null) {
            error(ex, 404, "NoSuchUpload", "unknown uploadId");
            return;
        }
        JsonObject body = gson.fromJson(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8), JsonObject.class);
        JsonArray list = body == null ? null : body.getAsJsonArray("parts");
        if (list == null || list.size() == 0) {
            error(ex, 400, "MalformedJSON", "no parts");
            return;
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (JsonElement e : list) {
            JsonObject part = e.getAsJsonObject();
            byte[] data = parts.get(part.get("partNumber").getAsInt());
            String eTag = part.has("eTag") ? part.get("eTag").getAsString() : part.get("etag").getAsString();
            if (data == null || !unquote(eTag).equals(md5(data))) {
                error(ex, 400, "InvalidPart", "part " + part.get("partNumber") + " not uploaded");
                return;
            }
            all.write(data);
        }
        uploads.remove(uploadId);
        byte[] data = all.toByteArray();
        objects.put(bucket + "/" + key, data);
        JsonObject json = new JsonObject();
        json.addProperty("bucket", bucket);
        json.addProperty("key", key);
        json.addProperty("eTag", md5(data));
        json.addProperty("location", endpoint() + "/" + bucket + "/" + key);
        reply(ex, 200, null, json);
    }

    private void reply(HttpExchange ex, int status, String eTag, JsonObject json) throws IOException {
        if (eTag != null) {
            ex.getResponseHeaders().set("ETag", eTag);
        }
        ex.getResponseHeaders().set("x-bce-request-id", UUID.randomUUID().toString());
        byte[] out = json == null ? new byte[0] : gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        if (json != null) {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(out);
        }
        ex.close();
    }

    private void error(HttpExchange ex, int status, String code, String message) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        json.addProperty("requestId", UUID.randomUUID().toString());
        reply(ex, status, null, json);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String unquote(String s) {
        return s.replace("\"", "");
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
