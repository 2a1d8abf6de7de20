/*
 * Shares a web link through the WeChat open SDK, either to a chat session or to the timeline, with
 * a 100x100 thumbnail. The thumbnail comes from a drawable resource id or from a Bitmap the caller
 * supplies. Every share method wraps a WXWebpageObject in a WXMediaMessage that carries the title
 * and description. It encodes the thumbnail as PNG bytes with toThumbBytes and sends a
 * SendMessageToWX.Req tagged by buildTransaction. The four share methods differ only in where the
 * thumbnail comes from and in the req.scene value.
 */
package com.brirono.xbs.eng.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

public class WeChatShareHelper {

    public static void shareWebpageToSessionWithResource(IWXAPI api, Context context, String webpageUrl, String title, String description, int thumbResId, String url) {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // decodeResource gives null when the id is not a decodable image, and the scaling call
        // below would then fail.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), thumbResId);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 100, 100, true);
        // createScaledBitmap may return the same object when the source is already 100x100. The
        // source is recycled only when a new bitmap was made, so the bitmap about to be encoded
        // stays usable.
        if (thumbBmp != thumb) thumb.recycle();
        msg.thumbData = toThumbBytes(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // WXSceneSession targets a chat, while the timeline methods below set WXSceneTimeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
    public static void shareWebpageToSessionWithBitmap(IWXAPI api, Context context, String webpageUrl, String title, String description, Bitmap thumb) {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 100, 100, true);
        // When scaling made a copy, the caller's bitmap is recycled here, so the caller must not
        // draw it after this call.
        if (thumbBmp != thumb) thumb.recycle();
        msg.thumbData = toThumbBytes(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public static void shareWebpageToTimelineWithResource(IWXAPI api, Context context, String webpageUrl, String title, String description, int thumbResId, String url) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), thumbResId);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 100, 100, true);
        if (thumbBmp != thumb) thumb.recycle();
        msg.thumbData = toThumbBytes(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    public static void shareWebpageToTimelineWithBitmap(IWXAPI api, Context context, String webpageUrl, String title, String description, Bitmap thumb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 100, 100, true);
        if (thumbBmp != thumb) thumb.recycle();
        msg.thumbData = toThumbBytes(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    public static String buildTransaction(final String type) {
        // Appends the current time in milliseconds so each request gets a different tag. For
        // example, "webpage" at 1700 ms gives "webpage1700", and a null type gives just the
        // digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static byte[] toThumbBytes(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value of 100.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // With needRecycle set, the bitmap cannot be used after this call returns. Every caller in
        // this class passes true.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect on the bytes already copied out by
            // toByteArray.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
