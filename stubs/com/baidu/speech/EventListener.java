/* Stand-in for Baidu's speech recogniser (a microphone and a server), plain: what hears its events. */
package com.baidu.speech;

public interface EventListener {

    void onEvent(String name, String params, byte[] data, int offset, int length);
}
