package unnamed;

import android.os.Build;

/**
 * Which permission screens this Android version has.
 */
public class DeviceVersion {

    /** Notification access, from Android 4.3. */
    public static boolean supportsNotificationAccess() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /** Usage access, from Android 5.0. */
    public static boolean supportsUsageStats() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** The draw-over-other-apps permission, from Android 6.0. */
    public static boolean supportsOverlayPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
