/*
 * Wraps the WeChat and QQ SDKs for sharing a web page. init reads share.xml from the assets
 * through ShareParserImp, takes the app ids from the first parsed entry and builds the static
 * IWXAPI and Tencent clients. It has to run before any share call, because api and mTencent stay
 * null until then. shareWX and shareMoments build the same web-page message and differ only in the
 * scene and in the default description. shareQQ and shareQZone fill a Bundle and report the
 * outcome by toast through the context kept by init.
 */
package com.lanvelio.mum.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

    /**
     * WeChat client built in init; both WeChat share methods send through it.
     */
    private static IWXAPI api;
    private static String mWxAppId;
    private static String mWxAppSecret;
    private static String mQqAppId;

    /**
     * QQ client built in init from mQqAppId; used by shareQQ and shareQZone.
     */
    private static Tencent mTencent;

    /**
     * Context from init, used by the QQ listeners to show their toasts after a share returns.
     */
    private static Context mContext;

    /**
     * Any failure, such as a missing share.xml or a parse error, is caught and printed, which
     * leaves the clients that were not yet built unset.
     */
    public static void init(Context context) {
        try {
            mContext = context;

            InputStream inputStream = context.getAssets().open("share.xml");
            ShareParserImp saxParser = new ShareParserImp();

            List<ShareBean> beans = saxParser.parse(inputStream);
            inputStream.close();
            // Only the first parsed entry is used; an empty list throws IndexOutOfBoundsException
            // here, which the catch below swallows.
            mWxAppId = beans.get(0).getWxAppId();
            mWxAppSecret = beans.get(0).getWxAppSecret();
            // The false argument is the SDK's checkSignature flag, so the WeChat signature is not
            // checked.
            api = WXAPIFactory.createWXAPI(context, mWxAppId, false);

            mQqAppId = beans.get(0).getQqAppId();
            // The QQ client comes from the same first beans as the WeChat keys.
            mTencent = Tencent.createInstance(mQqAppId, context);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a web-page link to a WeChat chat. Empty or null content falls back to a fixed
     * description. imgPath must not be null, since new File rejects null. A missing file, or one
     * that does not decode, yields a message with no thumbnail.
     */
    public static void shareWX(String url, String title, String content, String imgPath) {

        String txt = content;
        if (TextUtils.isEmpty(txt))
            txt = "妈咪妈咪哄-为你推荐优质的母婴专业内容";

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = title;
        msg.description = txt;

        File file = new File(imgPath);
        if (file.exists()) {
            // The image is scaled to a 120 by 120 square whatever its aspect ratio, so non-square
            // images are stretched.
            int WX_THUMB_SIZE = 120;
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            // A file that is no image gives no bitmap and no thumbnail.
            if (bitmap != null) {
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, WX_THUMB_SIZE, WX_THUMB_SIZE, true);
                msg.thumbData = WxUtils.bmpToByteArray(thumbBmp, true);
            }
        }
        msg.mediaObject = webpage;

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The title doubles as the transaction id, so two shares with the same title carry the
        // same id.
        req.transaction = title;
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  //WXSceneSession是发送到聊天界面　　WXSceneTimeline是发送到朋友圈  WXSceneFavorite是发送到微信收藏

        api.sendReq(req);
    }

    /**
     * Same flow as shareWX but posts to the Moments timeline, and passes content through with no
     * default text.
     */
    public static void shareMoments(String url, String title, String content, String imgPath) {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = title;
        msg.description = content;

        File file = new File(imgPath);
        if (file.exists()) {
            int WX_THUMB_SIZE = 120;
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            // A file that is no image gives no bitmap and no thumbnail.
            if (bitmap != null) {
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, WX_THUMB_SIZE, WX_THUMB_SIZE, true);
                msg.thumbData = WxUtils.bmpToByteArray(thumbBmp, true);
            }
        }
        msg.mediaObject = webpage;

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = title;
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;  //表示发送给朋友圈  WXSceneSession是发送到聊天界面　　WXSceneTimeline是发送到朋友圈  WXSceneFavorite是发送到微信收藏

        api.sendReq(req);
    }

    /**
     * Shares a link card to QQ, with imgUrl passed as a single string under imageUrl.
     */
    public static void shareQQ(Activity activity, String title, String content, String contentUrl, String imgUrl) {

        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", content);
        bundle.putString("targetUrl", contentUrl);
        bundle.putString("imageUrl", imgUrl);
        // The toasts use the context stored by init rather than the activity; each callback only
        // reports the result.
        mTencent.shareToQQ(activity, bundle, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(UiError uiError) {
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(mContext, "取消分享", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Unlike shareQQ, Qzone takes imageUrl as a list. An empty or null imgUrl leaves the list
     * empty rather than adding a blank entry.
     */
    public static void shareQZone(Activity activity, String title, String content, String contentUrl, String imgUrl) {

        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", content);
        bundle.putString("targetUrl", contentUrl);
        ArrayList<String> array = new ArrayList<String>();
        if (!TextUtils.isEmpty(imgUrl))
            array.add(imgUrl);
        bundle.putStringArrayList("imageUrl", array);
        mTencent.shareToQzone(activity, bundle, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(UiError uiError) {
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(mContext, "取消分享", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
