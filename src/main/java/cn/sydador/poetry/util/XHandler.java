package cn.sydador.poetry.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Runs work on the main thread or on one background thread that has a Looper.
 */
public class XHandler {

    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());
    private static Handler sWorkingHandler;

    public static void runOnUiThread(Runnable runnable) {
        UI_HANDLER.post(runnable);
    }

    public static synchronized void runOnWorkingThread(Runnable runnable) {
        if (sWorkingHandler == null) {
            HandlerThread thread = new HandlerThread("working");
            thread.start();
            sWorkingHandler = new Handler(thread.getLooper());
        }
        sWorkingHandler.post(runnable);
    }
}
