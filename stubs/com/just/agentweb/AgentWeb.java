/* Stand-in for AgentWeb (not served): builds, configures and loads a real WebView in the given parent. */
package com.just.agentweb;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AgentWeb {

    private final WebView mWebView;

    private AgentWeb(AgentBuilder builder) {
        mWebView = new WebView(builder.mActivity);
        WebSettings settings = mWebView.getSettings();
        // Only JavaScript and file access are set here, whereas AgentWeb's default settings change
        // more, such as turning on DOM storage.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        mWebView.setWebViewClient(builder.mWebViewClient);
        builder.mParent.addView(mWebView, builder.mLayoutParams);

        WebChromeClient chrome = builder.mWebChromeClient;
        if (builder.mIndicatorHeight > 0) {
            final ProgressBar indicator = new ProgressBar(builder.mActivity, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setProgressTintList(ColorStateList.valueOf(builder.mIndicatorColor));
            float density = builder.mActivity.getResources().getDisplayMetrics().density;
            builder.mParent.addView(indicator, new ViewGroup.LayoutParams(-1, (int) (builder.mIndicatorHeight * density + 0.5f)));
            MiddlewareWebChromeBase progress = new MiddlewareWebChromeBase() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    indicator.setProgress(newProgress);
                    indicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                    super.onProgressChanged(view, newProgress);
                }
            };
            progress.setNext(chrome);
            chrome = progress;
        }
        for (int i = builder.mMiddlewares.size() - 1; i >= 0; i--) {
            builder.mMiddlewares.get(i).setNext(chrome);
            chrome = builder.mMiddlewares.get(i);
        }
        mWebView.setWebChromeClient(chrome);
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        mWebView.loadUrl(url);
        return this;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder();
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return new JsAccessEntrace();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    /** Goes back in the page's history on BACK when it can. */
    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public class JsInterfaceHolder {

        public JsInterfaceHolder addJavaObject(String name, Object object) {
            mWebView.addJavascriptInterface(object, name);
            return this;
        }
    }

    public class JsAccessEntrace {

        /** Calls the page function with the arguments quoted, on the UI thread. */
        public void quickCallJs(String method, String... params) {
            StringBuilder js = new StringBuilder(method).append('(');
            for (int i = 0; i < params.length; i++) {
                js.append(i == 0 ? "" : ",").append(JSONObject.quote(params[i]));
            }
            final String script = js.append(')').toString();
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    mWebView.evaluateJavascript(script, null);
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                call.run();
            } else {
                new Handler(Looper.getMainLooper()).post(call);
            }
        }
    }

    public class WebLifeCycle {

        public void onPause() {
            mWebView.onPause();
        }

        public void onResume() {
            mWebView.onResume();
        }

        public void onDestroy() {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
        }
    }

    public static class AgentBuilder {

        private final Activity mActivity;
        private final List<MiddlewareWebChromeBase> mMiddlewares = new ArrayList<>();
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private int mIndicatorColor;
        private int mIndicatorHeight;
        private WebViewClient mWebViewClient = new WebViewClient();
        private WebChromeClient mWebChromeClient = new WebChromeClient();

        private AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        /** A thin progress line of the given colour and height in dp. */
        public AgentBuilder useDefaultIndicator(int color, int height) {
            mIndicatorColor = color;
            mIndicatorHeight = height;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient webViewClient) {
            mWebViewClient = webViewClient;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient webChromeClient) {
            mWebChromeClient = webChromeClient;
            return this;
        }

        /** Middlewares see each call in the order they were added, before the chrome client. */
        public AgentBuilder useMiddlewareWebChrome(MiddlewareWebChromeBase middleware) {
            mMiddlewares.add(middleware);
            return this;
        }

        /**
         * The chosen way is ignored here, unlike AgentWeb, which uses it to decide whether links
         * may open other apps; this WebView follows only the given WebViewClient.
         */
        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
