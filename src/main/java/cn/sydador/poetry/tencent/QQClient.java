/*
 * Builds the QQ SDK instance from the app id when init runs and keeps it in a static field for the
 * rest of the process.
 */
package cn.sydador.poetry.tencent;

import android.content.Context;

import com.tencent.tauth.Tencent;

/**
 * QQ登录
 */
public class QQClient {

    private static final String APP_ID = "YOUR_QQ_APP_ID";

    private static Tencent sTencent;

    public static void init(Context context) {
        sTencent = Tencent.createInstance(APP_ID, context);
    }
}
