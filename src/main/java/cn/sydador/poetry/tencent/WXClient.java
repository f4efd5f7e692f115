/*
 * Wraps one WeChat API handle that init creates and registers, and uses it for login, payment and
 * sharing an image. Each job only builds a request, tags it with a transaction constant from
 * HybridConst and sends it. The response carries that transaction back, which lets the receiver
 * tell the three jobs apart. init must run before wxClient or wxApi, because neither one creates
 * the instance.
 */
package cn.sydador.poetry.tencent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import cn.sydador.poetry.constant.HybridConst;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录, 支付, 分享
 */
public class WXClient {

    private static final String APP_ID = "YOUR_WX_APP_ID";
    private static final int THUMB_SIZE = 150;

    private static WXClient sClient;
    private final IWXAPI mApi;

    private WXClient(Context context) {
        // The application context keeps the static handle from holding an activity, and true asks
        // the SDK to check the app signature.
        mApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        mApi.registerApp(APP_ID);
    }

    public static void init(Context context) {
        sClient = new WXClient(context);
    }

    public static WXClient wxClient() {
        return sClient;
    }

    /**
     * Throws NullPointerException, and wxClient returns null, if init has not run.
     */
    public static IWXAPI wxApi() {
        return sClient.mApi;
    }

    public void login() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "poetry";
        req.transaction = HybridConst.WX_LOGIN_TRANSACTION;
        mApi.sendReq(req);
    }

    /**
     * Reads all seven fields by their lower-case keys. getString throws JSONException on the first
     * missing key, before any request is sent.
     */
    public void pay(JSONObject order) throws JSONException {
        PayReq req = new PayReq();
        req.appId = order.getString("appid");
        req.partnerId = order.getString("partnerid");
        req.prepayId = order.getString("prepayid");
        req.packageValue = order.getString("package");
        req.nonceStr = order.getString("noncestr");
        req.timeStamp = order.getString("timestamp");
        req.sign = order.getString("sign");
        req.transaction = HybridConst.WX_PAY_TRANSACTION;
        mApi.sendReq(req);
    }

    /**
     * Shares the base64 image in content (a data: prefix allowed) to the moments when type is
     * "timeline", else to a chat.
     */
    public void shareImg(String type, String content) {
        // Drops everything up to and including the first comma, so "data:image/png;base64,AAAA"
        // becomes "AAAA". With no comma, indexOf gives -1 and the whole string is decoded.
        byte[] data = Base64.decode(content.substring(content.indexOf(',') + 1), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // The thumbnail is forced to 150 by 150 whatever the source aspect ratio, and JPEG at
        // quality 80 keeps thumbData small.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
        msg.thumbData = out.toByteArray();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = HybridConst.WX_SHARE_TRANSACTION;
        req.message = msg;
        req.scene = "timeline".equals(type) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mApi.sendReq(req);
    }
}
