/*
 * Runs WebActivity under Robolectric and calls the HybridBridge registered as MarsJsBridge the way
 * the page would. Each outcome is read from the shadow WebView's last evaluated JavaScript, the
 * latest toast, a started intent, or fields the test sets and reads on the payment and speech
 * classes. Bridge calls are followed by idling the main looper. Jobs that run on XHandler's
 * working thread are awaited with drainWorkingThread. WeChat answers go through the SDK's message
 * channel and reach the entry activities, which are built from the intents that channel starts.
 */
package cn.sydador.poetry.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.sydador.poetry.R;
import cn.sydador.poetry.bridge.HybridBridge;
import cn.sydador.poetry.constant.HybridConst;
import cn.sydador.poetry.util.SPUtil;
import cn.sydador.poetry.util.XHandler;
import cn.sydador.poetry.wxapi.WXEntryActivity;
import cn.sydador.poetry.wxapi.WXPayEntryActivity;

import com.alipay.sdk.app.PayTask;
import com.baidu.speech.EventManager;
import com.baidu.tts.client.SpeechSynthesizer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

/** The web screen and the jobs the page reaches through MarsJsBridge. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

    /**
     * A base64 PNG, shared with a data: prefix in the share test.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgYGAAAAAEAAH2FzhVAAAAAElFTkSuQmCC";

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<WebActivity> controller;
    private WebActivity activity;
    private WebView webView;
    private HybridBridge bridge;

    @Before
    public void setUp() {
        // setup creates, starts and resumes the screen, so the WebView and its bridge exist before
        // the test reads them.
        controller = Robolectric.buildActivity(WebActivity.class).setup();
        activity = controller.get();
        webView = webViewOf(activity);
        // The bridge is taken from the WebView's registered interfaces, so the test calls the same
        // instance the page would.
        bridge = (HybridBridge) shadowOf(webView).getJavascriptInterface("MarsJsBridge");
    }

    /** Unregisters the screen's receivers, which the shared LocalBroadcastManager would keep for the next test. */
    @After
    public void tearDown() {
        // Some tests destroy the screen themselves, and this check keeps it from being destroyed
        // twice.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private static WebView webViewOf(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.web_container)).getChildAt(0);
    }

    /**
     * Bridge calls are followed by this because their results only appear after the work queued on
     * the main thread has run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The shadow keeps only the last script, so each assertion sees the newest callback.
     */
    private String js() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** WeChat's answer, sent the way the WeChat app sends it, handed to the entry activity. */
    private void wxAnswer(Class<? extends Activity> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        assertTrue(MMessageActV2.send(app, args));
        // send only starts an intent. Building the entry activity from that intent runs its
        // response handling, and idling then lets the posted result reach the page or a toast.
        Robolectric.buildActivity(entry, shadowOf(app).getNextStartedActivity()).setup();
        idle();
    }

    @Test
    public void webScreenLoadsPagePassesKeysAndLifecycleAndExitsOnSecondBack() {
        // This screen loaded before any version was stored here, so it uses the asset page.
        assertEquals("file:///android_asset/poetry/index.html", shadowOf(webView).getLastLoadedUrl());
        // Storing version 11 makes a newly built screen load the page unpacked in the cache
        // instead of the asset copy.
        SPUtil.putInt("version", 11);
        ActivityController<WebActivity> updated = Robolectric.buildActivity(WebActivity.class).setup();
        assertEquals("file:///data/data/cn.sydador.poetry/cache/poetry/index.html", shadowOf(webViewOf(updated.get())).getLastLoadedUrl());
        // The extra screen is torn down at once so its receivers do not stay registered.
        updated.pause().stop().destroy();

        // Two history entries let the WebView go back, so BACK is consumed by going back once
        // instead of leaving the screen.
        shadowOf(webView).pushEntryToHistory("file:///android_asset/poetry/a.html");
        shadowOf(webView).pushEntryToHistory("file:///android_asset/poetry/b.html");
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // onBackPressed needs two presses: the first only shows the "press again to exit" toast,
        // and the second finishes the screen.
        activity.onBackPressed();
        assertEquals("再按一次返回退出", toast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // The screen passes pause, resume and destroy on to the WebView, and the shadow records
        // each call.
        controller.pause();
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        controller.resume();
        assertTrue(shadowOf(webView).wasOnResumeCalled());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void fileChooserHandsPickedFileToPageAndNullOnCancel() throws Exception {
        // A one-slot array lets the anonymous callback store its value, so received[0] holds the
        // latest answer.
        final Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                received[0] = value;
            }
        };
        // createIntent supplies the intent FileChooser launches, so the picker the test sees is
        // this GET_CONTENT intent.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            }
        };
        // An empty file is enough, because only its file Uri is handed back.
        File picked = new File(app.getCacheDir(), "poem.png");
        new FileOutputStream(picked).close();

        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // onShowFileChooser returns true and starts the picker for a result. The request shows on
        // the activity's shadow, and receiveResult routes the answer back to the caller that
        // started it.
        assertTrue(chrome.onShowFileChooser(webView, callback, params));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The result carries only getData and no ClipData, so the callback gets a one-element
        // array.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(Arrays.asList(Uri.fromFile(picked)), Arrays.asList(received[0]));

        assertTrue(chrome.onShowFileChooser(webView, callback, params));
        // RESULT_CANCELED with null data gives null, which replaces the earlier array.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }

    @Test
    public void wxLoginAnswerReachesPageOrToastsFailure() {
        // The login request is sent first, so the answer that follows has a request to belong to.
        bridge.wxLogin();
        idle();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.transaction = HybridConst.WX_LOGIN_TRANSACTION;
        // The code reaches the page as the quoted string argument of wxLoginCallback.
        resp.code = "c0de";
        wxAnswer(WXEntryActivity.class, resp);
        assertEquals("wxLoginCallback(\"c0de\")", js());

        // The same response, now carrying a cancel error, gives the login failure toast instead of
        // a callback.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wxAnswer(WXEntryActivity.class, resp);
        assertEquals("登录失败", toast());
    }

    @Test
    public void wxPayAnswerReachesPageAndBadOrderToasts() {
        // Text that is not JSON fails before any request is sent, which shows as the payment-error
        // toast.
        bridge.wxPay("not json");
        idle();
        assertEquals("支付出现异常", toast());
        ShadowToast.reset();
        // All seven keys that WXClient.pay reads are present, so no toast follows.
        bridge.wxPay("{\"appid\":\"a\",\"partnerid\":\"p\",\"prepayid\":\"w\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
        idle();
        assertNull(toast());

        PayResp resp = new PayResp();
        resp.transaction = HybridConst.WX_PAY_TRANSACTION;
        // With the pay transaction and errCode left at 0, the answer reaches the page as
        // payCallback with no argument.
        wxAnswer(WXPayEntryActivity.class, resp);
        assertEquals("payCallback()", js());
    }

    @Test
    public void shareAnswerToastsSuccessOrFailure() {
        // The type "timeline" selects the moments scene, and everything up to the comma is cut off
        // before decoding.
        bridge.share("{\"type\":\"timeline\",\"content\":\"data:image/png;base64," + PNG + "\"}");
        idle();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.transaction = HybridConst.WX_SHARE_TRANSACTION;
        wxAnswer(WXEntryActivity.class, resp);
        assertEquals("分享成功", toast());

        // ERR_SENT_FAILED turns the same share answer into the failure toast.
        resp.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        wxAnswer(WXEntryActivity.class, resp);
        assertEquals("分享失败", toast());
    }

    @Test
    public void aliPayUnpaidToastsAndPaidReachesPage() throws Exception {
        // The payment runs on the working thread. With the status left at 6001, the
        // payment-failure toast follows once that thread's queue has drained.
        bridge.aliPay("app_id=1&biz_content=poem");
        idle();
        drainWorkingThread();
        assertEquals("支付失败", toast());
        ShadowToast.reset();
        // An empty order gives the same failure toast, asserted after idling alone.
        bridge.aliPay("");
        idle();
        assertEquals("支付失败", toast());

        // The status set here leads to payCallback. finally puts back 6001 so later tests see an
        // unpaid result again.
        PayTask.setResultStatus("9000");
        try {
            bridge.aliPay("app_id=1&biz_content=poem");
            idle();
            drainWorkingThread();
            // A second idle runs the callback that the working thread posted back to the main
            // thread.
            idle();
            assertEquals("payCallback()", js());
        } finally {
            PayTask.setResultStatus("6001");
        }
    }

    /**
     * Posts a marker and waits up to five seconds. The working thread runs posts in order, so the
     * countdown means every earlier job has finished.
     */
    private static void drainWorkingThread() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        XHandler.runOnWorkingThread(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void aliasIsSavedAndCleared() {
        // A fresh app has no stored alias, which reads as the empty string.
        assertEquals("", SPUtil.get("alias"));
        bridge.setAlias("reader");
        assertEquals("reader", SPUtil.get("alias"));
        bridge.cleanAlias("reader");
        assertEquals("", SPUtil.get("alias"));
    }

    @Test
    public void recordingGoesToCacheAndRecognisedTextReachesPage() {
        // Stopping with no recording still toasts that recording ended, but evaluates no script.
        bridge.stopRecord("poem");
        idle();
        assertEquals("录音结束", toast());
        assertNull(js());

        // The text set on EventManager.speaker is what recognition returns, and it reaches the
        // page quoted inside receiveSpeech.
        EventManager.speaker = "床前明月光";
        try {
            bridge.startRecord("poem");
            idle();
            // The recording is written to the cache as the given name plus ".pcm".
            assertTrue(new File(app.getCacheDir(), "poem.pcm").exists());
            bridge.stopRecord("poem");
            idle();
            assertEquals("receiveSpeech(\"床前明月光\")", js());
            assertEquals("录音结束", toast());
        } finally {
            EventManager.speaker = null;
        }
        // A name containing "../" must not create a file one level above the cache.
        bridge.startRecord("../poem");
        idle();
        assertFalse(new File(app.getCacheDir().getParentFile(), "poem.pcm").exists());
    }

    @Test
    public void recordingPlaysOffTheMainThreadAndMissingOneToasts() throws Exception {
        final List<Thread> writers = new ArrayList<>();
        // The listener records which thread makes each AudioTrack write, so the test can show that
        // playback ran off the main thread.
        ShadowAudioTrack.OnAudioDataWrittenListener listener = new ShadowAudioTrack.OnAudioDataWrittenListener() {
            @Override
            public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
                writers.add(Thread.currentThread());
            }
        };
        ShadowAudioTrack.addAudioDataListener(listener);
        try {
            // Recording first gives playback an existing file, and draining waits for the playback
            // job on the working thread.
            bridge.startRecord("poem");
            bridge.startPlay("poem");
            idle();
            drainWorkingThread();
        } finally {
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
        assertFalse(writers.isEmpty());
        assertFalse(writers.contains(Looper.getMainLooper().getThread()));
        // An existing recording must not give the missing-file toast, while a name that was never
        // recorded does.
        assertFalse(ShadowToast.showedToast("音频文件不存在"));
        bridge.startPlay("missing");
        idle();
        assertEquals("音频文件不存在", toast());
    }

    @Test
    public void textIsSpokenInPiecesOf512AndEmptyTextToasts() {
        SpeechSynthesizer tts = SpeechSynthesizer.getInstance();
        // 1100 characters are cut into pieces of at most 512, giving 512 + 512 + 76 = 1100.
        char[] text = new char[1100];
        Arrays.fill(text, '诗');
        bridge.toVoice(new String(text));
        idle();
        assertEquals(Arrays.asList(512, 512, 76), lengths(tts.said));
        // Exactly 512 stays one piece. said then holds only this call's pieces, not the earlier
        // three.
        bridge.toVoice(new String(text, 0, 512));
        idle();
        assertEquals(Arrays.asList(512), lengths(tts.said));
        assertEquals("转换中...", toast());

        // Empty text gives the empty-text toast instead of being spoken.
        bridge.toVoice("");
        idle();
        assertEquals("待识别文字内容为空", toast());
        // pauseVoice and startVoice change the synthesizer's state between "paused" and
        // "speaking".
        bridge.pauseVoice();
        idle();
        assertEquals("paused", tts.state);
        bridge.startVoice();
        idle();
        assertEquals("speaking", tts.state);
    }

    private static List<Integer> lengths(List<String> texts) {
        Integer[] lengths = new Integer[texts.size()];
        for (int i = 0; i < lengths.length; i++) {
            lengths[i] = texts.get(i).length();
        }
        return Arrays.asList(lengths);
    }

    @Test
    public void navigationPrefersAMapThenBaiduElseToasts() {
        // With neither map app installed, the no-app toast shows. The arguments are name,
        // latitude, longitude, as the latlng and dlat values later confirm.
        bridge.navigation("黄鹤楼", "30.54", "114.30");
        assertEquals("没有找到相关的应用", toast());

        install("com.baidu.BaiduMap");
        bridge.navigation("黄鹤楼", "30.54", "114.30");
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", route.getPackage());
        assertTrue(route.getDataString().startsWith("baidumap://map/direction?destination=latlng:30.54,114.30|"));

        // With both apps installed, AMap is chosen over Baidu.
        install("com.autonavi.minimap");
        bridge.navigation("黄鹤楼", "30.54", "114.30");
        route = shadowOf(app).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", route.getPackage());
        assertTrue(route.getDataString().startsWith("amapuri://route/plan/?dlat=30.54&dlon=114.30&"));
    }

    /**
     * Registers a bare PackageInfo so that a package-manager lookup by that name succeeds.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
