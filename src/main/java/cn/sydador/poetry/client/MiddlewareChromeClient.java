/*
 * AgentWeb chrome-client middleware that logs JavaScript alerts and page progress at info level,
 * then passes each event to the base class so the rest of the middleware chain still handles it.
 */
package cn.sydador.poetry.client;

import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.just.agentweb.MiddlewareWebChromeBase;

public class MiddlewareChromeClient extends MiddlewareWebChromeBase{

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        Log.i("Info","onJsAlert:"+url);
        return super.onJsAlert(webView, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        Log.i("Info","onProgressChanged:");
    }
}
