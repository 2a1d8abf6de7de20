/*
 * Fetches a keyword package by id and turns the JSON reply into an ApiResponse of KeywordPackage.
 * The reply flows from the adapter in load through parseResponse and parseKeywordPackage to
 * isValidResponse. The caller then gets onSuccess or onError. The package's "data_list" object is
 * kept as serialized JSON text rather than parsed into objects.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.keyword;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.KeywordPackage;
import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelResultCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.net.SopRequestManager;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class KeywordPackageLoader extends SopRequestManager {

    /**
     * 加载关键字数据
     */
    public void load(String packageId, final ModelResultCallback<KeywordPackage> callback) {

        // Parse errors and failed validation both surface as onError; network errors are forwarded
        // unchanged.
        ModelCallback cb = new ModelCallback() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                try {
                    ApiResponse<KeywordPackage> response = parseResponse(baseResponse);
                    if (isValidResponse(response)) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(new Exception("response is empty or not right"));
                    }
                } catch (JSONException e) {
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        };
        get("/keyword/load/" + packageId, cb);
    }

    /**
     * 解析结果是否有效
     */
    protected Boolean isValidResponse(ApiResponse<KeywordPackage> response) {
        // Only the presence of "data" is checked. A body with "data": {} yields a package with no
        // fields set, which still passes.
        KeywordPackage em = response.getData();
        if (em == null) {
            return false;
        }
        return true;
    }

    /**
     * 解析结果
     */
    private ApiResponse<KeywordPackage> parseResponse(BaseResponse baseResponse) throws JSONException {
        ApiResponse<KeywordPackage> sopResponse = new ApiResponse<KeywordPackage>();
        sopResponse.setCode(baseResponse.getCode());
        sopResponse.setMessage(baseResponse.getMessage());
        JSONObject bodyJson = new JSONObject(baseResponse.getBody());
        sopResponse.setData(parseKeywordPackage(!bodyJson.isNull("data") ? bodyJson.getJSONObject("data") : null));
        // The "expires_in" value is stored through setTimestamp exactly as received, with no
        // conversion.
        if (!bodyJson.isNull("expires_in")) {
            sopResponse.setTimestamp(bodyJson.getLong("expires_in"));
        }
        return sopResponse;
    }

    /**
     * 解析关键字包
     */
    private KeywordPackage parseKeywordPackage(JSONObject data) throws JSONException {
        if (data == null) {
            return null;
        }
        KeywordPackage em = new KeywordPackage();
        // base_url and update are both optional and stored as strings when present.
        if (!data.isNull("base_url") && data.get("base_url") != null) {
            em.setBaseUrl(data.getString("base_url"));
        }
        if (!data.isNull("update") && data.get("update") != null) {
            em.setUpdate(data.getString("update"));
        }
        // getJSONObject throws if "data_list" is not an object (an array, for example), which
        // sends the reply to onError; otherwise the object is re-serialized with toString for
        // later use.
        if (!data.isNull("data_list") && data.get("data_list") != null && !data.get("data_list").equals("")) {
            em.setDataList(data.getJSONObject("data_list").toString());
        }
        return em;
    }

}
