/* Stand-in for Baidu's speech synthesiser (a speaker and a server), plain: its log switch. */
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {

    public static void printable(boolean printable) {
    }
}
