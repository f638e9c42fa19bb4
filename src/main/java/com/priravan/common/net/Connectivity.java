package com.priravan.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

/**
 * Tells which network the device is on and the proxy its access point gives.
 */
public class Connectivity {

    public enum NetType {
        NONE, WIFI, MOBILE
    }

    private final ConnectivityManager mManager;

    private Connectivity(Context context) {
        mManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static Connectivity getInstance(Context context) {
        return new Connectivity(context);
    }

    /**
     * The proxy is the one the system set for the active network, as apps see it; null when
     * there is none.
     */
    @SuppressWarnings("deprecation")
    public ApnInfo getCurrentApnInfo() {
        NetworkInfo info = mManager.getActiveNetworkInfo();
        NetType type;
        if (info == null || !info.isConnected()) {
            type = NetType.NONE;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = NetType.WIFI;
        } else {
            type = NetType.MOBILE;
        }
        return new ApnInfo(type, Proxy.getDefaultHost(), Proxy.getDefaultPort());
    }
}
