package com.brirono.xbs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend replacement's data: named collections of JSON objects, each with a string "id", seeded from a JSON
 * file ({"users": [...], "news": [...], ...}) and kept in memory; new objects come first.
 */
public class Store {
    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();
    private long nextId = 1;

    public Store(File seed) throws IOException {
        String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
            List<JsonObject> list = collection(entry.getKey());
            for (JsonElement element : entry.getValue().getAsJsonArray()) {
                JsonObject object = element.getAsJsonObject();
                list.add(object);
                String id = object.has("id") ? object.get("id").getAsString() : "";
                if (id.matches("\\d{1,18}")) nextId = Math.max(nextId, Long.parseLong(id) + 1);
            }
        }
    }

    /** The objects of the collection, in order (a copy of the list; the objects themselves are live). */
    public synchronized List<JsonObject> all(String collection) {
        return new ArrayList<>(collection(collection));
    }

    public synchronized JsonObject get(String collection, String id) {
        return first(collection, "id", id);
    }

    /** The first object whose field has this text, or null. */
    public synchronized JsonObject first(String collection, String field, String value) {
        for (JsonObject object : collection(collection)) {
            if (value != null && object.has(field) && value.equals(text(object.get(field)))) return object;
        }
        return null;
    }

    /** Stores an object: fields merged into the one with its id, or added first with a new id and createDate. */
    public synchronized JsonObject save(String collection, JsonObject object) {
        String now = now();
        JsonObject old = object.has("id") ? get(collection, text(object.get("id"))) : null;
        if (old != null) {
            object.entrySet().forEach(e -> old.add(e.getKey(), e.getValue()));
            old.addProperty("updateDate", now);
            return old;
        }
        object.addProperty("id", String.valueOf(nextId++));
        object.addProperty("createDate", now);
        object.addProperty("updateDate", now);
        collection(collection).add(0, object);
        return object;
    }

    public synchronized boolean delete(String collection, String id) {
        return collection(collection).remove(get(collection, id));
    }

    /** The text at the path of nested objects ("" where a step is missing), e.g. at(bill, "repairService", "id"). */
    public static String at(JsonObject object, String... path) {
        JsonElement value = object;
        for (String key : path) {
            if (value == null || !value.isJsonObject()) return "";
            value = value.getAsJsonObject().get(key);
        }
        return text(value);
    }

    /** {"id": id}: how one stored object names another. */
    public static JsonObject ref(String id) {
        JsonObject ref = new JsonObject();
        ref.addProperty("id", id);
        return ref;
    }

    /** {"id": the object's id}. */
    public static JsonObject ref(JsonObject object) {
        return ref(text(object.get("id")));
    }

    /** Now, as the app's dates are written. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A value as text ("" for null or JSON null; objects and lists as JSON). */
    public static String text(JsonElement value) {
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private List<JsonObject> collection(String name) {
        return collections.computeIfAbsent(name, k -> new ArrayList<>());
    }
}
