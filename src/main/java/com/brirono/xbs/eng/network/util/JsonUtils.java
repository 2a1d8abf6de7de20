package com.brirono.xbs.eng.network.util;

import com.brirono.common.https.convert.GsonConvert;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** JSON for the OkHttp screens: whole answers to classes, the data list of an answer to a list. */
public class JsonUtils {

    /** The JSON as a T; null for null or bad JSON. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GsonConvert.gson.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The list in the answer's "data" (or the JSON itself when it is a list); null for bad JSON. */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        try {
            JsonElement element = JsonParser.parseString(json);
            if (element.isJsonObject()) element = element.getAsJsonObject().get("data");
            return GsonConvert.gson.fromJson(element, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GsonConvert.gson.toJson(object);
    }
}
