/*
 * Fetches the preloaded emoticon categories with a GET to a fixed path, turns the JSON body into
 * an ApiResponse of PackageCategory, and reports the outcome to the caller's ModelResultCallback.
 * requestPreloads builds an inner ModelCallback that the inherited get calls back. On success it
 * runs parseResponse, which walks the tree top-down through parseCategory, parsePackages,
 * parsePackage, parseEmoticons, parseEmoticon and parseTags. A JSONException thrown anywhere in
 * that chain ends the parse and goes to the caller's onError, so one malformed nested entry fails
 * the whole response. A parsed response reaches onSuccess only if isValidResponse finds a category
 * with a guid or a non-empty list.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.category.fetch;

import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.BaseResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelResultCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.net.SopRequestManager;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.PackageCategory;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.Tags;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取预加载的表情分类
 */
public class PreloadCategoryApi extends SopRequestManager {
    /**
     * Relative path passed unchanged to the inherited get.
     */
    private static final String URL_CATEGORY = "/category/code/recommend$preloads";

    /**
     * Returns without a result; each call into the inner ModelCallback leads to one call on
     * callback: onSuccess with the parsed response, or onError for a request failure, a parse
     * failure or an empty payload.
     */
    public void requestPreloads(final ModelResultCallback<PackageCategory> callback) {
        ModelCallback modelCallback = new ModelCallback() {
            @Override
            public void onSuccess(BaseResponse result) {
                try {
                    // Parsing runs inside the try so that a missing required key or a wrongly
                    // shaped array or object reaches callback.onError instead of escaping from
                    // onSuccess.
                    ApiResponse<PackageCategory> response = parseResponse(result);
                    if (isValidResponse(response)) {
                        callback.onSuccess(response);
                    } else {
                        // Reached when the body parsed but held neither a category with a guid nor
                        // a non-empty data_list, for example data null and data_list an empty
                        // array.
                        callback.onError(new Exception("response is empty or not right"));
                    }
                } catch (JSONException e) {
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Errors reported by the request layer are forwarded as they are, without
                // wrapping.
                callback.onError(throwable);
            }
        };
        get(URL_CATEGORY, modelCallback);
    }


    /**
     * Copies code and message from the raw response before parsing the body, so they are set even
     * on a response that later fails validation.
     */
    private ApiResponse<PackageCategory> parseResponse(BaseResponse baseResponse) throws JSONException {
        ApiResponse<PackageCategory> response = new ApiResponse<>();
        response.setCode(baseResponse.getCode());
        response.setMessage(baseResponse.getMessage());
        JSONObject jsonObject = new JSONObject(baseResponse.getBody());

        // isNull is true both for an absent key and for an explicit JSON null, so either case
        // gives a null argument, which parseCategory and parseCategories return as null instead of
        // throwing.
        JSONObject data = jsonObject.isNull("data") ? null : jsonObject.getJSONObject("data");
        JSONArray data_list = jsonObject.isNull("data_list") ? null : jsonObject.getJSONArray("data_list");

        response.setData(parseCategory(data));
        response.setList(parseCategories(data_list));
        // expires_in is optional; when it is absent or null, setTimestamp is never called.
        if (!jsonObject.isNull("expires_in")) {
            response.setTimestamp(jsonObject.getLong("expires_in"));
        }
        return response;
    }

    /**
     * Accepts the response when the single category has a non-null guid or the list has at least
     * one element, and the response code plays no part. Example: data with a guid and no data_list
     * gives true; data null and data_list empty gives false.
     */
    protected Boolean isValidResponse(ApiResponse<PackageCategory> response) {
        PackageCategory data = response.getData();
        List<PackageCategory> list = response.getList();
        if (data != null && data.getGuid() != null) {
            return true;
        }
        if (list != null && !list.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * guid, category_name, emoticion_packages and code are read with getters that throw
     * JSONException when the key is missing, so they are required; isActive and region are copied
     * only when present and non-null.
     */
    private PackageCategory parseCategory(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null)
            return null;
        PackageCategory packageCategory = new PackageCategory();
        packageCategory.setGuid(jsonObject.getString("guid"));
        packageCategory.setCategoryName(jsonObject.getString("category_name"));
        // The key is matched exactly as written, and getJSONArray throws on a missing key or a
        // JSON null, so every category must carry a package array, even an empty one.
        packageCategory.setEmoticonPackages(parsePackages(jsonObject.getJSONArray("emoticion_packages")));
        packageCategory.setCodeField(jsonObject.getString("code"));
        if (!jsonObject.isNull("isActive") && jsonObject.get("isActive") != null)
            packageCategory.setIsActive(jsonObject.getBoolean("isActive"));
        if (!jsonObject.isNull("region") && jsonObject.get("region") != null)
            packageCategory.setRegion(jsonObject.getString("region"));

        return packageCategory;
    }

    /**
     * Parses the elements in order. A null array gives null and an empty array gives an empty
     * list, which isValidResponse rejects unless data has a guid; an element that is not a JSON
     * object makes getJSONObject throw.
     */
    private List<PackageCategory> parseCategories(JSONArray jsonArray) throws JSONException {
        List<PackageCategory> list = null;
        if (jsonArray == null)
            return null;
        list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            PackageCategory packageCategory = parseCategory(jsonArray.getJSONObject(i));
            list.add(packageCategory);
        }

        return list;
    }

    /**
     * Same null, empty and ordering behaviour as parseCategories, applied to the packages of one
     * category.
     */
    private List<EmoticonPackage> parsePackages(JSONArray jsonArray) throws JSONException {
        List<EmoticonPackage> list = null;
        if (jsonArray == null)
            return null;
        list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            EmoticonPackage packageCategory = parsePackage(jsonArray.getJSONObject(i));
            list.add(packageCategory);
        }
        return list;
    }

    /**
     * Every package field is optional: each is copied only when isNull is false, so an absent or
     * null key leaves that setter uncalled.
     */
    private EmoticonPackage parsePackage(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null)
            return null;
        EmoticonPackage emoticonPackage = new EmoticonPackage();

        if (!jsonObject.isNull("guid"))
            emoticonPackage.setGuid(jsonObject.getString("guid"));
        if (!jsonObject.isNull("name"))
            emoticonPackage.setName(jsonObject.getString("name"));
        if (!jsonObject.isNull("banner"))
            emoticonPackage.setBanner(jsonObject.getString("banner"));
        if (!jsonObject.isNull("intro"))
            emoticonPackage.setIntro(jsonObject.getString("intro"));
        if (!jsonObject.isNull("copyright"))
            emoticonPackage.setCopyright(jsonObject.getString("copyright"));
        if (!jsonObject.isNull("author"))
            emoticonPackage.setAuthor(jsonObject.getString("author"));
        // createtime and updatetime are read as longs and given to Date(long), which counts
        // milliseconds since the epoch; for example, 1000 becomes one second after the epoch.
        if (!jsonObject.isNull("createtime"))
            emoticonPackage.setCreatetime(new Date(jsonObject.getLong("createtime")));
        if (!jsonObject.isNull("updatetime"))
            emoticonPackage.setUpdatetime(new Date(jsonObject.getLong("updatetime")));
        if (!jsonObject.isNull("display_order"))
            emoticonPackage.setDisplayOrder(jsonObject.getInt("display_order"));
        // Nested emoticons and tags use the same strict parsers as the rest of this class, so a
        // malformed emoticon inside an otherwise optional package still fails the whole response.
        if (!jsonObject.isNull("emoticions"))
            emoticonPackage.setEmoticions(parseEmoticons(jsonObject.getJSONArray("emoticions")));
        if (!jsonObject.isNull("tags"))
            emoticonPackage.setTags(parseTags(jsonObject.getJSONArray("tags")));
        if (!jsonObject.isNull("type"))
            emoticonPackage.setType(jsonObject.getString("type"));
        if (!jsonObject.isNull("chat_icon"))
            emoticonPackage.setChatIcon(jsonObject.getString("chat_icon"));
        if (!jsonObject.isNull("cover"))
            emoticonPackage.setCover(jsonObject.getString("cover"));
        if (!jsonObject.isNull("promotion"))
            emoticonPackage.setPromotion(jsonObject.getInt("promotion"));
        if (!jsonObject.isNull("is_emoji"))
            emoticonPackage.setIs_emoji(jsonObject.getBoolean("is_emoji"));
        if (!jsonObject.isNull("recommend_pic"))
            emoticonPackage.setRecommend_pic(jsonObject.getString("recommend_pic"));
        if (!jsonObject.isNull("md5_code"))
            emoticonPackage.setMd5(jsonObject.getString("md5_code"));
        if (!jsonObject.isNull("preload"))
            emoticonPackage.setPreload(jsonObject.getString("preload"));
        if (!jsonObject.isNull("restrict_region"))
            emoticonPackage.setRestrict_region(jsonObject.getString("restrict_region"));
        return emoticonPackage;
    }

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
     * guid, emo_text, emo_code and thumbail are read unconditionally and throw when missing;
     * main_image, tags, package_id and is_emoji are read only when present and non-null.
     */
    private Emoticon parseEmoticon(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null)
            return null;
        Emoticon emoticon = new Emoticon();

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
     * Every tag must be a JSON object with guid and label, and either key missing throws and
     * aborts the whole parse. A null array gives null; an empty array gives an empty list.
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
