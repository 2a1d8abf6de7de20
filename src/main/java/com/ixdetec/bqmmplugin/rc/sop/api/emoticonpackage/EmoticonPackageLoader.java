/*
 * Fetches one emoticon package by id and turns the JSON reply into an ApiResponse carrying that
 * package. load wraps the caller's ModelResultCallback in a ModelCallback passed to the inherited
 * get. The reply body is parsed by parseResponse, then parseEmoticonPackage, parseEmoticons and
 * parseTags, and then checked by isValidResponse. A parse failure or a failed check is reported
 * through onError. Only the "data" object of the body is read here.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.emoticonpackage;

import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.net.SopRequestManager;
import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelResultCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.BaseResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.Tags;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmoticonPackageLoader extends SopRequestManager {

    /**
     * 加载专辑数据
     */
    public void load(String packageId, final ModelResultCallback<EmoticonPackage> callback) {

        // Translates network success into either a typed success or an error; network failures
        // pass straight through to the caller's onError.
        ModelCallback cb = new ModelCallback() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                try {
                    ApiResponse<EmoticonPackage> response = parseResponse(baseResponse);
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
        get("/package/" + packageId, cb);
    }

    /**
     * 解析结果是否有效
     */
    protected Boolean isValidResponse(ApiResponse<EmoticonPackage> response) {
        // A package counts as valid only when "data" was present and it carried a non-null guid.
        // For example, {"data":{"name":"x"}} parses but is rejected.
        EmoticonPackage em = response.getData();
        if (em == null) {
            return false;
        }
        if (em.getGuid() == null) {
            return false;
        }
        return true;
    }

    /**
     * 解析结果
     */
    private ApiResponse<EmoticonPackage> parseResponse(BaseResponse baseResponse) throws JSONException {
        ApiResponse<EmoticonPackage> sopResponse = new ApiResponse<EmoticonPackage>();
        sopResponse.setCode(baseResponse.getCode());
        sopResponse.setMessage(baseResponse.getMessage());
        JSONObject bodyJson = new JSONObject(baseResponse.getBody());
        // When "data" is absent or JSON null, data stays null and isValidResponse rejects the
        // reply.
        sopResponse.setData(parseEmoticonPackage(!bodyJson.isNull("data") ? bodyJson.getJSONObject("data") : null));
        return sopResponse;
    }

    /**
     * 解析专辑
     */
    private EmoticonPackage parseEmoticonPackage(JSONObject data) throws JSONException {
        if (data == null) {
            return null;
        }
        EmoticonPackage em = new EmoticonPackage();
        // guid is optional here, but isValidResponse requires it, so a package without one never
        // reaches onSuccess.
        if (!data.isNull("guid")) {
            em.setGuid(data.getString("guid"));
        }
        if (!data.isNull("name")) {
            em.setName(data.getString("name"));
        }
        if (!data.isNull("banner")) {
            em.setBanner(data.getString("banner"));
        }
        if (!data.isNull("intro")) {
            em.setIntro(data.getString("intro"));
        }
        if (!data.isNull("copyright")) {
            em.setCopyright(data.getString("copyright"));
        }
        if (!data.isNull("author")) {
            em.setAuthor(data.getString("author"));
        }
        if (!data.isNull("createtime")) {
            // Timestamps are taken as epoch milliseconds; getLong throws if the value cannot be
            // read as a number.
            em.setCreatetime(new Date(data.getLong("createtime")));
        }
        if (!data.isNull("updatetime")) {
            em.setUpdatetime(new Date(data.getLong("updatetime")));
        }
        if (!data.isNull("display_order")) {
            em.setDisplayOrder(data.getInt("display_order"));
        }
        if (!data.isNull("emoticions")) {
            // A JSON null or missing "emoticions" leaves the list unset rather than empty.
            em.setEmoticions(parseEmoticons(data.getJSONArray("emoticions")));
        }
        if (!data.isNull("tags")) {
            em.setTags(parseTags(data.getJSONArray("tags")));
        }
        if (!data.isNull("type")) {
            em.setType(data.getString("type"));
        }
        if (!data.isNull("chat_icon")) {
            em.setChatIcon(data.getString("chat_icon"));
        }
        if (!data.isNull("cover")) {
            em.setCover(data.getString("cover"));
        }
        if (!data.isNull("promotion")) {
            em.setPromotion(data.getInt("promotion"));
        }
        if (!data.isNull("is_emoji")) {
            em.setIs_emoji(data.getBoolean("is_emoji"));
        }
        if (!data.isNull("recommend_pic")) {
            em.setRecommend_pic(data.getString("recommend_pic"));
        }
        //md5
        if (!data.isNull("md5_code")) {
            em.setMd5(data.getString("md5_code"));
        }
        if (!data.isNull("preload")) {
            em.setPreload(data.getString("preload"));
        }
        if (!data.isNull("restrict_region")) {
            em.setRestrict_region(data.getString("restrict_region"));
        }

        return em;
    }

    private List<Emoticon> parseEmoticons(JSONArray emoticions) throws JSONException {

        if (emoticions == null) {
            return null;
        }

        List<Emoticon> ems = new ArrayList<Emoticon>();
        for (int i = 0; i < emoticions.length(); i++) {
            Emoticon em = parseEmoticon(emoticions.getJSONObject(i));
            ems.add(em);
        }

        return ems;
    }

    private Emoticon parseEmoticon(JSONObject emoticion) throws JSONException {

        if (emoticion == null) {
            return null;
        }

        Emoticon em = new Emoticon();
        // These four keys are required for each emoticon; a missing one throws and fails the whole
        // package.
        em.setGuid(emoticion.getString("guid"));
        em.setEmoText(emoticion.getString("emo_text"));
        em.setEmoCode(emoticion.getString("emo_code"));
        em.setThumbail(emoticion.getString("thumbail"));
        if (!emoticion.isNull("main_image")) {
            em.setMainImage(emoticion.getString("main_image"));
        }
        if (!emoticion.isNull("tags") && emoticion.get("tags") != null) {
            em.setTags(parseTags(emoticion.getJSONArray("tags")));
        }
        if (!emoticion.isNull("package_id") && emoticion.get("package_id") != null) {
            em.setPackage_id(emoticion.getString("package_id"));
        }
        if (!emoticion.isNull("is_emoji")) {
            // isEmoji receives the flag and serves as its setter.
            em.isEmoji(emoticion.getBoolean("is_emoji"));
        }
        return em;
    }

    private List<Tags> parseTags(JSONArray tags) throws JSONException {

        if (tags == null) {
            return null;
        }

        List<Tags> ts = new ArrayList<Tags>();
        for (int i = 0; i < tags.length(); i++) {
            JSONObject t = tags.getJSONObject(i);
            Tags tag = new Tags();
            // guid and label are both required for every tag.
            tag.setGuid(t.getString("guid"));
            tag.setLabel(t.getString("label"));
            ts.add(tag);
        }
        return ts;
    }

}
