/*
 * Hosts a local hybrid web page in an AgentWeb view and carries out native requests for it: WX
 * login, share and pay, AliPay payment, speech recognition into a cache-dir PCM file, playback of
 * that file, and text-to-speech. Requests arrive as local broadcasts, and every receiver is
 * registered with one shared filter, so each receiver checks the action itself before acting.
 * Results go back to the page through quickCallJs on mAgentWeb. Recognised text builds up in
 * mAudioContent between the recognizer's callbacks and stop(). onCreate sets up WX, TTS and the
 * receivers before the web view exists, and onDestroy unregisters them and releases both speech
 * engines.
 */
package cn.sydador.poetry.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.sydador.poetry.R;
import cn.sydador.poetry.ali.AliPay;
import cn.sydador.poetry.bridge.HybridBridge;
import cn.sydador.poetry.client.MiddlewareChromeClient;
import cn.sydador.poetry.constant.HybridConst;
import cn.sydador.poetry.filechooser.HybridChromeClient;
import cn.sydador.poetry.tencent.QQClient;
import cn.sydador.poetry.tencent.WXClient;
import cn.sydador.poetry.util.SPUtil;
import cn.sydador.poetry.util.XHandler;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SpeechSynthesizerListener so that initTts can register this activity with
 * setSpeechSynthesizerListener(this).
 */
public class WebActivity extends AppCompatActivity implements SpeechSynthesizerListener {

    /**
     * These three credentials are passed to the synthesizer in initTts before auth is called.
     */
    private static final String AppId = "YOUR_BAIDU_APP_ID";
    private static final String AppKey = "YOUR_BAIDU_API_KEY";
    private static final String AppSecret = "YOUR_BAIDU_SECRET_KEY";
    /**
     * The name under which the HybridBridge instance is added to the page's scripts in onCreate.
     */
    private static final String BRIDGE_OBJECT = "MarsJsBridge";
    /**
     * fetchUrl picks one of these two pages, depending on the stored version.
     */
    private static final String CACHE_URL = "file:///data/data/cn.sydador.poetry/cache/poetry/index.html";
    private static final String LOCAL_URL = "file:///android_asset/poetry/index.html";

    /**
     * Set by the first back press and cleared 2000 ms later, so only a second press inside that
     * window finishes the activity.
     */
    private boolean goBack;
    private AgentWeb mAgentWeb;

    private EventManager mAsr;
    /**
     * Shared by the recognizer listener, which appends final results to it, and by start and stop,
     * which reset and read it.
     */
    private StringBuilder mAudioContent = new StringBuilder();

    // 语音合成     speech text to audio synthesizer
    private SpeechSynthesizer mSpeechSynthesizer;

    /**
     * The synthesizer is fetched through getInstance here, and initTts configures it once onCreate
     * runs.
     */
    public WebActivity() {
        this.mSpeechSynthesizer = SpeechSynthesizer.getInstance();
    }

    /**
     * 语音识别
     */
    private EventListener mAsrListener = new EventListener() {
        @Override
        public void onEvent(String name, String params, byte[] data, int offset, int length) {
            // The buffer is reset on "asr.ready" so that text from an earlier session is not sent
            // again.
            if ("asr.ready".equals(name)) {
                Toast.makeText(WebActivity.this, "可以开始说话了", Toast.LENGTH_SHORT).show();
                mAudioContent = new StringBuilder();
            } else if ("asr.finish".equals(name)) {

            } else if ("asr.partial".equals(name)) {
                // Only "asr.partial" events carry usable text, and only when error is 0 and
                // result_type is "final_result"; intermediate hypotheses are skipped, so each
                // finished sentence is appended exactly once.
                if (!TextUtils.isEmpty(params)) {
                    try {
                        JSONObject json = new JSONObject(params);
                        if (json.getInt("error") == 0) {
                            String type = json.getString("result_type");
                            if ("final_result".equals(type)) {
                                String result = json.getString("best_result");
                                if (!TextUtils.isEmpty(result)) {
                                    mAudioContent.append(result);
                                    Log.e("wh", "最佳:" + result);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed params string is logged, and the text gathered so far is
                        // kept.
                        e.printStackTrace();
                    }
                }
            }

        }
    };

    /**
     * Passed to both Tencent result calls in onActivityResult. Only an error shows a toast;
     * completion and cancel are just logged.
     */
    private IUiListener mUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Log.e("login", "QQ.onComplete");
        }

        @Override
        public void onError(UiError uiError) {
            Log.e("login", "QQ.onError:" + uiError.errorDetail);
            Toast.makeText(WebActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Log.e("login", "QQ.onCancel:取消");
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded in this same view and reported as handled, so links never
            // open outside the activity.
            view.loadUrl(url);
            return true;
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Logs page console output, which helps when debugging the bridge together with
            // setWebContentsDebuggingEnabled.
            Log.e("web", "console:" + consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }
    };

    private BroadcastReceiver mWXLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (HybridConst.WX_LOGIN.equals(intent.getAction())) {
                boolean isSuccess = intent.getBooleanExtra(HybridConst.WX_LOGIN_STATUS, false);
                // The broadcast can in principle arrive before onCreate has assigned mAgentWeb,
                // since register() runs first; the null check covers that case. The login code is
                // passed to the page's WX success function.
                if (isSuccess && mAgentWeb != null) {
                    String code = intent.getStringExtra(HybridConst.WX_LOGIN_CODE);
                    mAgentWeb.getJsAccessEntrace().quickCallJs(HybridBridge.WX_LOGIN_SUCC_FUN, code);
                } else {
                    Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private BroadcastReceiver mWXShareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (HybridConst.WX_SHARE.equals(intent.getAction())) {
                boolean isSuccess = intent.getBooleanExtra(HybridConst.WX_SHARE_STATUS, false);
                if (isSuccess) {
                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private BroadcastReceiver mWXPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (HybridConst.WX_PAY.equals(intent.getAction())) {
                boolean isSuccess = intent.getBooleanExtra(HybridConst.WX_PAY_STATUS, false);
                if (isSuccess) {
                    // A successful WX payment and a successful AliPay payment both call the same
                    // page function, PAY_SUCC_FUN, with no arguments.
                    mAgentWeb.getJsAccessEntrace().quickCallJs(HybridBridge.PAY_SUCC_FUN);
                } else {
                    Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private BroadcastReceiver mAliPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (HybridConst.ALI_PAY.equals(intent.getAction())) {
                // The intent only carries the order string. The payment itself is started here
                // through AliPay.pay, and its callback reports the result to the page.
                String orderInfo = intent.getStringExtra(HybridConst.ALI_PAY_CODE);
                // A missing or empty order string fails at once with a toast, and no payment is
                // attempted.
                if (!TextUtils.isEmpty(orderInfo)) {
                    AliPay.pay(WebActivity.this, orderInfo, new AliPay.PayCallback() {
                        @Override
                        public void callback(boolean isSuccess, String tips) {
                            if (isSuccess) {
                                mAgentWeb.getJsAccessEntrace().quickCallJs(HybridBridge.PAY_SUCC_FUN);
                            } else {
                                Toast.makeText(WebActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private BroadcastReceiver mAsrReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action passes the same extra as a bare file name. start, stop and play each
            // turn it into a .pcm file in the cache directory (stop itself does not use it).
            if (HybridConst.ASR_START.equals(intent.getAction())) {
                String fileName = intent.getStringExtra(HybridConst.ASR_CODE_KEY);
                start(fileName);
            } else if (HybridConst.ASR_STOP.equals(intent.getAction())) {
                String fileName = intent.getStringExtra(HybridConst.ASR_CODE_KEY);
                stop(fileName);
            } else if (HybridConst.ASR_PLAY.equals(intent.getAction())) {
                String fileName = intent.getStringExtra(HybridConst.ASR_CODE_KEY);
                play(fileName);
            }
        }
    };

    private BroadcastReceiver mTtsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (HybridConst.TTS_TRANS.equals(intent.getAction())) {
                String content = intent.getStringExtra(HybridConst.TTS_KEY);
                speech(content);
            } else if (HybridConst.TTS_START.equals(intent.getAction())) {
                // Resume and pause act on whatever the synthesizer is currently speaking; a new
                // utterance is started only by TTS_TRANS.
                mSpeechSynthesizer.resume();
            } else if (HybridConst.TTS_STOP.equals(intent.getAction())) {
                mSpeechSynthesizer.pause();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // initWX, initTts and register run before the web view is built, so the receivers are live
        // from the start.
        ViewGroup viewGroup = findViewById(R.id.web_container);
        // 初始化微信
        initWX();
        // 初始化语音合成
        initTts();
        // 注册广播
        register();
        // Builds the web view inside web_container. The two middleware chrome clients are layered
        // on top of webChromeClient, opening other apps is disallowed, and the starting page comes
        // from fetchUrl.
        mAgentWeb = AgentWeb.with(this).setAgentWebParent(viewGroup,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(getResources().getColor(android.R.color.holo_blue_dark), 2)
                .setWebViewClient(webViewClient).setWebChromeClient(webChromeClient)
                .useMiddlewareWebChrome(new HybridChromeClient(this))
                .useMiddlewareWebChrome(new MiddlewareChromeClient())
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .createAgentWeb().ready().go(fetchUrl());
        // The page reaches HybridBridge as the global MarsJsBridge.
        mAgentWeb.getJsInterfaceHolder().addJavaObject(BRIDGE_OBJECT, new HybridBridge());
        WebView.setWebContentsDebuggingEnabled(true);

        // 初始化语言识别
        mAsr = EventManagerFactory.create(this, "asr");
        // The recognizer only reports to mAsrListener from here on. Recognition is started later
        // by an ASR_START broadcast, not in onCreate.
        mAsr.registerListener(mAsrListener);
    }

    private void initWX() {
        WXClient.init(this);
    }

    private void initTts() {
        LoggerProxy.printable(true);
        mSpeechSynthesizer.setContext(this);
        mSpeechSynthesizer.setSpeechSynthesizerListener(this);
        mSpeechSynthesizer.setAppId(AppId);
        mSpeechSynthesizer.setApiKey(AppKey, AppSecret);
        // Authorisation and initTts both use MIX mode. Speaker "0" is set between the two calls,
        // so it is in place before the engine is initialised.
        mSpeechSynthesizer.auth(TtsMode.MIX);
        // 发音人
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        mSpeechSynthesizer.initTts(TtsMode.MIX);
    }

    /**
     * All ten actions go into one filter shared by all six receivers. Every receiver therefore
     * sees every action and ignores the ones it does not handle.
     */
    private void register() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(HybridConst.WX_LOGIN);
        filter.addAction(HybridConst.WX_SHARE);
        filter.addAction(HybridConst.WX_PAY);
        filter.addAction(HybridConst.ALI_PAY);
        filter.addAction(HybridConst.ASR_START);
        filter.addAction(HybridConst.ASR_STOP);
        filter.addAction(HybridConst.ASR_PLAY);
        filter.addAction(HybridConst.TTS_TRANS);
        filter.addAction(HybridConst.TTS_START);
        filter.addAction(HybridConst.TTS_STOP);
        broadcastManager.registerReceiver(mWXLoginReceiver, filter);
        broadcastManager.registerReceiver(mWXShareReceiver, filter);
        broadcastManager.registerReceiver(mWXPayReceiver, filter);
        broadcastManager.registerReceiver(mAliPayReceiver, filter);
        broadcastManager.registerReceiver(mAsrReceiver, filter);
        broadcastManager.registerReceiver(mTtsReceiver, filter);
    }

    private String fetchUrl() {
        int version = SPUtil.getInt("version", HybridConst.CUR_VERSION);
        // With nothing stored, the default equals CUR_VERSION, so the bundled asset page loads.
        // Only a stored version above CUR_VERSION, such as CUR_VERSION + 1, switches to the cached
        // copy.
        if (version > HybridConst.CUR_VERSION) return CACHE_URL;
        return LOCAL_URL;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the web view, then undoes everything onCreate registered, including the
        // receivers and the recognizer listener. Any running recognition is cancelled before the
        // synthesizer is released.
        mAgentWeb.getWebLifeCycle().onDestroy();
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.unregisterReceiver(mWXLoginReceiver);
        broadcastManager.unregisterReceiver(mWXShareReceiver);
        broadcastManager.unregisterReceiver(mWXPayReceiver);
        broadcastManager.unregisterReceiver(mAliPayReceiver);
        broadcastManager.unregisterReceiver(mAsrReceiver);
        broadcastManager.unregisterReceiver(mTtsReceiver);
        mAsr.unregisterListener(mAsrListener);
        mAsr.send("asr.cancel", "{}", null, 0, 0);
        mSpeechSynthesizer.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Lets the web view handle keys first, so Back goes back through page history before
        // reaching onBackPressed.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }

    private void initQQ() {
        QQClient.init(getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to Tencent.onActivityResultData. handleResultData is also called only
        // for the exact request and result code pair checked here.
        Tencent.onActivityResultData(requestCode, resultCode, data, mUiListener);
        if (requestCode == 10100 && resultCode == 11101) {
            Tencent.handleResultData(data, mUiListener);
        }
    }

    @Override
    public void onBackPressed() {
        // The reset is posted to the decor view, so it runs on the UI thread after 2000 ms,
        // whether or not a second press came.
        if (goBack) finish();
        else {
            goBack = true;
            Toast.makeText(this, "再按一次返回退出", Toast.LENGTH_SHORT).show();
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goBack = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAgentWeb.getWebLifeCycle().onPause();
        // Recognition is cancelled whenever the activity leaves the foreground. onResume does not
        // restart it, so the page must send ASR_START again.
        mAsr.send("asr.cancel", "{}", null, 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAgentWeb.getWebLifeCycle().onResume();

    }

    /**
     * 语音合成
     */

    private void speech(String content) {
        // Empty or null text only shows a toast and never reaches the synthesizer.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(WebActivity.this, "待识别文字内容为空", Toast.LENGTH_SHORT).show();
            return;
        }
        int result;
        String utteranceId = "0";
        // Text is spoken in one call only up to 512 characters. Longer text is cut into
        // 512-character bags with ids "0", "1", "2" and so on. For 1200 characters that gives bag
        // "0" with characters 0–511, bag "1" with 512–1023 and bag "2" with the last 176.
        if (content.length() <= 512) {
            result = mSpeechSynthesizer.speak(content, utteranceId);
        } else {
            List<SpeechSynthesizeBag> speechSynthesizeBags = new ArrayList<SpeechSynthesizeBag>();
            String sub = content.substring(0, 512);
            content = content.substring(512);
            SpeechSynthesizeBag speechSynthesizeBag = getSpeechSynthesizeBag(sub, utteranceId);
            speechSynthesizeBags.add(speechSynthesizeBag);
            int i = 0;
            // The loop takes full slices while more than 512 characters remain. The remainder of 1
            // to 512 characters becomes the last bag, so 1024 characters give exactly two bags.
            while (content.length() > 512) {
                i++;
                sub = content.substring(0, 512);
                content = content.substring(512);
                speechSynthesizeBag = getSpeechSynthesizeBag(sub, String.valueOf(i));
                speechSynthesizeBags.add(speechSynthesizeBag);
            }
            i++;
            speechSynthesizeBag = getSpeechSynthesizeBag(content, String.valueOf(i));
            speechSynthesizeBags.add(speechSynthesizeBag);
            result = mSpeechSynthesizer.batchSpeak(speechSynthesizeBags);
        }
        // Only the synchronous return code of speak or batchSpeak decides the toast; 0 counts as
        // accepted.
        if (result == 0) {
            Toast.makeText(WebActivity.this, "转换中...", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(WebActivity.this, "识别出错，稍后重试..", Toast.LENGTH_SHORT).show();
        }
    }

    private SpeechSynthesizeBag getSpeechSynthesizeBag(String text, String utteranceId) {
        SpeechSynthesizeBag speechSynthesizeBag = new SpeechSynthesizeBag();
        speechSynthesizeBag.setText(text);
        speechSynthesizeBag.setUtteranceId(utteranceId);
        return speechSynthesizeBag;
    }

    private void start(String fileName) {
        // The buffer is cleared even when fileName is empty, and in that case recognition is not
        // started at all.
        mAudioContent = new StringBuilder();
        if (!TextUtils.isEmpty(fileName)) {
            File outFile = resolveCacheFile(fileName);
            if (outFile == null) {
                return;
            }
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("accept-audio-data", true);
            // The recognizer records raw audio to the resolved cache file. play() later reads that
            // same path as 16 kHz mono 16-bit PCM.
            map.put("outfile", outFile.getAbsolutePath());
            map.put("decoder", 0);
            map.put("accept-audio-volume", false);
            map.put("vad.endpoint-timeout", 0);
            map.put("pid", 15362);

            // 参数map放入json字符串
            String json = new JSONObject(map).toString();
            // The options go to the recognizer as one JSON string. Results then arrive
            // asynchronously through mAsrListener.
            mAsr.send("asr.start", json, null, 0, 0);
        }
    }

    private void stop(String fileName) {
        // asr.stop is sent, and then mAudioContent is read straight away. Only the final results
        // that arrived before this point go to the page's receiveSpeech function, and nothing is
        // sent when the buffer is empty.
        mAsr.send("asr.stop", null, null, 0, 0);
        if (mAudioContent.length() > 0) {
            String content = mAudioContent.toString();
            Log.e("wh", "内容:" + content);
            mAgentWeb.getJsAccessEntrace().quickCallJs("receiveSpeech", content);
        }
        Toast.makeText(this, "录音结束", Toast.LENGTH_SHORT).show();
    }

    private File resolveCacheFile(String fileName) {
        // Appends ".pcm" to the name and accepts the file only if its canonical path lies inside
        // the cache directory. A name such as "../x" resolves outside it and yields null, and an
        // I/O error in canonicalisation also yields null.
        File base = getApplication().getCacheDir();
        File file = new File(base, fileName + ".pcm");
        try {
            // The trailing separator stops a sibling directory whose name merely begins with the
            // cache directory's name from passing the prefix test.
            String basePath = base.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(basePath)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void play(String fileName) {
        final File file = resolveCacheFile(fileName);

        // A null result from resolveCacheFile and a missing file are reported the same way, and
        // playback never starts.
        if (file == null || !file.exists()) {
            Toast.makeText(this, "音频文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        // Decoding and AudioTrack writes run on the worker thread from XHandler, so the UI thread
        // is never blocked while the file streams.
        XHandler.runOnWorkingThread(new Runnable() {
            @Override
            public void run() {
                DataInputStream dis = null;
                try {
                    dis = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                int frequency = 16000;
                int channelConfiguration = AudioFormat.CHANNEL_OUT_MONO;
                int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
                // The buffer is exactly the minimum AudioTrack size for 16 kHz mono 16-bit output,
                // and a full buffer is the signal to keep reading.
                int bufferSize = AudioTrack.getMinBufferSize(frequency, channelConfiguration, audioEncoding);
                AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, frequency, channelConfiguration,
                        audioEncoding, bufferSize, AudioTrack.MODE_STREAM);
                byte[] buffer = new byte[bufferSize];
                audioTrack.play();
                int read = 0;
                while (true) {
                    try {
                        // Fills the buffer one byte at a time until it is full or no bytes are
                        // available. Each pass writes what was read, and a short pass ends the
                        // loop. If the file holds 2.5 buffers, it writes two full buffers and then
                        // a half buffer and stops.
                        while (dis.available() > 0 && read < buffer.length) {
                            buffer[read++] = dis.readByte();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    audioTrack.write(buffer, 0, read);
                    if (read != bufferSize) {
                        break;
                    }
                    read = 0;
                }
                // The track is stopped and released after the last partial write, and then the
                // input stream is closed.
                audioTrack.stop();
                audioTrack.release();
                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The synthesizer callbacks below take no action. Progress is only reported through the return
     * code in speech().
     */
    @Override
    public void onError(String s, SpeechError speechError) {

    }

    @Override
    public void onSpeechFinish(String utteranceId) {

    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {

    }

    @Override
    public void onSpeechStart(String utteranceId) {

    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {

    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {

    }

    @Override
    public void onSynthesizeStart(String utteranceId) {

    }

}
