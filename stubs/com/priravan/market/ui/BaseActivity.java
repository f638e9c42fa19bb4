/*
 * Stand-in for the host app's base Activity (the host can't be had here). The plug-in builds the
 * host's JavaScript interface with this type.
 */
package com.priravan.market.ui;

import android.app.Activity;

public class BaseActivity extends Activity {
}
