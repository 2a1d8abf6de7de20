package com.brirono.common.https;

import com.brirono.common.https.convert.GsonConvert;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.List;

/** A request to the server (url relative to {@link HttpsContext#host}) whose data is a list of T. */
public class BeanListRequest<T> extends Request<BaseResp<List<T>>> {
    private final Class<T> clazz;

    public BeanListRequest(String url, RequestMethod method, Class<T> clazz) {
        super(HttpsContext.host + url, method);
        this.clazz = clazz;
    }

    /** Sends the object as the JSON body. */
    public void setRequestBody(Object body) {
        setDefineRequestBodyForJson(GsonConvert.gson.toJson(body));
    }

    @Override
    public BaseResp<List<T>> parseResponse(Headers responseHeaders, byte[] responseBody) {
        return BaseResp.parse(responseBody, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
