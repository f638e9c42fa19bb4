package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Whether the user lets this app post notifications.
 */
public class NotificationHelper {

    private final Context context;

    private NotificationHelper(Context context) {
        this.context = context;
    }

    public static NotificationHelper getInstance(Context context) {
        return new NotificationHelper(context);
    }

    /**
     * Before Android 7.0 there is no switch to ask, and notifications count as enabled.
     */
    public boolean isNotificationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .areNotificationsEnabled();
        }
        return true;
    }
}
