/*
 * Builds WeChat share messages: a mini program card sent to a chat, or a bitmap image sent to a
 * chat or to the timeline. Each public method wraps its object in a WXMediaMessage and goes
 * through send, which adds a transaction tag and the scene, creates an IWXAPI for APP_ID,
 * registers the app and returns the result of sendReq. AppContext.init must have run first.
 */
package com.telrolia.t7sobase.init;

import android.graphics.Bitmap;

import com.telrolia.util.BitmapUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享：小程序卡片发给好友，图片发给好友或朋友圈
 */
public class WeChatShare {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * 小程序原始 ID 与兼容低版本微信的网页
     */
    private static final String MINI_PROGRAM_ID = "YOUR_MINIPROGRAM_ID";
    private static final String MINI_PROGRAM_WEBPAGE = "https://weather-service.example/";

    public static boolean shareMiniProgram(String title, String description, Bitmap thumb) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = MINI_PROGRAM_WEBPAGE;
        miniProgram.userName = MINI_PROGRAM_ID;
        // Page opened inside the mini program.
        miniProgram.path = "pages/index/index";
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        WXMediaMessage message = new WXMediaMessage(miniProgram);
        message.title = title;
        message.description = description;
        // A null thumb leaves thumbData unset.
        if (thumb != null) {
            message.thumbData = BitmapUtils.getInstance().toBytes(thumb);
        }
        return send(message, SendMessageToWX.Req.WXSceneSession, "miniProgram");
    }

    public static boolean shareImageToWeChat(Bitmap bitmap) {
        return send(new WXMediaMessage(new WXImageObject(bitmap)), SendMessageToWX.Req.WXSceneSession, "img");
    }

    public static boolean shareImageToTimeline(Bitmap bitmap) {
        return send(new WXMediaMessage(new WXImageObject(bitmap)), SendMessageToWX.Req.WXSceneTimeline, "img");
    }

    private static boolean send(WXMediaMessage message, int scene, String type) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type plus the current time in milliseconds, for example "img" and 1234 give img1234,
        // so requests made in different milliseconds get different tags.
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        return send(req);
    }

    private static boolean send(BaseReq req) {
        // A new API object is made and registered on every send, so nothing is kept between
        // shares.
        IWXAPI api = WXAPIFactory.createWXAPI(AppContext.getApplication(), APP_ID, false);
        api.registerApp(APP_ID);
        // A false result means the SDK did not send the request.
        return api.sendReq(req);
    }
}
