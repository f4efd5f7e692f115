/*
 * Exposes methods to JavaScript in a WebView through @JavascriptInterface. Each method either
 * calls an SDK wrapper directly, posts the call to the UI thread with XHandler, or sends a local
 * broadcast whose HybridConst action carries one string extra to a receiver elsewhere in the app.
 * Version updates follow the same rule as HybridApplication, comparing against the version stored
 * in SPUtil. The push alias is kept in SPUtil so that HybridApplication registers it again at the
 * next launch.
 */
package cn.sydador.poetry.bridge;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sydador.poetry.constant.HybridConst;
import cn.sydador.poetry.download.Downloader;
import cn.sydador.poetry.tencent.WXClient;
import cn.sydador.poetry.util.ContextProvider;
import cn.sydador.poetry.util.MapJumpUtil;
import cn.sydador.poetry.util.SPUtil;
import cn.sydador.poetry.util.SysUtil;
import cn.sydador.poetry.util.XHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridBridge {

    public static final String WX_LOGIN_SUCC_FUN = "wxLoginCallback";
    public static final String PAY_SUCC_FUN = "payCallback";

    private static final String UPLOAD_URL = "http://upload.example/index.php/Api/index/uploadsly";

    /**
     * The WebView calls JavaScript interface methods on a background thread, not the main thread,
     * so calls into the login SDK are posted to the UI thread.
     */
    @JavascriptInterface
    public void wxLogin() {
        Log.e("js", "wxLogin");
        XHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WXClient.wxClient().login();
            }
        });
    }

    @JavascriptInterface
    public void qqLogin() {
        Log.e("js", "qqLogin");
    }

    @JavascriptInterface
    public void aliPay(String code) {
        Log.e("js", "aliPay:" + code);
        // LocalBroadcastManager delivers only inside this process; the payment code travels in the
        // ALI_PAY_CODE extra.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ContextProvider.getApplication());
        Intent intent = new Intent(HybridConst.ALI_PAY);
        intent.putExtra(HybridConst.ALI_PAY_CODE, code);
        localBroadcastManager.sendBroadcast(intent);
    }

    @JavascriptInterface
    public void wxPay(final String order) {
        Log.e("js", "wxPay:" + order);
        XHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(order);
                    WXClient.wxClient().pay(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ContextProvider.getApplication(), "支付出现异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @JavascriptInterface
    public void share(String data) {
        Log.e("js", "wxShare:" + data);

        final String content;
        final String type;
        // Parsing happens on the calling thread, and only the share itself goes to the UI thread.
        // If "content" or "type" is missing, nothing is shared and only the stack trace is
        // printed.
        try {
            JSONObject json = new JSONObject(data);
            content = json.getString("content");
            type = json.getString("type");
            XHandler.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WXClient.wxClient().shareImg(type, content);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void setAlias(String alias) {
        // Saved first so that HybridApplication can register the same alias on the next start;
        // SysUtil.getFixedId is passed as the push SDK's sequence number.
        SPUtil.put("alias", alias);
        JPushInterface.setAlias(ContextProvider.getApplication(), SysUtil.getFixedId(), alias);
    }

    @JavascriptInterface
    public void cleanAlias(String alias) {
        // Storing "" makes HybridApplication's isEmpty check skip alias registration at the next
        // start.
        SPUtil.put("alias", "");
        JPushInterface.deleteAlias(ContextProvider.getApplication(), SysUtil.getFixedId());
    }

    @JavascriptInterface
    public void checkVersion(String versionStr, String downloadUrl) {
        Log.e("wh", "js checkversion");
        try {
            int localVersion = SPUtil.getInt("version", HybridConst.CUR_VERSION);
            int remoteVersion = Integer.parseInt(versionStr);
            if (remoteVersion > localVersion) {
                Toast.makeText(ContextProvider.getApplication(), "检测到更新,后台自动更新中...", Toast.LENGTH_SHORT).show();

                new Downloader().download(remoteVersion, downloadUrl);
            }
        } catch (NumberFormatException e) {
        }
    }

    @JavascriptInterface
    public void startRecord(String key) {
        Log.e("wh", "js startRecord");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ContextProvider.getApplication());
        Intent intent = new Intent(HybridConst.ASR_START);
        intent.putExtra(HybridConst.ASR_CODE_KEY, key);
        localBroadcastManager.sendBroadcast(intent);
        Toast.makeText(ContextProvider.getApplication(), "准备中...", Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void stopRecord(String key) {
        Log.e("wh", "js stopRecord:" + key);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ContextProvider.getApplication());
        Intent intent = new Intent(HybridConst.ASR_STOP);
        intent.putExtra(HybridConst.ASR_CODE_KEY, key);
        localBroadcastManager.sendBroadcast(intent);
    }

    @JavascriptInterface
    public void startPlay(String key) {
        Log.e("wh", "js startPlay:" + key);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ContextProvider.getApplication());
        Intent intent = new Intent(HybridConst.ASR_PLAY);
        intent.putExtra(HybridConst.ASR_CODE_KEY, key);
        localBroadcastManager.sendBroadcast(intent);
    }

    @JavascriptInterface
    public void toVoice(String msg) {
        Log.e("wh", "js toVoice:" + msg);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ContextProvider.getApplication());
        Intent intent = new Intent(HybridConst.TTS_TRANS);
        intent.putExtra(HybridConst.TTS_KEY, msg);
        localBroadcastManager.sendBroadcast(intent);
    }

    @JavascriptInterface
    public void startVoice() {
        Log.e("wh", "js startVoice");
        LocalBroadcastManager.getInstance(ContextProvider.getApplication()).sendBroadcast(new Intent(HybridConst.TTS_START));
    }

    @JavascriptInterface
    public void pauseVoice() {
        Log.e("wh", "js pauseVoice");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ContextProvider.getApplication());
        localBroadcastManager.sendBroadcast(new Intent(HybridConst.TTS_STOP));
    }

    @JavascriptInterface
    public void navigation(String name, String lat, String lon) {
        if (SysUtil.checkAppInstalled(ContextProvider.getApplication(), "com.autonavi.minimap")) {
            MapJumpUtil.jumpToAMap(lon, lat, name);
        } else if (SysUtil.checkAppInstalled(ContextProvider.getApplication(), "com.baidu.BaiduMap")) {
            MapJumpUtil.jumpToBaiduMap(lon, lat, name);
        } else {
            // Reached only when neither map app is installed.
            Toast.makeText(ContextProvider.getApplication(), "没有找到相关的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
