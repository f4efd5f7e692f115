/*
 * Sets up the app's shared services at startup and then checks for a newer build. Setup runs only
 * in the process whose name equals the package name. It registers the application with
 * ContextProvider, configures the Mango HTTP client, prepares SPUtil storage and starts the push
 * SDK. Next it restores any push alias saved earlier. Last, it asks the version endpoint for the
 * newest version number and starts a background download when that number is higher than the
 * stored one.
 */
package cn.sydador.poetry;

import android.app.Application;
import android.app.Notification;
import android.text.TextUtils;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.sydador.poetry.constant.HybridConst;
import cn.sydador.poetry.download.Downloader;
import cn.sydador.poetry.util.ContextProvider;
import cn.sydador.poetry.util.SPUtil;
import cn.sydador.poetry.util.SysUtil;

import com.lotty520.mango.Callback;
import com.lotty520.mango.Mango;
import com.lotty520.mango.MangoConfig;
import com.lotty520.mango.StringClient;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridApplication extends Application {

    private static final String BASE_URL = "http://www.baidu.com/";
    private static final String VERSION_URL = "http://api.example/index.php/api/login/checkVersions";

    @Override
    public void onCreate() {
        super.onCreate();

        // onCreate runs once in every process of the app, so this name check keeps the setup below
        // to the main process only; other processes skip all of it.
        if ("cn.sydador.poetry".equals(SysUtil.getCurProcessName(this))) {
            // Must come before the alias call below, which gets the application back from
            // ContextProvider.
            ContextProvider.init(this);
            Mango.init(new MangoConfig.Builder().openLog(true).baseUrl(BASE_URL).initDownloader(true).build());
            // Must precede SPUtil.get("alias") a few lines down.
            SPUtil.init(this);
            JPushInterface.setDebugMode(false);
            JPushInterface.init(this);

            BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
            // Push notifications use the system's vibration and light defaults; DEFAULT_SOUND is
            // not included.
            builder.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
            JPushInterface.setDefaultPushNotificationBuilder(builder);
            String alias = SPUtil.get("alias");
            // The alias is stored as "" after HybridBridge.cleanAlias, so an empty or absent value
            // skips registration.
            if (!TextUtils.isEmpty(alias))  {
                JPushInterface.setAlias(ContextProvider.getApplication(), SysUtil.getFixedId(), alias);
            }
            checkVersion();
        }

    }

    /**
     * The request is asynchronous; the reply is expected to be JSON with an int "version" and a
     * string "url".
     */
    private void checkVersion() {
        StringClient.get(VERSION_URL, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                // A missing key or a non-JSON body throws JSONException, and that reply then has
                // no effect.
                try {
                    JSONObject json = new JSONObject(result);
                    int version = json.getInt("version");
                    String url = json.getString("url");
                    // The stored "version" falls back to HybridConst.CUR_VERSION when nothing is
                    // saved; e.g. remote 5 against stored 4 downloads version 5, while an equal or
                    // lower number does nothing.
                    if (version > SPUtil.getInt("version", HybridConst.CUR_VERSION)) {
                        new Downloader().download(version, url);
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(Throwable throwable, String errorMsg) {

            }
        });
    }
}
