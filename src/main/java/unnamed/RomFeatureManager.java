/*
 * Identifies the device's vendor ROM once, when the singleton is built, and turns that and the API
 * level into a fixed table of permission-related features. Detection reads the system build.prop
 * through Properties; if that file is missing, it asks SystemPropertyUtil for the same keys, and
 * any other read failure leaves the ROM as other. Callers query the table through
 * isFeatureEnabled. needsPermissionGuide combines those flags with live permission checks, and the
 * settings methods launch matching system screens. The Context given to the first getInstance call
 * is kept for the singleton's lifetime and used by the permission checks.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.priravan.common.util.ReflectUtils;
import com.priravan.common.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class RomFeatureManager {
    public static final String TYPE_NOTIFY = "TYPE_NOTIFY";
    public static final String TYPE_ACCESSIBILITY = "TYPE_ACCESSIBILITY";
    public static final String TYPE_CREATE_LAUNCHER = "TYPE_CREATE_LAUNCHER";
    public static final String TYPE_FLOAT_WINDOW = "TYPE_FLOAT_WINDOW";
    public static final String TYPE_USE_STAT = "TYPE_USE_STAT";
    public static final String TYPE_RUBBISH_BACKGROUND = "TYPE_RUBBISH_BACKGROUND";
    public static final String TYPE_PHONE_ID = "TYPE_PHONE_ID";
    /**
     * ROM types are distinct bit values, so ROM_MIUI_EMUI_VIVO (1 + 2 + 4 = 7) works as a mask;
     * every branch of detection sets exactly one of them.
     */
    public static final int ROM_MIUI = 1;
    public static final int ROM_FLYME = 16;
    public static final int ROM_EMUI = 2;
    public static final int ROM_OPPO = 8;
    public static final int ROM_VIVO = 4;
    public static final int ROM_OTHER = 0;
    public static final int ROM_MIUI_EMUI_VIVO = ROM_MIUI+ROM_EMUI+ROM_VIVO;

    private static RomFeatureManager instance;

    private int romType = ROM_OTHER;
    private String romVersion = "";
    /**
     * Filled only by the constructor, which puts all seven TYPE_ keys, so lookups for those keys
     * never return null.
     */
    private Map<String, Boolean> featureFlags;

    private Context context;

    private RomFeatureManager(Context appContext) {

        featureFlags = new HashMap<String, Boolean>();

        context = appContext ;
        try {
            Properties prop = new Properties();
            FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            try {
                prop.load(in);
            } finally {
                in.close();
            }
            // The MIUI branch copies this into romVersion. It stays null when MIUI was recognised
            // only by the version code or internal storage key, which is why later romVersion
            // checks test for null.
            String versionName = prop.getProperty("ro.miui.ui.version.name", null);
            if (prop.getProperty("ro.miui.ui.version.code", null) != null
                    || versionName != null
                    || prop.getProperty("ro.miui.internal.storage", null) != null) {
                romType = ROM_MIUI;
                romVersion = versionName;
            } else if (prop.getProperty("ro.build.hw_emui_api_level", null) != null
                    || prop.getProperty("ro.build.version.emui", null) != null
                    || prop.getProperty("ro.confg.hw_systemversion", null) != null) {
                romType = ROM_EMUI;
            } else if (prop.getProperty("ro.build.version.opporom", null) != null) {
                romType = ROM_OPPO;
            } else if (prop.getProperty("ro.vivo.os.version", null) != null) {
                romType = ROM_VIVO;
            } else {
                // Flyme is matched by a case-sensitive lowercase substring of the display id,
                // tried only after every build.prop key check has failed.
                String build_display_id = SystemPropertyUtil.get("ro.build.display.id");// 获取到版本号

                if (!StringUtils.isEmpty(build_display_id)
                        && build_display_id.contains("flyme")) {
                    romType = ROM_FLYME;
                } else {
                    romType = ROM_OTHER;
                }
            }
        } catch (FileNotFoundException e) {
            // Caught ahead of IOException, its superclass, so a missing build.prop repeats the
            // same detection order through system properties instead of falling to ROM_OTHER.
            Logger.logThrowable(e);
            String mui_version_name = SystemPropertyUtil.get("ro.miui.ui.version.name");
            if (SystemPropertyUtil.get("ro.miui.ui.version.code") != null
                    || mui_version_name != null
                    || SystemPropertyUtil.get("ro.miui.internal.storage") != null) {
                romType = ROM_MIUI;
                romVersion = mui_version_name;
            } else if (SystemPropertyUtil.get("ro.build.hw_emui_api_level") != null
                    || SystemPropertyUtil.get("ro.build.version.emui") != null
                    || SystemPropertyUtil.get("ro.confg.hw_systemversion") != null) {
                romType = ROM_EMUI;
            } else if (SystemPropertyUtil.get("ro.build.version.opporom") != null) {
                romType = ROM_OPPO;
            } else if (SystemPropertyUtil.get("ro.vivo.os.version") != null) {
                romType = ROM_VIVO;
            } else {
                String build_display_id = SystemPropertyUtil.get("ro.build.display.id");// 获取到版本号
                if (!StringUtils.isEmpty(build_display_id)
                        && build_display_id.contains("flyme")) {
                    romType = ROM_FLYME;
                } else {
                    romType = ROM_OTHER;
                }
            }
        } catch (IOException e) {
            Logger.logThrowable(e);
            romType = ROM_OTHER;
        }
        if(DeviceVersion.supportsNotificationAccess()) {
            featureFlags.put(TYPE_NOTIFY, true);
            featureFlags.put(TYPE_ACCESSIBILITY, true);
        } else {
            featureFlags.put(TYPE_NOTIFY, false);
            featureFlags.put(TYPE_ACCESSIBILITY, false);
        }
        if(DeviceVersion.supportsUsageStats()) {
            featureFlags.put(TYPE_USE_STAT, true);
        } else {
            featureFlags.put(TYPE_USE_STAT, false);
        }

        // && binds tighter than ||, so there are three alternatives: the platform overlay
        // permission exists, or vivo on an API level above Lollipop, or MIUI whose version name
        // contains V7, V8 or V9.
        if(DeviceVersion.supportsOverlayPermission() || romType == ROM_VIVO && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP || romType == ROM_MIUI && romVersion != null && (romVersion.contains("V7") || romVersion.contains("V8") || romVersion.contains("V9"))) {
            featureFlags.put(TYPE_FLOAT_WINDOW, true);
        } else {
            featureFlags.put(TYPE_FLOAT_WINDOW, false);
        }

        // True only for MIUI, EMUI or vivo: EMUI gives 2 & 7 = 2, which matches, while OPPO gives
        // 8 & 7 = 0 and Flyme 16 & 7 = 0, which do not. The romType test excludes ROM_OTHER, whose
        // 0 would otherwise pass.
        if(romType != ROM_OTHER && (romType & ROM_MIUI_EMUI_VIVO) == romType) {
            featureFlags.put(TYPE_RUBBISH_BACKGROUND, true);
        } else {
            featureFlags.put(TYPE_RUBBISH_BACKGROUND, false);
        }
        if(romType != ROM_OTHER && (romType & ROM_MIUI_EMUI_VIVO) == romType) {
            // Same ROM set as above, except that MIUI with a version name containing V7 is
            // switched off.
            if(romType == ROM_MIUI && romVersion != null && romVersion.contains("V7")) {
                featureFlags.put(TYPE_PHONE_ID, false);
            } else {
                featureFlags.put(TYPE_PHONE_ID, true);
            }
        } else {
            featureFlags.put(TYPE_PHONE_ID, false);
        }
        if(romType != ROM_OTHER && (romType & ROM_MIUI_EMUI_VIVO) == romType) {
            featureFlags.put(TYPE_CREATE_LAUNCHER, true);
        } else {
            featureFlags.put(TYPE_CREATE_LAUNCHER, false);
        }
    }
    /**
     * Synchronized so concurrent first calls build only one instance; the context argument of any
     * later call is ignored.
     */
    public synchronized static RomFeatureManager getInstance(Context context) {
        if(instance == null) {
            instance = new RomFeatureManager(context);
        }
        return instance;
    }

    public int getRomType() {
        return romType;
    }

    public String getRomVersion() {
        return romVersion;
    }


    public boolean isFeatureEnabled(String type) {
        Boolean enabled = false;
        // Unknown keys give null from the map and report false instead of failing on unboxing.
        if((enabled = featureFlags.get(type)) == null) {
            return false;
        }
        return enabled;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean hasUsageStatsAccess() {
        // Returns false when the app's own package cannot be looked up. Only MODE_ALLOWED counts
        // as access, so a default or ignored mode also gives false.
        boolean result = false;
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
                result =  mode == AppOpsManager.MODE_ALLOWED;
            } catch (PackageManager.NameNotFoundException e) {
            }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void openUsageAccessSettings(Context context, boolean isByNotify ) {
        if(context != null) {
            Intent intent = null;
            // Below usage-stats support the intent has no action at first and only gets one in the
            // fallback below.
            if(DeviceVersion.supportsUsageStats())  {
                intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            } else {
                intent = new Intent();
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, 0);
            // Launches the usage-access screen only if a system app provides it. Otherwise, or if
            // nothing resolves, the same intent is reused with the security settings action. It
            // keeps FLAG_ACTIVITY_NEW_TASK, so a non-Activity context can start it.
            if (resolveInfo != null && resolveInfo.size() > 0) {
                for (int i = 0; i < resolveInfo.size(); i++) {
                    ResolveInfo info = resolveInfo.get(i);
                    if (info.activityInfo != null && (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        context.startActivity(intent);
                        return;
                    }
                }
            }
            intent.setAction(Settings.ACTION_SECURITY_SETTINGS);
            context.startActivity(intent);

        }
    }

    public boolean needsPermissionGuide() {
        boolean result = false;
        // Checks stop at the first enabled feature still missing its permission, in this order:
        // notification access, the install config's accessibility switch read by reflection, usage
        // stats access, then overlay permission through a reflective Settings.canDrawOverlays
        // call.
        if(isFeatureEnabled(TYPE_NOTIFY) && !NotificationHelper.getInstance(context).isNotificationEnabled()) {
            result = true;
        } else if(isFeatureEnabled(TYPE_ACCESSIBILITY) && !ReflectUtils.getValue(boolean.class, ServiceLocator.getInstance().getInstallConfig().getClass(),  "mAssistAutoInstallSwitchOn",  ServiceLocator.getInstance().getInstallConfig(), true) ) {
            result =  true;
        } else if(isFeatureEnabled(TYPE_USE_STAT) && !hasUsageStatsAccess()) {
            result =  true;
        } else {
            result = isFeatureEnabled(TYPE_FLOAT_WINDOW) && !ReflectUtils.invokeStatic(boolean.class, Settings.class, "canDrawOverlays", new Class[] {Context.class}, new Object[] { context }) ;
        }

        return  result;
    }

    public void openAccessibilitySettings(Context context, boolean isByNotify) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            // Any failure launching accessibility settings falls back to the general settings
            // screen; this second launch is outside the try, so its failure reaches the caller.
            intent.setAction(Settings.ACTION_SETTINGS);
            context.startActivity(intent);
        }
    }

    public boolean hasAnyFeature() {
        boolean result = false;
        // True as soon as one flag is set; since the constructor fills every key, the unboxing
        // here never meets null.
        for(String key : featureFlags.keySet()) {
            if(featureFlags.get(key)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
