/*
 * Stores strings and ints in one private preferences file, which init opens. Every other call
 * throws NullPointerException until init has run.
 */
package cn.sydador.poetry.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储, one SharedPreferences file
 */
public class SPUtil {

    private static final String NAME = "poetry";
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String get(String key) {
        // A missing key reads as the empty string, not null.
        return sp.getString(key, "");
    }

    public static void put(String key, String value) {
        // apply writes to disk in the background, but the new value is visible to the next get at
        // once.
        sp.edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
