/*
 * Stand-in for the host app's base Activity (the host can't be had here). The plug-in builds the
 * host's JavaScript interface with this type, and reports permission states to the host's
 * statistics through it.
 */
package com.priravan.market.ui;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseActivity extends Activity {

    /** The reports, as "type,state", in the order they came. */
    public static final List<String> onlineStates = new CopyOnWriteArrayList<>();

    public static void postStateOnline(int type, int state) {
        onlineStates.add(type + "," + state);
    }
}
