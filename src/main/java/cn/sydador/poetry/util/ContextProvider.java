/*
 * Keeps the Application passed to init for code that has no Context, such as MapJumpUtil. It is
 * null until init runs.
 */
package cn.sydador.poetry.util;

import android.app.Application;

/**
 * 全局Application
 */
public class ContextProvider {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
