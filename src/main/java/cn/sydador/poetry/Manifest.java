/*
 * Holds the string name of the app's custom push message permission.
 */
package cn.sydador.poetry;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "cn.sydador.poetry.permission.JPUSH_MESSAGE";
    }
}
