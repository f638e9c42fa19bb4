package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.priravan.market.HostSettings;
import com.priravan.market.ui.AuthorizationActivity;
import com.priravan.market.ui.BaseActivity;
import com.priravan.market.ui.PermissionTipActivity;
import com.priravan.plugin.h5web.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionGuideActivityTest {

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // onlineStates is a static list that outlives a single test, so it is cleared before each
        // test to hold only that test's reports.
        BaseActivity.onlineStates.clear();
    }

    private void notificationsEnabled(boolean enabled) {
        // Sets the answer Robolectric's notification manager gives when asked whether
        // notifications are enabled for this app.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(enabled);
    }

    private static String label(AuthorizationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowOnlyForTheFeaturesThePlainAndroidRomSupports() {
        AuthorizationActivity activity =
                Robolectric.buildActivity(AuthorizationActivity.class).setup().get();

        assertTrue(activity.findViewById(R.id.lay_authorith_tip).isShown());
        assertTrue(activity.findViewById(R.id.lay_authorith_notification).isShown());
        assertTrue(activity.findViewById(R.id.lay_authorith_accessibility).isShown());
        assertTrue(activity.findViewById(R.id.lay_authorith_usage_stat).isShown());
        assertTrue(activity.findViewById(R.id.lay_authorith_float_window).isShown());
        assertFalse(activity.findViewById(R.id.lay_authorith_rubbish_background).isShown());
        assertFalse(activity.findViewById(R.id.lay_authorith_phone_id).isShown());
        assertFalse(activity.findViewById(R.id.lay_authorith_create_launcher).isShown());
        assertTrue(BaseActivity.onlineStates.contains("1,1"));
    }

    @Test
    public void labelsFollowTheRealStatesAndRefreshOnStart() {
        notificationsEnabled(true);
        // Overlays are denied here, while usage access is allowed through the app-ops mode for
        // this app's uid and package.
        ShadowSettings.setCanDrawOverlays(false);
        ((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        ActivityController<AuthorizationActivity> controller =
                Robolectric.buildActivity(AuthorizationActivity.class).setup();
        AuthorizationActivity activity = controller.get();

        assertEquals("已开启", label(activity, R.id.swith_authorith_notification));
        // A row whose permission is already on shows "已开启" and is disabled, so it cannot be
        // clicked.
        assertFalse(activity.findViewById(R.id.swith_authorith_notification).isEnabled());
        assertEquals("去开启", label(activity, R.id.swith_authorith_accessibility));
        assertEquals("已开启", label(activity, R.id.swith_authorith_usage_stat));
        assertEquals("去开启", label(activity, R.id.swith_authorith_float_window));
        // containsAll checks only that these four reports are present, not their order or what
        // else was reported.
        assertTrue(BaseActivity.onlineStates.containsAll(List.of("2,1", "2,2", "2,5", "2,6")));

        notificationsEnabled(false);
        // Turning on the HostConfig switch is what changes the accessibility label to "已开启" after
        // the restart.
        activity.config.setAssistAutoInstallSwitchOn(true);
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().stop().restart();
        assertEquals("去开启", label(activity, R.id.swith_authorith_notification));
        assertTrue(activity.findViewById(R.id.swith_authorith_notification).isEnabled());
        assertEquals("已开启", label(activity, R.id.swith_authorith_accessibility));
        assertEquals("已开启", label(activity, R.id.swith_authorith_float_window));
    }

    @Test
    public void rowClickOpensItsSettingsThenTheHostTipAndTheTipBarCloses() {
        notificationsEnabled(false);
        ActivityController<AuthorizationActivity> controller =
                Robolectric.buildActivity(AuthorizationActivity.class).setup();
        AuthorizationActivity activity = controller.get();

        activity.findViewById(R.id.authorith_notification).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // The tip screen starts exactly 550 ms after the settings screen: nothing has started
        // after 549 ms, and one more millisecond starts it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(549));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent tip = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionTipActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals("找到“允许通知”，打开开关", tip.getStringExtra("EXTRA_TIP_TEXT"));

        activity.findViewById(R.id.authorith_tip_inner_img_close).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.lay_authorith_tip).getVisibility());
        // Closing the tip bar stores permission_show as false, and the newIntent below does not
        // show the bar again.
        assertFalse(new HostSettings(activity).getPermissionShow());
        controller.newIntent(new Intent());
        assertEquals(View.GONE, activity.findViewById(R.id.lay_authorith_tip).getVisibility());
    }

    @Test
    public void miuiWithoutAVersionNameOpensAppDetailsWithTheTwoStepTip() throws Exception {
        // Only the MIUI version code is set and no version name, which routes the phone-id row to
        // the app details screen with the two-step tip.
        ShadowSystemProperties.override("ro.miui.ui.version.code", "8");
        Field instance = RomFeatureManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the cached singleton so that it is created again and reads the overridden
        // property.
        instance.set(null, null);
        try {
            AuthorizationActivity activity =
                    Robolectric.buildActivity(AuthorizationActivity.class).setup().get();
            activity.findViewById(R.id.authorith_phone_id).performClick();

            Intent details = shadowOf(activity).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(550));
            assertEquals("第一步：找到本应用；第二步：打开“读取手机识别码”",
                    shadowOf(activity).getNextStartedActivity().getStringExtra("EXTRA_TIP_TEXT"));
        } finally {
            ShadowSystemProperties.reset();
            // The properties and the singleton are reset even if an assertion fails, so later
            // tests detect the plain ROM again.
            instance.set(null, null);
        }
    }
}
