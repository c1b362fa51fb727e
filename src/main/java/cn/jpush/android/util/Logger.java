package cn.jpush.android.util;

import android.util.Log;

/**
 * Logger of the push SDK over android.util.Log. Most calls carry no message (their texts were
 * removed from the calling code), so they only mark the level and log nothing.
 */
public class Logger {

    /**
     * The no-argument methods write nothing. Only d(tag, msg) reaches android.util.Log.
     */
    public static void trace() {
    }

    public static void verbose() {
    }

    public static void debug() {
    }

    public static void d() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i() {
    }

    public static void info() {
    }

    public static void warn() {
    }

    public static void e() {
    }

    public static void error() {
    }

}
