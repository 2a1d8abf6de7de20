package com.brirono.common.https;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brirono.common.https.convert.GsonConvert;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * The server's answer: {"returnCode":"200","returnMsg":"…","data":…}. A String data that the server sent as an
 * object or list arrives as its JSON text.
 */
public class BaseResp<T> {
    String returnCode;
    String returnMsg;
    private T data;

    public T getData() {
        return data;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    @SuppressWarnings("unchecked")
    static <T> BaseResp<T> parse(byte[] body, Type dataType) {
        JsonObject json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        BaseResp<T> resp = new BaseResp<>();
        resp.returnCode = text(json.get("returnCode"));
        resp.returnMsg = text(json.get("returnMsg"));
        JsonElement data = json.get("data");
        if (data != null && !data.isJsonNull() && dataType != Void.class) {
            boolean asText = dataType == String.class && !data.isJsonPrimitive();
            resp.data = asText ? (T) data.toString() : GsonConvert.gson.fromJson(data, dataType);
        }
        return resp;
    }

    private static String text(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
