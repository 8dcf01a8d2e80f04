package com.lanvelio.mum.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanvelio.mum.common.data.Constants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * WeChat helpers: the client registered with the app id, and a web page sent to a chat or the moments.
 */
public class WxUtils {

    /**
     * Set by registWxApi. sendWebPageWx uses it, so registWxApi must run first or sendReq hits a
     * null api.
     */
    private static IWXAPI api;

    public static IWXAPI registWxApi(Context context) {
        api = WXAPIFactory.createWXAPI(context, Constants.WXAppID, true);
        api.registerApp(Constants.WXAppID);
        return api;
    }

    /**
     * Scales the bitmap to width x height for the thumbnail; type WinxShare.WINX_SESSION goes to a
     * chat, WINX_TIMELINE to the moments.
     */
    public static void sendWebPageWx(String url, String title, String content, Bitmap bitmap, int width, int height, int type) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        // The scaled copy is recycled once it is encoded.
        msg.thumbData = bmpToByteArray(Bitmap.createScaledBitmap(bitmap, width, height, true), true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes the transaction distinct per call, so a reply can be matched to its
        // request.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Any type other than WINX_TIMELINE goes to a chat.
        req.scene = type == WinxShare.WINX_TIMELINE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling frees the pixels, so bmp must not be drawn or reused afterwards.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
