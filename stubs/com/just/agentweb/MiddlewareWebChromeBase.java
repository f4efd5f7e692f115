/* Stand-in for AgentWeb (not served): a chrome client in a chain; what it does not handle goes to the next. */
package com.just.agentweb;

import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Only these four callbacks reach the next client, and any other gets WebChromeClient's default,
 * whereas AgentWeb's middleware passes every callback on.
 */
public class MiddlewareWebChromeBase extends WebChromeClient {

    private WebChromeClient mNext = new WebChromeClient();

    void setNext(WebChromeClient next) {
        mNext = next;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        mNext.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return mNext.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return mNext.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return mNext.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
}
