/*
 * Asks the server whether new emoji exist and reports through a ModelResultCallback.
 * fetchNewEmojiTip issues a GET via the inherited SopRequestManager; on success it re-parses the
 * raw body into an ApiResponse holding a NewEmojiTip, and a missing data object, a JSON failure or
 * a transport error all reach the caller's onError.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.net.rest.checkpackage;

import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.BaseResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.NewEmojiTip;
import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelResultCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.net.SopRequestManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取是否有新表情提示
 */
public class NewEmojiTipChecker extends SopRequestManager {

    public void fetchNewEmojiTip(final ModelResultCallback<NewEmojiTip> callback) {
        get("/checkpackage/new", new ModelCallback() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                try {
                    ApiResponse<NewEmojiTip> response = parseResponse(baseResponse);

                    if (hasData(response)) {
                        callback.onSuccess(response);
                    } else {
                        // Reached when the body has no data key or data is JSON null, so the
                        // caller sees an error rather than an empty success.
                        callback.onError(new Exception("response is empty or not right"));
                    }
                } catch (JSONException e) {
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }
        });
    }

    private Boolean hasData(ApiResponse<NewEmojiTip> response) {
        if (response.getData() == null) return false;

        return true;
    }

    private ApiResponse<NewEmojiTip> parseResponse(BaseResponse baseResponse) throws JSONException {
        ApiResponse<NewEmojiTip> response = new ApiResponse<>();
        response.setCode(baseResponse.getCode());
        response.setMessage(baseResponse.getMessage());

        JSONObject bodyJsonObject = new JSONObject(baseResponse.getBody());
        // isNull is true both for an absent key and for an explicit null, so either case yields
        // null data.
        JSONObject dataJsonObject = bodyJsonObject.isNull("data") ? null : bodyJsonObject.getJSONObject("data");
        NewEmojiTip data = parseNewEmojiTip(dataJsonObject);
        response.setData(data);
        return response;
    }

    private NewEmojiTip parseNewEmojiTip(JSONObject dataJsonObject) throws JSONException {
        if (dataJsonObject == null) return null;

        NewEmojiTip data = new NewEmojiTip();
        // Both keys are required: getInt throws JSONException if newEmojiCount is missing or not
        // numeric, which onSuccess turns into an onError.
        data.setNewEmojiCount(dataJsonObject.getInt("newEmojiCount"));
        data.setNewEmojiCountTimestamp(dataJsonObject.getString("newEmojiCountTimestamp"));
        return data;
    }
}
