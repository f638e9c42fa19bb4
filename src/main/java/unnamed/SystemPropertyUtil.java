package unnamed;

import com.priravan.common.util.ReflectUtils;
import com.priravan.common.util.StringUtils;

/**
 * Reads the system's build properties.
 */
public class SystemPropertyUtil {

    /**
     * The property's value, or null when it is not set.
     */
    public static String get(String key) {
        try {
            String value = ReflectUtils.invokeStatic(String.class,
                    Class.forName("android.os.SystemProperties"), "get",
                    new Class[] {String.class}, new Object[] {key});
            return StringUtils.isEmpty(value) ? null : value;
        } catch (ClassNotFoundException e) {
            Logger.logThrowable(e);
            return null;
        }
    }
}
