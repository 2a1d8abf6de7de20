/*
 * Turns the raw reply text into a BaseResponse, lifting error_code and message when present and
 * keeping the full text as the body.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.net.rest.json;

import com.ixdetec.bqmmplugin.rc.sop.api.models.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    /**
     * Empty text returns null instead of a response; text that is not a JSON object throws
     * JSONException.
     */
    public static BaseResponse parse(String strContent) throws JSONException {
        //check empty
        if (strContent.isEmpty())
            return null;

        BaseResponse baseResponse = new BaseResponse();

        //parse body.
        JSONObject jsonObject = new JSONObject(strContent);
        if (!jsonObject.isNull("error_code")) {
            baseResponse.setCode(jsonObject.getInt("error_code"));
        }

        if (!jsonObject.isNull("message")) {
            baseResponse.setMessage(jsonObject.getString("message"));
        }

        baseResponse.setBody(strContent);

        return baseResponse;
    }
}
