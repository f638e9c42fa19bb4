/*
 * Compares the device's SDK level with platform version codes; each check holds on that version
 * and on every later one.
 */
package com.priravan.common.util;

import android.os.Build;

public class VersionUtils {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
