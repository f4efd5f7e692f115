/* Stand-in for Baidu's speech synthesiser (a speaker and a server), plain: online, offline or both. */
package com.baidu.tts.client;

public enum TtsMode {
    MIX
}
