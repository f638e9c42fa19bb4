/*
 * Stand-in for the host app's application object (the host can't be had here): its UI-thread
 * helpers, its switch that keeps the app off the network, and its version and channel.
 */
package com.priravan.market;

import android.os.Handler;
import android.os.Looper;

public class HostApplication {

    public static final int VERSION_CODE = 6100;
    public static final String CHANNEL_CODE = "local";

    /** The user's setting that keeps the app off the network. */
    public static volatile boolean networkDisabled;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isNetworkDisabled() {
        return networkDisabled;
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    public static String getChannelCode() {
        return CHANNEL_CODE;
    }
}
