/*
 * Stand-in for the host app's protocol helper (the host can't be had here): the device facts it
 * sends with requests.
 */
package com.priravan.market;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

public class TmsProtocol {

    public static JSONObject getDeviceJson(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        JSONObject device = new JSONObject();
        try {
            device.put("model", Build.MODEL);
            device.put("sdk", Build.VERSION.SDK_INT);
            device.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return device;
    }
}
