/*
 * Stand-in for the host app's stored account data (the host can't be had here). The host's login
 * screen writes the session and account ids; the plug-in reads them.
 */
package com.priravan.market;

import android.content.Context;
import android.content.SharedPreferences;

public class DataPref {

    private final SharedPreferences prefs;

    public DataPref(Context context) {
        prefs = context.getSharedPreferences("data_pref", Context.MODE_PRIVATE);
    }

    public void setLogin(String sid, String pid) {
        prefs.edit().putString("sid", sid).putString("pid", pid).apply();
    }

    public String getSID() {
        return prefs.getString("sid", "");
    }

    public String getPID() {
        return prefs.getString("pid", "");
    }
}
