/*
 * Stand-in for the host app's JavaScript interface (the host can't be had here): the object the
 * page's scripts reach under INTERFACE_NAME.
 */
package com.priravan.market;

import com.priravan.market.ui.BaseActivity;

public class HostJavaScriptInterface {

    public static final String INTERFACE_NAME = "MarketH5";

    private final BaseActivity activity;

    public HostJavaScriptInterface(BaseActivity activity) {
        this.activity = activity;
    }
}
