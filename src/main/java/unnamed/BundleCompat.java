package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Helper for accessing features in {@link Bundle} .
 */
public final class BundleCompat {

    /**
     * Returns the binder stored in the bundle under the given key,
     * choosing the implementation by API level.
     *
     * @param bundle The bundle.
     * @param key    The key.
     * @return The binder.
     */
    public static IBinder getBinder(Bundle bundle, String key) {
        // Bundle.getBinder is public from API 18; older releases go through the legacy helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return BinderCompatApi18.getBinder(bundle, key);
        }
        return BinderCompatLegacy.getBinder(bundle, key);
    }
}
