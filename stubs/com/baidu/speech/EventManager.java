/* Stand-in for Baidu's speech recogniser and microphone (devices and a server), plain: it answers the events
   the app waits for, and records silence, as there is no microphone. */
package com.baidu.speech;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventManager {

    /** One second of 16 kHz, 16-bit mono silence. */
    private static final int SILENCE_BYTES = 32000;

    /** What a test has the speaker say; asr.stop then answers it as a final result. */
    public static String speaker;

    private final List<EventListener> mListeners = new ArrayList<>();

    public void registerListener(EventListener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(EventListener listener) {
        mListeners.remove(listener);
    }

    public void send(String name, String params, byte[] data, int offset, int length) {
        if ("asr.start".equals(name)) {
            try {
                FileOutputStream out = new FileOutputStream(new JSONObject(params).getString("outfile"));
                out.write(new byte[SILENCE_BYTES]);
                out.close();
            } catch (JSONException | IOException e) {
                answer("asr.exit", null);
                return;
            }
            answer("asr.ready", null);
        } else if ("asr.stop".equals(name)) {
            if (speaker != null) {
                answer("asr.partial", "{\"error\":0,\"result_type\":\"final_result\",\"best_result\":" + JSONObject.quote(speaker) + "}");
            }
            answer("asr.finish", null);
        } else if ("asr.cancel".equals(name)) {
            answer("asr.exit", null);
        }
    }

    private void answer(String name, String params) {
        for (EventListener listener : new ArrayList<>(mListeners)) {
            listener.onEvent(name, params, null, 0, 0);
        }
    }
}
