/* Stand-in for AgentWeb (not served): how links to other apps are opened. */
package com.just.agentweb;

public class DefaultWebClient {

    /** This stand-in opens no other app, which is what DISALLOW asks. */
    public enum OpenOtherPageWays {
        DISALLOW
    }
}
