/*
 * Fetches the recommended package categories from "/category/code/recommend" and converts the JSON
 * reply into an ApiResponse of PackageCategory objects for the caller. fetchRecommendedCategories
 * issues a GET through the inherited get method with an anonymous ModelCallback. On success,
 * parseResponse decodes the body and setTokenStore checks that something came back before the
 * caller's onSuccess runs. Decoding walks nested helpers from category to emoticon package to
 * emoticon to tag, each returning null for null input. No fields are declared here, so each call
 * keeps its own callback and result.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.category.fetch;

import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.PackageCategory;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.Tags;
import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelResultCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.net.SopRequestManager;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.BaseResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取推荐的分类
 */
public class RecommendedCategoryFetcher extends SopRequestManager
{
    public void fetchRecommendedCategories(final ModelResultCallback<PackageCategory> callback)
    {
        // Adapts the transport callback to the typed caller callback: a parsed reply ends in the
        // caller's onSuccess or onError, and transport failures pass straight through.
        ModelCallback modelCallback = new ModelCallback()
        {
            @Override
            public void onSuccess(BaseResponse response)
            {
                try
                {
                    ApiResponse<PackageCategory> responseObject = parseResponse(response);
                    // A reply that parses cleanly but holds no category with a guid and no list
                    // entries is turned into an error, so callers never get an empty success.
                    if (setTokenStore(responseObject))
                    {
                        callback.onSuccess(responseObject);
                    } else
                    {
                        callback.onError(new Exception("response is empty or not right"));
                    }
                } catch (JSONException exception)
                {
                    callback.onError(exception);
                }
            }

            @Override
            public void onError(Throwable error)
            {
                callback.onError(error);
            }
        };
        // The reply is delivered through modelCallback, not returned, so the caller hears back
        // only through its own callback.
        this.get("/category/code/recommend", modelCallback);
    }

    /**
     * Carries code and message over unchanged and reads the body as a JSON object; invalid JSON
     * throws JSONException.
     */
    private ApiResponse<PackageCategory> parseResponse(BaseResponse response) throws JSONException
    {
        ApiResponse<PackageCategory> result = new ApiResponse<>();
        result.setCode(response.getCode());
        result.setMessage(response.getMessage());
        JSONObject body = new JSONObject(response.getBody());
        // isNull treats an absent key and a JSON null the same, so both leave data and dataList
        // null, and the helpers return null for them.
        JSONObject data = !body.isNull("data") ? body.getJSONObject("data") : null;
        JSONArray dataList = !body.isNull("data_list") ? body.getJSONArray("data_list") : null;
        result.setData(parseCategory(data));
        result.setList(parseCategoryList(dataList));

        return result;
    }

    /**
     * True when there is a single category whose guid is non-null, or a list with at least one
     * entry. Example: {"data":{"guid":"g",...}} passes through the first check; {"data_list":[]}
     * gives an empty list and no data, so the result is false. Nothing is stored despite the
     * method's name.
     */
    protected Boolean setTokenStore(ApiResponse<PackageCategory> obj)
    {
        PackageCategory data = obj.getData();
        List<PackageCategory> list = obj.getList();
        if (data != null && data.getGuid() != null)
        {
            return true;
        }
        if (list != null && !list.isEmpty())
        {
            return true;
        }
        return false;
    }

    /**
     * guid, category_name, emoticion_packages and code must be present, or getString or
     * getJSONArray throws and the whole reply fails. isActive and region are copied only when
     * present and not null.
     */
    private PackageCategory parseCategory(JSONObject data) throws JSONException
    {
        if (data == null)
        {
            return null;
        }
        PackageCategory category = new PackageCategory();
        category.setGuid(data.getString("guid"));
        category.setCategoryName(data.getString("category_name"));
        // The key must match the reply's spelling exactly; correcting it here alone would make
        // every category throw.
        category.setEmoticonPackages(parseEmoticonPackageList(data.getJSONArray("emoticion_packages")));
        category.setCodeField(data.getString("code"));
        if (!data.isNull("isActive") && (data.get("isActive") != null))
        {
            category.setIsActive(data.getBoolean("isActive"));
        }
        if (!data.isNull("region") && (data.get("region") != null))
        {
            category.setRegion(data.getString("region"));
        }
        return category;
    }

    /**
     * Keeps array order. An empty array gives an empty list, not null, and setTokenStore counts
     * that as no content.
     */
    private List<PackageCategory> parseCategoryList(JSONArray data) throws JSONException
    {
        if (data == null)
        {
            return null;
        }
        List<PackageCategory> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++)
        {
            // A non-object element makes getJSONObject throw, so one bad entry fails the entire
            // list.
            JSONObject category = data.getJSONObject(i);
            list.add(parseCategory(category));
        }
        return list;
    }

    private List<EmoticonPackage> parseEmoticonPackageList(JSONArray data) throws JSONException
    {
        if (data == null)
        {
            return null;
        }
        List<EmoticonPackage> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++)
        {
            JSONObject emoticonPackage = data.getJSONObject(i);
            list.add(parseEmoticonPackage(emoticonPackage));
        }
        return list;
    }

    /**
     * All fields are optional. Each is set only when the key is present and not JSON null, so
     * absent ones keep the package's default values.
     */
    private EmoticonPackage parseEmoticonPackage(JSONObject data) throws JSONException
    {
        if (data == null)
        {
            return null;
        }
        EmoticonPackage emoticonPackage = new EmoticonPackage();
        if (!data.isNull("guid"))
        {
            emoticonPackage.setGuid(data.getString("guid"));
        }
        if (!data.isNull("name"))
        {
            emoticonPackage.setName(data.getString("name"));
        }
        if (!data.isNull("banner"))
        {
            emoticonPackage.setBanner(data.getString("banner"));
        }
        if (!data.isNull("intro"))
        {
            emoticonPackage.setIntro(data.getString("intro"));
        }
        if (!data.isNull("copyright"))
        {
            emoticonPackage.setCopyright(data.getString("copyright"));
        }
        if (!data.isNull("author"))
        {
            emoticonPackage.setAuthor(data.getString("author"));
        }
        if (!data.isNull("createtime"))
        {
            // Date(long) reads the number as milliseconds since the epoch. A seconds value such as
            // 1500000000 would give a date about 17 days into January 1970.
            emoticonPackage.setCreatetime(new Date(data.getLong("createtime")));
        }
        if (!data.isNull("updatetime"))
        {
            emoticonPackage.setUpdatetime(new Date(data.getLong("updatetime")));
        }
        if (!data.isNull("display_order"))
        {
            emoticonPackage.setDisplayOrder(data.getInt("display_order"));
        }
        if (!data.isNull("emoticions"))
        {
            // The nested helpers still enforce their own required keys, so a bad emoticon or tag
            // inside an otherwise optional list fails the whole response.
            emoticonPackage.setEmoticions(parseEmoticonList(data.getJSONArray("emoticions")));
        }
        if (!data.isNull("tags"))
        {
            emoticonPackage.setTags(parseTagList(data.getJSONArray("tags")));
        }
        if (!data.isNull("type"))
        {
            emoticonPackage.setType(data.getString("type"));
        }
        if (!data.isNull("chat_icon"))
        {
            emoticonPackage.setChatIcon(data.getString("chat_icon"));
        }
        if (!data.isNull("cover"))
        {
            emoticonPackage.setCover(data.getString("cover"));
        }
        if (!data.isNull("promotion"))
        {
            emoticonPackage.setPromotion(data.getInt("promotion"));
        }
        if (!data.isNull("is_emoji"))
        {
            emoticonPackage.setIs_emoji(data.getBoolean("is_emoji"));
        }
        if (!data.isNull("recommend_pic"))
        {
            emoticonPackage.setRecommend_pic(data.getString("recommend_pic"));
        }
        if (!data.isNull("md5_code"))
        {
            // The reply key md5_code is stored through setMd5.
            emoticonPackage.setMd5(data.getString("md5_code"));
        }
        if (!data.isNull("preload"))
        {
            emoticonPackage.setPreload(data.getString("preload"));
        }
        if (!data.isNull("restrict_region"))
        {
            emoticonPackage.setRestrict_region(data.getString("restrict_region"));
        }
        return emoticonPackage;
    }

    private List<Emoticon> parseEmoticonList(JSONArray data) throws JSONException
    {
        if (data == null)
        {
            return null;
        }
        List<Emoticon> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++)
        {
            JSONObject emoticon = data.getJSONObject(i);
            list.add(parseEmoticon(emoticon));
        }
        return list;
    }

    /**
     * guid, emo_text, emo_code and thumbail are required and throw when missing. main_image, tags,
     * package_id and is_emoji are copied only when present and not null.
     */
    private Emoticon parseEmoticon(JSONObject data) throws JSONException
    {
        if (data == null)
        {
            return null;
        }
        Emoticon emoticon = new Emoticon();
        emoticon.setGuid(data.getString("guid"));
        emoticon.setEmoText(data.getString("emo_text"));
        emoticon.setEmoCode(data.getString("emo_code"));
        emoticon.setThumbail(data.getString("thumbail"));
        if (!data.isNull("main_image"))
        {
            emoticon.setMainImage(data.getString("main_image"));
        }
        if (!data.isNull("tags") && (data.get("tags") != null))
        {
            emoticon.setTags(parseTagList(data.getJSONArray("tags")));
        }
        if (!data.isNull("package_id") && (data.get("package_id") != null))
        {
            emoticon.setPackage_id(data.getString("package_id"));
        }
        if (!data.isNull("is_emoji"))
        {
            emoticon.isEmoji(data.getBoolean("is_emoji"));
        }
        return emoticon;
    }

    /**
     * Both guid and label are required for every tag. A tag missing either throws from getString
     * and fails the enclosing package or emoticon parse.
     */
    private List<Tags> parseTagList(JSONArray data) throws JSONException
    {
        if (data == null)
        {
            return null;
        }
        List<Tags> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++)
        {
            JSONObject emotion = data.getJSONObject(i);
            Tags tag = new Tags();
            tag.setGuid(emotion.getString("guid"));
            tag.setLabel(emotion.getString("label"));
            list.add(tag);
        }
        return list;
    }
}
