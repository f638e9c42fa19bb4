/*
 * Stand-in for the host app's stored settings (the host can't be had here): whether the
 * permission tip still shows, and when the permission red dot was seen.
 */
package com.priravan.market;

import android.content.Context;
import android.content.SharedPreferences;

public class HostSettings {

    private final SharedPreferences prefs;

    public HostSettings(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public boolean getPermissionShow() {
        return prefs.getBoolean("permission_show", true);
    }

    /** The user closed the permission tip. */
    public void setPermissionShow() {
        prefs.edit().putBoolean("permission_show", false).apply();
    }

    public void setPermissionRedDot() {
        prefs.edit().putBoolean("permission_red_dot", false).apply();
    }

    public void setPermissionRedDotTms(long millis) {
        prefs.edit().putLong("permission_red_dot_tms", millis).apply();
    }
}
