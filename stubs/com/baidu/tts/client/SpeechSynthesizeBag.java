/* Stand-in for Baidu's speech synthesiser (a speaker and a server), plain: one piece of a batch. */
package com.baidu.tts.client;

public class SpeechSynthesizeBag {

    private String mText;

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }

    /** Nothing here reports progress per utterance, so the id is not kept. */
    public void setUtteranceId(String utteranceId) {
    }
}
