package com.priravan.common.util;

import unnamed.Logger;

/**
 * The common library's log calls. They are written only while debugable, and go out through the
 * plug-in base's Logger.
 */
public class LogUtils {

    private static boolean sDebugable = false;

    public static void setDebugable(boolean debugable) {
        sDebugable = debugable;
    }

    public static boolean isDebugable() {
        return sDebugable;
    }

    public static void d(String msg) {
        if (sDebugable) {
            Logger.debug(msg);
        }
    }

    public static void e(String msg) {
        if (sDebugable) {
            Logger.error(msg);
        }
    }

    public static void e(Throwable tr) {
        if (sDebugable) {
            Logger.logThrowable(tr);
        }
    }
}
