/*
 * Opens a file chooser for a WebView on Lollipop and later, and hands the page file URIs built
 * from the picked items' paths. onShowFileChooser rejects a missing or finishing activity and a
 * missing WebView, then wraps the page's callback. It passes that wrapper to
 * showFileChooserCompat, which loads FileChooser from this package by name and fills its builder
 * through reflection. It then builds the chooser and calls openFileChooser on it. The boolean
 * returned tells WebView whether the page's callback was taken.
 */
package cn.sydador.poetry.filechooser;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.just.agentweb.PermissionInterceptor;

import java.io.File;
import java.lang.reflect.Method;

public class AgentWebUtils {

    /**
     * Under WebChromeClient's contract, returning false means the callback was not taken and
     * WebView will not wait for it.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean onShowFileChooser(final Activity activity, PermissionInterceptor permissionInterceptor, WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (activity == null || activity.isFinishing() || webView == null)
            return false;
        return showFileChooserCompat(activity,
                webView,
                new ValueCallback<Uri[]>() {
                    @Override
                    public void onReceiveValue(Uri[] uris) {
                        // An empty or null selection is reported to the page as null, which it
                        // treats as a cancel.
                        if (uris != null && uris.length != 0) {
                            try {
                                // paths[i] is taken to match uris[i]. If conversion throws, the
                                // exception is printed and the array, possibly only partly
                                // replaced, is still passed on.
                                String[] paths = com.just.agentweb.AgentWebUtils.uriToPath(activity, uris);
                                for (int i = 0; i < uris.length; i++) {
                                    uris[i] = Uri.fromFile(new File(paths[i]));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            filePathCallback.onReceiveValue(uris);
                        } else {
                            filePathCallback.onReceiveValue(null);
                        }
                    }
                }, fileChooserParams, permissionInterceptor, null, null, null);

    }


    // Builds and opens the FileChooser through reflection
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static boolean showFileChooserCompat(
            Activity activity,
            WebView webView,
            ValueCallback<Uri[]> uriValueCallbacks,
            WebChromeClient.FileChooserParams fileChooserParams,
            PermissionInterceptor permissionInterceptor,
            ValueCallback<Uri> uploadFile,
            String acceptType,
            Handler.Callback callback
    ) {

        try {
            // newBuilder is static, so it is invoked with a null receiver. Any lookup or call
            // failure here or below lands in the catch block.
            Object builder = Class.forName("cn.sydador.poetry.filechooser.FileChooser").getDeclaredMethod("newBuilder", Activity.class, WebView.class).invoke(null, activity, webView);
            Class builderClazz = builder.getClass();

            // Each optional setter runs only when its argument is non-null or non-empty.
            // onShowFileChooser passes null for uploadFile, acceptType and callback, so only the
            // first two apply on that path.
            if (uriValueCallbacks != null) {
                Method mSetUriValueCallbacks = builderClazz.getDeclaredMethod("setUriValueCallbacks", ValueCallback.class);
                mSetUriValueCallbacks.setAccessible(true);
                mSetUriValueCallbacks.invoke(builder, uriValueCallbacks);
            }

            if (fileChooserParams != null) {
                Method mSetFileChooserParams = builderClazz.getDeclaredMethod("setFileChooserParams", WebChromeClient.FileChooserParams.class);
                mSetFileChooserParams.setAccessible(true);
                mSetFileChooserParams.invoke(builder, fileChooserParams);
            }

            if (uploadFile != null) {
                Method mSetUriValueCallback = builderClazz.getDeclaredMethod("setUriValueCallback", ValueCallback.class);
                mSetUriValueCallback.setAccessible(true);
                mSetUriValueCallback.invoke(builder, uploadFile);
            }

            if (!TextUtils.isEmpty(acceptType)) {
                Method mSetAcceptType = builderClazz.getDeclaredMethod("setAcceptType", String.class);
                mSetAcceptType.setAccessible(true);
                mSetAcceptType.invoke(builder, acceptType);
            }

            if (callback != null) {
                Method mSetJsChannelCallback = builderClazz.getDeclaredMethod("setJsChannelCallback", Handler.Callback.class);
                mSetJsChannelCallback.setAccessible(true);
                mSetJsChannelCallback.invoke(builder, callback);
            }


            // Called whatever the interceptor value is, so a null from the caller is passed to the
            // builder as well.
            Method setPermissionInterceptor = builderClazz.getDeclaredMethod("setPermissionInterceptor", PermissionInterceptor.class);
            setPermissionInterceptor.setAccessible(true);
            setPermissionInterceptor.invoke(builder, permissionInterceptor);


            Method build = builderClazz.getDeclaredMethod("build");
            build.setAccessible(true);
            Object buildObject = build.invoke(builder);

            // getDeclaredMethod finds only methods declared on the built object's own runtime
            // class, not inherited ones.
            Method open = buildObject.getClass().getDeclaredMethod("openFileChooser");
            open.setAccessible(true);
            open.invoke(buildObject);
            return true;
        } catch (Throwable e) {
            if (uriValueCallbacks != null) {
                return false;
            } else if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
            }
        }

        return true;
    }

}
