package com.priravan.plugin.util;

import unnamed.Logger;

/**
 * The plug-in's log calls, handed on to the plug-in base's Logger.
 */
public class LogPluginUtils {

    public static void setDebugable(boolean debugable) {
        Logger.setEnabled(debugable);
    }

    public static void d(String msg) {
        Logger.debug(msg);
    }

    public static void i(String msg) {
        Logger.info(msg);
    }

    public static void e(String msg) {
        Logger.error(msg);
    }

    public static void e(Throwable tr) {
        Logger.logThrowable(tr);
    }
}
