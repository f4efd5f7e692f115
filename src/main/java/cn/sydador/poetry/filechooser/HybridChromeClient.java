/*
 * AgentWeb chrome-client middleware that answers a page's file input through AgentWebUtils, using
 * the activity given at construction and no permission interceptor. Its result tells WebView
 * whether the file callback will be answered.
 */
package cn.sydador.poetry.filechooser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.just.agentweb.MiddlewareWebChromeBase;

public class HybridChromeClient extends MiddlewareWebChromeBase{
    private Activity activity;

    public HybridChromeClient(Activity activity) {
        this.activity = activity;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return AgentWebUtils.onShowFileChooser(activity,null,webView,filePathCallback,fileChooserParams);
    }
}
