/*
 * Fetches an ad banner by its guid and turns the JSON reply into an AdBannerInfo holding its
 * emoticon packages, emoticons and tags. fetchBanner sends a GET through the inherited request
 * manager and wraps the caller's callback. The raw body goes through parseResult, which passes the
 * "data" object to parseBanner; that in turn uses the public static parsers for packages,
 * emoticons and tags down the tree. A reply reaches onSuccess only if it parses and passes
 * isValid; JSON errors and invalid data go to onError.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.net.banner;

import com.ixdetec.bqmmplugin.rc.sop.api.models.BaseResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.AdBannerInfo;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.Tags;
import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelResultCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.net.SopRequestManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdBannerApi extends SopRequestManager {

    public void fetchBanner(String adBannerGuid, final ModelResultCallback<AdBannerInfo> callback){
        // Adapts the raw response callback into the typed one, so a JSONException from parsing is
        // passed to callback.onError instead of escaping.
        ModelCallback modelCallback = new ModelCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                ApiResponse<AdBannerInfo> apiResponse;

                try {
                    apiResponse = parseResult(response);
                    if (isValid(apiResponse)) {
                        callback.onSuccess(apiResponse);
                    } else {
                        callback.onError(new Exception("response is empty or not right"));
                    }
                } catch (JSONException e) {
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Throwable throwException) {
                callback.onError(throwException);
            }
        };
        // The guid is appended unchanged as the last path segment.
        String path = "/ad_banner/" + adBannerGuid;
        get(path, modelCallback);
    }

    /**
     * A banner is valid only when data, its guid and its package list are all non-null; an empty
     * package list still passes.
     */
    private Boolean isValid(ApiResponse<AdBannerInfo> response) {
        AdBannerInfo adBannerInfo = response.getData();

        if (adBannerInfo == null) {
            return false;
        }

        if (adBannerInfo.getGuid() == null) {
            return false;
        }

        if (adBannerInfo.getEmoticionPackages() == null) {
            return false;
        }

        return true;
    }

    /**
     * Code and message are copied from the raw response whatever the body holds. An absent or
     * JSON-null "data" yields null data, which isValid then rejects.
     */
    private ApiResponse<AdBannerInfo> parseResult(BaseResponse response) throws JSONException{
        ApiResponse<AdBannerInfo> result = new ApiResponse<>();
        result.setCode(response.getCode());
        result.setMessage(response.getMessage());

        JSONObject apiResponse = new JSONObject(response.getBody());
        result.setData(parseBanner(apiResponse.isNull("data")?null:apiResponse.getJSONObject("data")));
        return result;
    }

    /**
     * guid, banner_name, emoticion_packages and code are required: a missing key makes the getter
     * throw JSONException, which fetchBanner reports through onError. The three later fields are
     * optional and stay unset when they are absent or null.
     */
    private static AdBannerInfo parseBanner(JSONObject json) throws JSONException{
        if (json==null)
            return null;

        AdBannerInfo bannerInfo = new AdBannerInfo();
        bannerInfo.setGuid(json.getString("guid"));
        bannerInfo.setBannerName(json.getString("banner_name"));
        bannerInfo.setEmoticionPackages(parsePackages(json.getJSONArray("emoticion_packages")));
        bannerInfo.setCodeField(json.getString("code"));

        if (!json.isNull("isActive")) {
            bannerInfo.setIsActive(json.getBoolean("isActive"));
        }

        if (!json.isNull("createtime")) {
            // The number is read as milliseconds since the epoch, as Date(long) expects, so 0
            // gives the epoch itself.
            bannerInfo.setCreatetime(new Date(json.getLong("createtime")));
        }

        if (!json.isNull("updatetime")) {
            bannerInfo.setUpdatetime(new Date(json.getLong("updatetime")));
        }
        return bannerInfo;
    }

    /**
     * Keeps the array's order. An empty array gives an empty list and a null one gives null. Every
     * element must be a JSON object, or getJSONObject throws JSONException.
     */
    public static List<EmoticonPackage> parsePackages(JSONArray json) throws JSONException{
        if (json==null)
            return null;

        List<EmoticonPackage> packages = new ArrayList<>();
        for (int i=0; i<json.length(); i++) {
            JSONObject item = json.getJSONObject(i);
            EmoticonPackage emoticonPackage = parsePackage(item);
            packages.add(emoticonPackage);
        }

        return packages;
    }

    /**
     * Every field is optional: a key that is missing or JSON null leaves that field at its
     * default, so {} yields an empty EmoticonPackage. The JSON key md5_code fills the md5 setter.
     */
    public static EmoticonPackage parsePackage(JSONObject json) throws JSONException{

        if (json==null)
            return null;

        EmoticonPackage emoticonPackage = new EmoticonPackage();
        if (!json.isNull("guid")) {
            emoticonPackage.setGuid(json.getString("guid"));
        }
        if (!json.isNull("name")) {
            emoticonPackage.setName(json.getString("name"));
        }
        if (!json.isNull("banner")) {
            emoticonPackage.setBanner(json.getString("banner"));
        }
        if (!json.isNull("intro")) {
            emoticonPackage.setIntro(json.getString("intro"));
        }
        if (!json.isNull("copyright")) {
            emoticonPackage.setCopyright(json.getString("copyright"));
        }
        if (!json.isNull("author")) {
            emoticonPackage.setAuthor(json.getString("author"));
        }
        if (!json.isNull("createtime")) {
            emoticonPackage.setCreatetime(new Date(json.getLong("createtime")));
        }
        if (!json.isNull("updatetime")) {
            emoticonPackage.setUpdatetime(new Date(json.getLong("updatetime")));
        }
        if (!json.isNull("display_order")) {
            // getInt throws JSONException when display_order holds something other than a number
            // or numeric string; the same applies to promotion below.
            emoticonPackage.setDisplayOrder(json.getInt("display_order"));
        }
        if (!json.isNull("emoticions")) {
            emoticonPackage.setEmoticions(parseEmoticons(json.getJSONArray("emoticions")));
        }
        if (!json.isNull("tags")) {
            emoticonPackage.setTags(parseTags(json.getJSONArray("tags")));
        }
        if (!json.isNull("type")) {
            emoticonPackage.setType(json.getString("type"));
        }
        if (!json.isNull("chat_icon")) {
            emoticonPackage.setChatIcon(json.getString("chat_icon"));
        }
        if (!json.isNull("cover")) {
            emoticonPackage.setCover(json.getString("cover"));
        }
        if (!json.isNull("promotion")) {
            emoticonPackage.setPromotion(json.getInt("promotion"));
        }
        if (!json.isNull("is_emoji")) {
            emoticonPackage.setIs_emoji(json.getBoolean("is_emoji"));
        }
        if (!json.isNull("recommend_pic")) {
            emoticonPackage.setRecommend_pic(json.getString("recommend_pic"));
        }
        if (!json.isNull("md5_code")) {
            emoticonPackage.setMd5(json.getString("md5_code"));
        }
        if (!json.isNull("preload")) {
            emoticonPackage.setPreload(json.getString("preload"));
        }
        if (!json.isNull("restrict_region")) {
            emoticonPackage.setRestrict_region(json.getString("restrict_region"));
        }

        return emoticonPackage;
    }

    public static List<Emoticon> parseEmoticons(JSONArray json) throws JSONException{
        if (json==null)
            return null;

        List<Emoticon> emoticons = new ArrayList<>();

        for (int i=0; i<json.length(); i++) {
            JSONObject item = json.getJSONObject(i);
            Emoticon emoticon = parseEmoticon(item);
            emoticons.add(emoticon);
        }

        return emoticons;
    }

    /**
     * guid, emo_text, emo_code and thumbail are required and throw JSONException when missing;
     * main_image, tags, package_id and is_emoji are optional. The emoji flag is set through
     * isEmoji(boolean), not through a setter named like the others.
     */
    public static Emoticon parseEmoticon(JSONObject json) throws JSONException{
        if (json==null)
            return null;

        Emoticon bean = new Emoticon();

        bean.setGuid(json.getString("guid"));
        bean.setEmoText(json.getString("emo_text"));
        bean.setEmoCode(json.getString("emo_code"));
        bean.setThumbail(json.getString("thumbail"));
        if (!json.isNull("main_image")) {
            bean.setMainImage(json.getString("main_image"));
        }
        if (!json.isNull("tags") && json.get("tags")!=null) {
            bean.setTags(parseTags(json.getJSONArray("tags")));
        }
        if (!json.isNull("package_id") && json.get("package_id") != null) {
            bean.setPackage_id(json.getString("package_id"));
        }
        if (!json.isNull("is_emoji")) {
            bean.isEmoji(json.getBoolean("is_emoji"));
        }

        return  bean;
    }

    /**
     * Each tag object must carry both guid and label, or JSONException is thrown. Order is kept,
     * and null input returns null.
     */
    public static List<Tags> parseTags(JSONArray json) throws JSONException{
        if (json == null)
            return null;

        List<Tags> tags = new ArrayList<>();
        for (int i=0; i<json.length(); i++) {
            JSONObject item = json.getJSONObject(i);
            Tags tab = new Tags();
            tab.setGuid(item.getString("guid"));
            tab.setLabel(item.getString("label"));
            tags.add(tab);
        }
        return tags;
    }
}
