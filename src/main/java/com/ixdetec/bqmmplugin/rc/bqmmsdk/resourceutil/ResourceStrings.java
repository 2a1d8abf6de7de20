package com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.SopConfig;

/**
 * The SDK's texts, in Chinese or, after BQMM.setLanguage(English), in English. Texts the host app defines
 * (read through ResourceLookup) take their place where the SDK looks them up by name.
 */
public class ResourceStrings {

    public static ResourceStrings instance = create();

    public static String storeTitle;

    public static class Text {
        public static String copyrightText, declarationText, declarationContent, deleteButtonText, deletePackageText,
                download, downloadComplete, downloaded, downloading, emptyPackagesText, failedGetPackageText,
                lineMidText, myEmojisTitle, networkUnavailable, packageDetailTitle, packagesHeaderText, sort;

        static {
            load();
        }
    }

    public static class Texts {
        public static String STR_NETWORKERRORTEXT, STR_REFRESHTEXT;

        static {
            load();
        }
    }

    /** Makes sure the texts are set when a table is read before this class is. */
    private static void load() {
    }

    /**
     * Sets the texts for the language chosen with BQMM.setLanguage.
     */
    public static ResourceStrings create() {
        boolean en = BQMM.LANGUAGE_CONSTANTS.EN.equals(SopConfig.getLanguage());
        storeTitle = en ? "Sticker store" : "表情商店";
        Text.copyrightText = en ? "All stickers are copyrighted by their authors" : "表情版权归作者所有";
        Text.declarationText = en ? "Service declaration" : "服务声明";
        Text.declarationContent = en
                ? "The stickers are provided by their authors through the sticker service. They may be used in your"
                + " messages only; any other use needs the author's consent."
                : "表情由作者通过表情服务提供，仅可在聊天消息中使用；其他用途须经作者同意。";
        Text.deleteButtonText = en ? "Remove" : "移除";
        Text.deletePackageText = en ? "Removing…" : "正在移除…";
        Text.download = en ? "Download" : "下载";
        Text.downloadComplete = en ? "Done" : "下载完成";
        Text.downloaded = en ? "Downloaded" : "已下载";
        Text.downloading = en ? "Downloading" : "下载中";
        Text.emptyPackagesText = en ? "No stickers downloaded yet" : "还没有下载表情";
        Text.failedGetPackageText = en ? "Could not get the sticker's package" : "获取表情包失败";
        Text.lineMidText = en ? "Long press a sticker to preview it" : "长按表情可预览";
        Text.myEmojisTitle = en ? "My stickers" : "我的表情";
        Text.networkUnavailable = en ? "Network unavailable" : "网络不可用";
        Text.packageDetailTitle = en ? "Sticker package" : "表情详情";
        Text.packagesHeaderText = en ? "Downloaded stickers" : "已下载的表情";
        Text.sort = en ? "Sort" : "排序";
        Texts.STR_NETWORKERRORTEXT = en ? "Network error, please try again" : "网络不给力，请稍后重试";
        Texts.STR_REFRESHTEXT = en ? "Reload" : "重新加载";
        return new ResourceStrings();
    }
}
