package com.brirono.common.https;

import com.brirono.common.https.convert.GsonConvert;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

/** A request to the server (url relative to {@link HttpsContext#host}) whose data is one T. */
public class BeanRequest<T> extends Request<BaseResp<T>> {
    private final Class<T> clazz;

    public BeanRequest(String url, RequestMethod method, Class<T> clazz) {
        super(HttpsContext.host + url, method);
        this.clazz = clazz;
    }

    /** Sends the object as the JSON body. */
    public void setRequestBody(Object body) {
        setDefineRequestBodyForJson(GsonConvert.gson.toJson(body));
    }

    @Override
    public BaseResp<T> parseResponse(Headers responseHeaders, byte[] responseBody) {
        return BaseResp.parse(responseBody, TypeToken.get(clazz).getType());
    }
}
