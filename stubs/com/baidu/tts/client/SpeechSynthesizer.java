/* Stand-in for Baidu's speech synthesiser and speaker (devices and a server), plain: it keeps what it was asked
   to say, and pause, resume and release change its state. */
package com.baidu.tts.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "spk";

    private static final SpeechSynthesizer INSTANCE = new SpeechSynthesizer();

    /** The texts of the last speak or batchSpeak. */
    public final List<String> said = new ArrayList<>();
    public String state = "speaking";

    public static SpeechSynthesizer getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
    }

    public void setAppId(String appId) {
    }

    public void setApiKey(String apiKey, String secretKey) {
    }

    public void auth(TtsMode mode) {
    }

    public void setParam(String key, String value) {
    }

    public void initTts(TtsMode mode) {
        state = "speaking";
    }

    public int speak(String text, String utteranceId) {
        List<SpeechSynthesizeBag> bags = new ArrayList<>();
        SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
        bag.setText(text);
        bags.add(bag);
        return batchSpeak(bags);
    }

    public int batchSpeak(List<SpeechSynthesizeBag> bags) {
        said.clear();
        for (SpeechSynthesizeBag bag : bags) {
            if (bag.getText() == null || bag.getText().isEmpty()) {
                return -1;
            }
            said.add(bag.getText());
        }
        return 0;
    }

    public void pause() {
        state = "paused";
    }

    public void resume() {
        state = "speaking";
    }

    public void release() {
        state = "released";
    }
}
