/*
 * Copies server-side API models (emoticons, emoticon packages, ad banners and package categories)
 * onto the SDK's own beans, field by field, in stateless static methods. The converters nest:
 * category and banner conversion call toEmojiPackages, which converts each package with
 * toEmojiPackage, which in turn converts its emoticons through toEmojiList and toEmoji. The
 * Context is used only to resolve a local chat icon path for packages marked as downloaded.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.utils;

import android.content.Context;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.EmojiFileResolver;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.AdBannerInfoBean;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.PackageCategoryBean;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.AdBannerInfo;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.PackageCategory;

import java.util.ArrayList;
import java.util.List;

public class EmojiConverter {

    /**
     * isDownload sets the downloaded flag and decides whether a local chat icon path is resolved.
     * When it is false, pathofchatIcon is left unset.
     */
    public static EmojiPackage toEmojiPackage(Context context, EmoticonPackage emoticonPackage, boolean isDownload) {
        EmojiPackage emojiPackage = new EmojiPackage();
        emojiPackage.setAuthor(emoticonPackage.getAuthor());
        emojiPackage.setBanner(emoticonPackage.getBanner());
        emojiPackage.setChatIcon(emoticonPackage.getChatIcon());
        if (isDownload) {
            // The path comes from the package guid alone, with an empty string and 0 as the other
            // arguments.
            String chatIconPath = EmojiFileResolver.getFilePath(context, emoticonPackage.getGuid(), "", 0);
            emojiPackage.setPathofchatIcon(chatIconPath);
        }
        emojiPackage.setCopyright(emoticonPackage.getCopyright());
        emojiPackage.setCover(emoticonPackage.getCover());
        emojiPackage.setCreatetime(emoticonPackage.getCreatetime());
        emojiPackage.setDisplayOrder(emoticonPackage.getDisplayOrder());
        emojiPackage.setGuid(emoticonPackage.getGuid());
        emojiPackage.setIntro(emoticonPackage.getIntro());
        emojiPackage.setName(emoticonPackage.getName());
        emojiPackage.setType(emoticonPackage.getType());
        emojiPackage.setUpdatetime(emoticonPackage.getUpdatetime());
        emojiPackage.setIshaddown(isDownload);
        // Every converted package is marked "1" here, whatever the server sent.
        emojiPackage.setIsDefaultPackage("1");
        emojiPackage.setPromotion(emoticonPackage.getPromotion());
        emojiPackage.setIs_emoji(emoticonPackage.getIs_emoji());
        emojiPackage.setRecommend_pic(emoticonPackage.getRecommend_pic());
        emojiPackage.setPreload(emoticonPackage.getPreload());
        // A package whose emoticon list is null ends up with a null emoji list, not an empty one.
        emojiPackage.setEmojis(toEmojiList(emoticonPackage.getEmoticions()));
        return emojiPackage;
    }

    /**
     * The emoticon text is trimmed, so " smile " becomes "smile". A null text would throw
     * NullPointerException here. The package id is copied only when present; otherwise the Emoji
     * keeps its own default.
     */
    public static Emoji toEmoji(Emoticon emoticon) {
        Emoji emoji = new Emoji();
        emoji.setGuid(emoticon.getGuid());
        emoji.setEmoCode(emoticon.getEmoCode());
        String emoText = emoticon.getEmoText().trim();
        emoji.setEmoText(emoText);
        emoji.setMainImage(emoticon.getMainImage());
        emoji.setThumbail(emoticon.getThumbail());
        if (emoticon.getPackage_id() != null) {
            emoji.setPackageId(emoticon.getPackage_id());
        }
        emoji.setIsEmoji(emoticon.getIsEmoji());
        return emoji;
    }

    /**
     * Null in gives null out, and an empty list gives an empty list. Input order is kept.
     */
    public static List<Emoji> toEmojiList(List<Emoticon> emoticons) {
        if (emoticons == null) {
            return null;
        }
        List<Emoji> emojis = new ArrayList<>();
        for (int i = 0; i < emoticons.size(); i++) {
            Emoji emoji = toEmoji(emoticons.get(i));
            emojis.add(emoji);
        }
        return emojis;
    }

    /**
     * This overload defaults to downloaded, so banner conversions go this way and resolve a chat
     * icon path for every package.
     */
    public static List<EmojiPackage> toEmojiPackages(Context context, List<EmoticonPackage> emoticonPackages) {
        return toEmojiPackages(context, emoticonPackages, true);
    }

    /**
     * The Boolean is unboxed when passed to toEmojiPackage, so a null value throws
     * NullPointerException.
     */
    public static List<EmojiPackage> toEmojiPackages(Context context, List<EmoticonPackage> emoticonPackages, Boolean isDownload) {
        if (emoticonPackages == null) {
            return null;
        }
        List<EmojiPackage> emojiPackages = new ArrayList<>();
        for (int i = 0; i < emoticonPackages.size(); i++) {
            EmojiPackage emojiPackage = toEmojiPackage(context, emoticonPackages.get(i), isDownload);
            emojiPackages.add(emojiPackage);
        }
        return emojiPackages;
    }

    public static AdBannerInfoBean toAdBannerInfoBean(Context context, AdBannerInfo adBannerInfo) {
        AdBannerInfoBean adBannerInfoBean = new AdBannerInfoBean();
        adBannerInfoBean.setGuid(adBannerInfo.getGuid());
        adBannerInfoBean.setBannerName(adBannerInfo.getBannerName());
        adBannerInfoBean.setCodeField(adBannerInfo.getCodeField());
        adBannerInfoBean.setCreatetime(adBannerInfo.getCreatetime());
        adBannerInfoBean.setUpdatetime(adBannerInfo.getUpdatetime());
        adBannerInfoBean.setActive(adBannerInfo.getIsActive());
        adBannerInfoBean.setEmojiPackages(toEmojiPackages(context, adBannerInfo.getEmoticionPackages()));
        return adBannerInfoBean;
    }

    public static PackageCategoryBean toPackageCategoryBean(Context context, PackageCategory packageCategory) {
        PackageCategoryBean packageCategoryBean = new PackageCategoryBean();
        packageCategoryBean.setGuid(packageCategory.getGuid());
        packageCategoryBean.setCategoryName(packageCategory.getCategoryName());
        packageCategoryBean.setCodeField(packageCategory.getCodeField());
        packageCategoryBean.setActive(packageCategory.getIsActive());
        packageCategoryBean.setEmojiPackages(toEmojiPackages(context, packageCategory.getEmoticonPackages()));
        return packageCategoryBean;
    }

    /**
     * Unlike the other list converters, there is no null check here, so a null list throws
     * NullPointerException.
     */
    public static List<PackageCategoryBean> toPackageCategoryBeans(Context context, List<PackageCategory> packageCategories) {
        List<PackageCategoryBean> packageCategoryBeans = new ArrayList<>();
        for (int i = 0; i < packageCategories.size(); i++) {
            packageCategoryBeans.add(toPackageCategoryBean(context, packageCategories.get(i)));
        }
        return packageCategoryBeans;
    }
}
