/* Stand-in for Baidu's speech synthesiser (a speaker and a server), plain: an error it reports. */
package com.baidu.tts.client;

public class SpeechError {
}
