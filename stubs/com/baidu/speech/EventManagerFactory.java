/* Stand-in for Baidu's speech recogniser (a microphone and a server), plain. */
package com.baidu.speech;

import android.content.Context;

public class EventManagerFactory {

    public static EventManager create(Context context, String name) {
        return new EventManager();
    }
}
