package com.priravan.common.net;

/**
 * The network type and the proxy of the current access point.
 */
public class ApnInfo {

    private final Connectivity.NetType mNetType;
    private final String mProxy;
    private final int mPort;

    public ApnInfo(Connectivity.NetType netType, String proxy, int port) {
        mNetType = netType;
        mProxy = proxy;
        mPort = port;
    }

    public Connectivity.NetType getNetType() {
        return mNetType;
    }

    public String getProxy() {
        return mProxy;
    }

    public int getPort() {
        return mPort;
    }
}
