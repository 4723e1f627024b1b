/*
 * Tagged verbose and error logging that prints only when the native debug flag, read once at class
 * load, is set.
 */
package com.obsavik.util;

import android.util.Log;

public class HLLog {

    public static final String tag = "HLabs";
    public static final boolean DEBUG = NativeMain.IsDebug();

    public static void Log(String log) {
        if (DEBUG)
            Log.v(tag, log);
    }

    public static void Error(String log) {
        if (DEBUG)
            Log.e(tag, log);
    }

    public static void e(String log) {
        Error(log);
    }
}
