/*
 * Stand-in for the host app's Activity with a title bar (the host can't be had here). It holds the
 * request code the host's login screen answers web pages with.
 */
package com.priravan.market.ui;

public class ActionBarActivity extends BaseActivity {

    public static final int REQUESTCODE_FROM_WEB = 0x0101;
}
