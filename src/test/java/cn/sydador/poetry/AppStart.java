/*
 * Only part of what the test shows is asserted: Enter is visible, tapping it starts WebActivity
 * and finishes the splash, and the web screen loads the asset page with the bridge registered.
 * Everything else is only printed.
 */
package cn.sydador.poetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import cn.sydador.poetry.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start: Robolectric creates the app from the manifest; this starts the launcher activity, shows what it
 * shows, taps Enter and shows the web screen that follows. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void splashEnterOpensWebScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher is found through the package manager's launch intent instead of by name, so
        // the test follows whatever activity the manifest marks as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start and resume, so the splash has its views laid out before they
        // are read.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        System.out.println("app: " + app.getClass().getName() + ", launcher: " + splash.getClass().getName());
        // The layout is assumed: guide_content's first child is the banner's page container, and
        // its first page is an ImageView holding a BitmapDrawable. A different layout fails here
        // with ClassCastException.
        ViewGroup pages = (ViewGroup) ((ViewGroup) splash.findViewById(R.id.guide_content)).getChildAt(0);
        Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        System.out.println("banner: " + pages.getChildCount() + " page, the splash image " + page.getWidth() + "x" + page.getHeight());
        Button enter = splash.findViewById(R.id.enter);
        Button skip = splash.findViewById(R.id.skip);
        System.out.println("enter: " + enter.getText() + (enter.getVisibility() == View.VISIBLE ? " (shown)" : " (hidden)"));
        System.out.println("skip: " + skip.getText() + (skip.getVisibility() == View.VISIBLE ? " (shown)" : " (hidden)"));
        assertEquals(View.VISIBLE, enter.getVisibility());

        // performClick runs the listener at once, and the intent it starts is recorded on the
        // splash's shadow.
        enter.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The web screen is built from the recorded intent itself, so any extras the splash put on
        // it reach WebActivity.
        Activity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        // The WebView is found as the first child of web_container, the same way WebJobsTest finds
        // it.
        ShadowWebView webView = shadowOf((WebView) ((ViewGroup) web.findViewById(R.id.web_container)).getChildAt(0));
        System.out.println("web screen: " + webView.getLastLoadedUrl());
        System.out.println("bridge MarsJsBridge: " + webView.getJavascriptInterface("MarsJsBridge"));
        assertEquals("file:///android_asset/poetry/index.html", webView.getLastLoadedUrl());
        assertTrue(webView.getJavascriptInterface("MarsJsBridge") != null);
    }
}
