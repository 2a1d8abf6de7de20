/*
 * Shares a web link through the Weibo SDK's WbShareHandler. Each method builds a WebpageObject
 * with a new GUID, title, description, thumbnail and action URL. It then sets that object as the
 * mediaObject of a WeiboMultiMessage and calls shareMessage with false. The two methods differ
 * only in where the thumbnail comes from: a drawable resource id or a Bitmap from the caller.
 */
package com.brirono.xbs.eng.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

public class WeiboShareHelper {
    public static void shareWebpageWithResource(WbShareHandler shareHandler, Context context, String targetUrl, String title, String summary, int thumbResId, String url) {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        // 2. 初始化网页对象
        WebpageObject mediaObject = new WebpageObject();
        // Each call creates a fresh identifier, so repeated shares of the same link still get
        // distinct objects.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = summary;
        // 设置 Bitmap 类型的图片到网页对象里
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), thumbResId);
        // The decoded bitmap is handed over at full size. Unlike the WeChat helper, nothing is
        // scaled or recycled here.
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = targetUrl;
        mediaObject.defaultText = "";

        // 3. 让 weiboMessage 对象添加 mediaObject
        weiboMessage.mediaObject = mediaObject;

        // 4. 发送分享数据
        shareHandler.shareMessage(weiboMessage, false);
    }
    public static void shareWebpageWithBitmap(WbShareHandler shareHandler, Context context, String targetUrl, String title, String summary, Bitmap thumbResource) {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        // 2. 初始化网页对象
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = summary;
        // 设置 Bitmap 类型的图片到网页对象里
        Bitmap bitmap = thumbResource;
        // The caller's bitmap is passed on unchanged and is not recycled, so it remains usable
        // after the call.
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = targetUrl;
        mediaObject.defaultText = "";

        // 3. 让 weiboMessage 对象添加 mediaObject
        weiboMessage.mediaObject = mediaObject;

        // 4. 发送分享数据
        shareHandler.shareMessage(weiboMessage, false);
    }
}
