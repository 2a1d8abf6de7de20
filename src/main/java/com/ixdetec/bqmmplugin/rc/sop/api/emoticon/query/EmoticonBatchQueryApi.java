/*
 * Looks up several emoticons in one call: it posts their codes, wrapped in a BatchQueryRequest, to
 * a fixed path and parses the reply into an ApiResponse of Emoticon. The inner ModelCallback built
 * in batchQueryEmoticons receives the raw response from the inherited postObject, runs
 * parseResponse, and passes either the parsed result or an error to the caller's callback.
 * parseResponse reads an optional single item from data and an optional list from data_list, each
 * through parseEmoticon and parseTags. Unlike the single-item query, guid is optional on each
 * emoticon here, while emo_text, emo_code and thumbail stay required.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.emoticon.query;

import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.BaseResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelResultCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.net.SopRequestManager;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.BatchQueryRequest;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.Tags;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmoticonBatchQueryApi extends SopRequestManager {

    private static final String URL_EMOTICONS = "/emoji/codes";

    /**
     * codes goes to setCodes without any check in this method; the call returns at once and the
     * result arrives through callback.
     */
    public void batchQueryEmoticons(List<String> codes, final ModelResultCallback<Emoticon> callback) {
        ModelCallback modelCallback = new ModelCallback() {
            @Override
            public void onSuccess(BaseResponse result) {
                try {
                    ApiResponse<Emoticon> response = parseResponse(result);
                    // A reply passes only if its single item has a guid or its list is non-empty;
                    // otherwise the caller gets a generic error even though the request itself
                    // succeeded.
                    if (isValidResponse(response)) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(new Exception("response is empty or not right"));
                    }
                } catch (JSONException e) {
                    // A missing required key in any item, such as emo_code, ends the parse and is
                    // reported here.
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        };

        BatchQueryRequest batchQueryRequest = new BatchQueryRequest();
        batchQueryRequest.setCodes(codes);
        postObject(URL_EMOTICONS, batchQueryRequest, modelCallback);
    }

    /**
     * True when data has a non-null guid or at least one list entry was parsed; the response code
     * is not checked.
     */
    protected Boolean isValidResponse(ApiResponse<Emoticon> response) {
        Emoticon data = response.getData();
        List<Emoticon> list = response.getList();
        if (data != null && data.getGuid() != null) {
            return true;
        }
        if (list != null && !list.isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * No expires_in is read for this endpoint. data and data_list are each optional: an absent key
     * or JSON null gives null, which parseEmoticon and parseEmoticons pass through.
     */
    private ApiResponse<Emoticon> parseResponse(BaseResponse baseResponse) throws JSONException {
        ApiResponse<Emoticon> response = new ApiResponse<>();
        response.setCode(baseResponse.getCode());
        response.setMessage(baseResponse.getMessage());
        JSONObject jsonObject = new JSONObject(baseResponse.getBody());
        JSONObject data = jsonObject.isNull("data") ? null : jsonObject.getJSONObject("data");
        JSONArray data_list = jsonObject.isNull("data_list") ? null : jsonObject.getJSONArray("data_list");

        response.setData(parseEmoticon(data));
        response.setList(parseEmoticons(data_list));

        return response;
    }


    /**
     * Keeps the reply's order; an empty data_list gives an empty list, which isValidResponse
     * rejects unless data carries a guid.
     */
    private List<Emoticon> parseEmoticons(JSONArray jsonArray) throws JSONException {
        List<Emoticon> list = null;
        if (jsonArray == null)
            return null;
        list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            Emoticon emoticon = parseEmoticon(jsonArray.getJSONObject(i));
            list.add(emoticon);
        }
        return list;
    }

    /**
     * guid is copied only when present and non-null, but the next three keys are read
     * unconditionally and throw JSONException if missing, so every item in a batch reply must
     * carry them.
     */
    private Emoticon parseEmoticon(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null)
            return null;
        Emoticon emoticon = new Emoticon();
        if (!jsonObject.isNull("guid"))
            emoticon.setGuid(jsonObject.getString("guid"));

        emoticon.setEmoText(jsonObject.getString("emo_text"));
        emoticon.setEmoCode(jsonObject.getString("emo_code"));
        emoticon.setThumbail(jsonObject.getString("thumbail"));
        if (!jsonObject.isNull("main_image"))
            emoticon.setMainImage(jsonObject.getString("main_image"));
        if (!jsonObject.isNull("tags") && jsonObject.get("tags") != null)
            emoticon.setTags(parseTags(jsonObject.getJSONArray("tags")));
        if (!jsonObject.isNull("package_id") && jsonObject.get("package_id") != null)
            emoticon.setPackage_id(jsonObject.getString("package_id"));
        if (!jsonObject.isNull("is_emoji"))
            emoticon.isEmoji(jsonObject.getBoolean("is_emoji"));


        return emoticon;
    }

    /**
     * A tag missing guid or label throws and fails the whole batch reply instead of dropping just
     * that tag.
     */
    private List<Tags> parseTags(JSONArray jsonArray) throws JSONException {
        List<Tags> list = null;
        if (jsonArray == null)
            return null;
        list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Tags tags = new Tags();
            tags.setGuid(jsonObject.getString("guid"));
            tags.setLabel(jsonObject.getString("label"));
            list.add(tags);
        }
        return list;
    }
}
