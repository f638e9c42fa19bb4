/*
 * Builds a guide page that lists several permission rows, shows whether each is granted, and sends
 * the user to the matching system or vendor settings screen when a row is tapped. onNewIntent
 * inflates the layout into scrollView through initPermissionViews, and both that method and
 * onStart call refreshPermissionStates, which reads that shared field, so the layout must exist
 * before any refresh. onClick opens a settings screen, either directly or through
 * openPermissionSettings and its per-ROM helpers, which write step-by-step tip text into a
 * StringBuilder the caller passes in. Rows whose grant can be read return early when it is already
 * granted; otherwise a delayed Runnable opens a tip activity with that text. Several states are
 * also reported through a reflective static postStateOnline call on the activity's grandparent
 * class.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priravan.common.util.ReflectUtils;
import com.priravan.common.util.StringUtils;
import com.priravan.plugin.h5web.R;

import java.util.List;

/**
 * One onClick serves every row and the tip close icon, which is why each clickable view in
 * initPermissionViews registers this page as its listener.
 */
public class PermissionGuideActivity extends BasePage implements View.OnClickListener{
    /**
     * Root of the inflated layout. It is null until initPermissionViews runs, and every later
     * lookup, including those in refreshPermissionStates and in the close handler of onClick, goes
     * through it. Each call to initPermissionViews replaces it with a freshly inflated tree.
     */
    private ScrollView scrollView;

    @Override
    public void onNewIntent(Intent intent){
        // Each new intent re-inflates and re-wires the whole page before super.onNewIntent runs,
        // so tip visibility, feature flags and grant states are read again from scratch rather
        // than carried over from the previous tree.
        initPermissionViews();
        super.onNewIntent(intent);
        // Reports the pair (1,1) through a static postStateOnline method found by reflection on
        // the grandparent class of the hosting activity; the result type is given as Void, so
        // nothing is read back.
        ReflectUtils.invokeStatic( Void.class,this.getActivity().getClass().getSuperclass().getSuperclass(), "postStateOnline",new Class[]{int.class, int.class}, new Object[]{1,1});
    }

    @Override
    public void onIntent(Intent intent) {
        super.onIntent(intent);
        // Keeps the delivered intent as the page's current intent, after the base class has
        // handled it.
        this.setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Grant states are read again each time the page starts, so coming back from a settings
        // screen updates the buttons; this relies on scrollView having been set by
        // initPermissionViews first.
        refreshPermissionStates();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public int getAnimationType() {
        return ServiceLocator.getInstance().getThemeProvider().getColor(R.color.bg_page);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean isInitialized() {
        // Reports the page as ready unconditionally; no setup step is checked here.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void initPermissionViews() {
        // Inflates through the host and installs the result as the page content; every view below
        // is looked up inside this tree.
        scrollView = (ScrollView) getHost().inflate(R.layout.authorization_layout);
        setContentView(scrollView);
        //tips view
        View layTips = scrollView.findViewById(R.id.lay_authorith_tip);
        // Reads the settings object's getPermissionShow result by reflection; when it is false the
        // tips block is hidden. onClick calls setPermissionShow when the close icon is tapped.
        if(!ReflectUtils.invoke(Boolean.class, ServiceLocator.getInstance().getSettings().getClass(), "getPermissionShow", null, ServiceLocator.getInstance().getSettings(), null)){
            // View.findViewById checks the view's own id first, so looking up lay_authorith_tip on
            // layTips returns layTips itself and this hides the whole tips block.
            layTips.findViewById(R.id.lay_authorith_tip).setVisibility(View.GONE);
        }
        // The close icon is wired even when the block is hidden; its id is handled in onClick,
        // which hides the block and calls setPermissionShow.
        layTips.findViewById(R.id.authorith_tip_inner_img_close).setOnClickListener(this);

        View layTipsImg = layTips.findViewById(R.id.authorith_tip_inner_img_alert);
        layTipsImg.setBackgroundDrawable(getDrawableRes(R.drawable.permission_off));

        // lay_splite_line occurs in several rows, so each divider is looked up inside its own row
        // container; a lookup from scrollView would only reach the first one in traversal order.
        layTips.findViewById(R.id.lay_splite_line).setBackgroundDrawable(getDrawableRes(R.drawable.divider));

        //通知
        StateListDrawable selectFrameDraw = new StateListDrawable();
        // Row background states. StateListDrawable uses the first entry whose state spec matches,
        // so disabled, pressed and focused all get the same fixed color. The empty spec, placed
        // last, catches every other state with transparent; moved earlier, it would match first
        // and mask the others.
        selectFrameDraw.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(Color.parseColor("#f3f5f7")));
        selectFrameDraw.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#f3f5f7")));
        selectFrameDraw.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(Color.parseColor("#f3f5f7")));
        // getIntValue resolves the platform transparent color resource to an int before it is
        // wrapped in a ColorDrawable.
        selectFrameDraw.addState(new int[]{}, new ColorDrawable(getIntValue(android.R.color.transparent)));

        StateListDrawable selectFontDraw = new StateListDrawable();
        // Button states for the row's text view, also first-match. Disabled wins first. An
        // enabled, pressed, unfocused view fails the selected entry and the focused entry, so the
        // fourth entry gives the pressed drawable. An enabled view with no other state falls
        // through to the final normal entry.
        selectFontDraw.addState(new int[]{-android.R.attr.state_enabled}, getDrawableRes(R.drawable.btn_featured_disable_new));
        selectFontDraw.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_selected}, getDrawableRes(R.drawable.btn_featured_normal_new));
        selectFontDraw.addState(new int[]{android.R.attr.state_focused, -android.R.attr.state_pressed}, getDrawableRes(R.drawable.btn_featured_normal_new));
        selectFontDraw.addState(new int[]{-android.R.attr.state_focused, android.R.attr.state_pressed}, getDrawableRes(R.drawable.btn_featured_pressed_new));
        selectFontDraw.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_pressed}, getDrawableRes(R.drawable.btn_featured_pressed_new));
        selectFontDraw.addState(new int[]{}, getDrawableRes(R.drawable.btn_featured_normal_new));

        // Each row repeats this pattern with fresh drawable instances, because one Drawable tracks
        // a single current state and callback and so cannot back two views at once.
        View layNotification = scrollView.findViewById(R.id.lay_authorith_notification);
        // The listener goes on the row container, while refreshPermissionStates enables or
        // disables only the inner swith_ text view, so a row shown as granted still receives
        // clicks.
        layNotification.findViewById(R.id.authorith_notification).setOnClickListener(this);
        // A row whose feature RomFeatureManager reports as disabled is only hidden. Its listener
        // and drawables are still set, and refreshPermissionStates still writes its text.
        if (!RomFeatureManager.getInstance(this.getActivity().getApplicationContext()).isFeatureEnabled(RomFeatureManager.TYPE_NOTIFY)) {
            layNotification.setVisibility(View.GONE);
        }

        layNotification.findViewById(R.id.authorith_notification).setBackgroundDrawable(selectFrameDraw);

        TextView notificationTextView = (TextView) layNotification.findViewById(R.id.swith_authorith_notification);
        // This is the normal text color; refreshPermissionStates overwrites it with white when the
        // permission is granted and restores it otherwise.
        notificationTextView.setTextColor(getIntValue(R.color.featured_btn_txt_new));
        notificationTextView.setBackgroundDrawable(selectFontDraw);

        layNotification.findViewById(R.id.lay_splite_line).setBackgroundDrawable(getDrawableRes(R.drawable.divider));

        //辅助功能
        StateListDrawable selectFrameDraw1 = new StateListDrawable();
        selectFrameDraw1.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(Color.parseColor("#f3f5f7")));
        selectFrameDraw1.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#f3f5f7")));
        selectFrameDraw1.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(Color.parseColor("#f3f5f7")));
        selectFrameDraw1.addState(new int[]{}, new ColorDrawable(getIntValue(android.R.color.transparent)));

        StateListDrawable selectFontDraw1 = new StateListDrawable();
        selectFontDraw1.addState(new int[]{-android.R.attr.state_enabled}, getDrawableRes(R.drawable.btn_featured_disable_new));
        selectFontDraw1.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_selected}, getDrawableRes(R.drawable.btn_featured_normal_new));
        selectFontDraw1.addState(new int[]{android.R.attr.state_focused, -android.R.attr.state_pressed}, getDrawableRes(R.drawable.btn_featured_normal_new));
        selectFontDraw1.addState(new int[]{-android.R.attr.state_focused, android.R.attr.state_pressed}, getDrawableRes(R.drawable.btn_featured_pressed_new));
        selectFontDraw1.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_pressed}, getDrawableRes(R.drawable.btn_featured_pressed_new));
        selectFontDraw1.addState(new int[]{}, getDrawableRes(R.drawable.btn_featured_normal_new));

        View layAccessibility = scrollView.findViewById(R.id.lay_authorith_accessibility);
        // This listener and the later ones are looked up from scrollView rather than from the row,
        // which reaches the right view as long as each row id occurs once in the tree.
        scrollView.findViewById(R.id.authorith_accessibility).setOnClickListener(this);
        if (!RomFeatureManager.getInstance(this.getActivity().getApplicationContext()).isFeatureEnabled(RomFeatureManager.TYPE_ACCESSIBILITY)) {
            layAccessibility.setVisibility(View.GONE);
        }

        layAccessibility.findViewById(R.id.authorith_accessibility).setBackgroundDrawable(selectFrameDraw1);

        TextView accessibilityTextView = (TextView) layAccessibility.findViewById(R.id.swith_authorith_accessibility);
        accessibilityTextView.setTextColor(getIntValue(R.color.featured_btn_txt_new));
        accessibilityTextView.setBackgroundDrawable(selectFontDraw1);

        layAccessibility.findViewById(R.id.lay_splite_line).setBackgroundDrawable(getDrawableRes(R.drawable.divider));

        //查看使用情况权限
        StateListDrawable selectFrameDraw2 = new StateListDrawable();
        selectFrameDraw2.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(Color.parseColor("#f3f5f7")));
        selectFrameDraw2.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#f3f5f7")));
        selectFrameDraw2.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(Color.parseColor("#f3f5f7")));
        selectFrameDraw2.addState(new int[]{}, new ColorDrawable(getIntValue(android.R.color.transparent)));

        StateListDrawable selectFontDraw2 = new StateListDrawable();
        selectFontDraw2.addState(new int[]{-android.R.attr.state_enabled}, getDrawableRes(R.drawable.btn_featured_disable_new));
        selectFontDraw2.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_selected}, getDrawableRes(R.drawable.btn_featured_normal_new));
        selectFontDraw2.addState(new int[]{android.R.attr.state_focused, -android.R.attr.state_pressed}, getDrawableRes(R.drawable.btn_featured_normal_new));
        selectFontDraw2.addState(new int[]{-android.R.attr.state_focused, android.R.attr.state_pressed}, getDrawableRes(R.drawable.btn_featured_pressed_new));
        selectFontDraw2.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_pressed}, getDrawableRes(R.drawable.btn_featured_pressed_new));
        selectFontDraw2.addState(new int[]{}, getDrawableRes(R.drawable.btn_featured_normal_new));

        View laylookusage = scrollView.findViewById(R.id.lay_authorith_usage_stat);
        scrollView.findViewById(R.id.authorith_usage_stat).setOnClickListener(this);
        if (!RomFeatureManager.getInstance(this.getActivity().getApplicationContext()).isFeatureEnabled(RomFeatureManager.TYPE_USE_STAT)) {
            laylookusage.setVisibility(View.GONE);
        }

        // As in every row, the state background goes on the clickable container and the button
        // drawable on the inner text view.
        laylookusage.findViewById(R.id.authorith_usage_stat).setBackgroundDrawable(selectFrameDraw2);

        TextView lookusageTextView = (TextView) laylookusage.findViewById(R.id.swith_authorith_usage_stat);
        lookusageTextView.setTextColor(getIntValue(R.color.featured_btn_txt_new));
        lookusageTextView.setBackgroundDrawable(selectFontDraw2);

        laylookusage.findViewById(R.id.lay_splite_line).setBackgroundDrawable(getDrawableRes(R.drawable.divider));

        //后台启动
        StateListDrawable selectFrameDraw3 = new StateListDrawable();
        selectFrameDraw3.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(Color.parseColor("#f3f5f7")));
        selectFrameDraw3.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#f3f5f7")));
        selectFrameDraw3.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(Color.parseColor("#f3f5f7")));
        selectFrameDraw3.addState(new int[]{}, new ColorDrawable(getIntValue(android.R.color.transparent)));

        StateListDrawable selectFontDraw3 = new StateListDrawable();
        selectFontDraw3.addState(new int[]{-android.R.attr.state_enabled}, getDrawableRes(R.drawable.btn_featured_disable_new));
        selectFontDraw3.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_selected}, getDrawableRes(R.drawable.btn_featured_normal_new));
        selectFontDraw3.addState(new int[]{android.R.attr.state_focused, -android.R.attr.state_pressed}, getDrawableRes(R.drawable.btn_featured_normal_new));
        selectFontDraw3.addState(new int[]{-android.R.attr.state_focused, android.R.attr.state_pressed}, getDrawableRes(R.drawable.btn_featured_pressed_new));
        selectFontDraw3.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_pressed}, getDrawableRes(R.drawable.btn_featured_pressed_new));
        selectFontDraw3.addState(new int[]{}, getDrawableRes(R.drawable.btn_featured_normal_new));

        // The background-start row, like the phone-id and shortcut rows after it, shows a right
        // arrow instead of a button. refreshPermissionStates never touches these three rows, so
        // they show no granted state.
        View laysurperclean = scrollView.findViewById(R.id.lay_authorith_rubbish_background);
        scrollView.findViewById(R.id.authorith_rubbish_background).setOnClickListener(this);
        if (!RomFeatureManager.getInstance(this.getActivity().getApplicationContext()).isFeatureEnabled(RomFeatureManager.TYPE_RUBBISH_BACKGROUND)) {
            laysurperclean.setVisibility(View.GONE);
        }

        laysurperclean.findViewById(R.id.authorith_rubbish_background).setBackgroundDrawable(selectFrameDraw3);

        TextView surpercleanTextView = (TextView) laysurperclean.findViewById(R.id.swith_authorith_rubbish_background);
        // setCompoundDrawablesWithIntrinsicBounds sizes the arrow by its own intrinsic size; the
        // third slot places it at the right end of the text.
        surpercleanTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawableRes(R.drawable.clean_arrow_right), null);

        laysurperclean.findViewById(R.id.lay_splite_line).setBackgroundDrawable(getDrawableRes(R.drawable.divider));

        //手机识别码
        StateListDrawable selectFrameDraw4 = new StateListDrawable();
        selectFrameDraw4.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(Color.parseColor("#f3f5f7")));
        selectFrameDraw4.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#f3f5f7")));
        selectFrameDraw4.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(Color.parseColor("#f3f5f7")));
        selectFrameDraw4.addState(new int[]{}, new ColorDrawable(getIntValue(android.R.color.transparent)));

        StateListDrawable selectFontDraw4 = new StateListDrawable();
        selectFontDraw4.addState(new int[]{-android.R.attr.state_enabled}, getDrawableRes(R.drawable.btn_featured_disable_new));
        selectFontDraw4.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_selected}, getDrawableRes(R.drawable.btn_featured_normal_new));
        selectFontDraw4.addState(new int[]{android.R.attr.state_focused, -android.R.attr.state_pressed}, getDrawableRes(R.drawable.btn_featured_normal_new));
        selectFontDraw4.addState(new int[]{-android.R.attr.state_focused, android.R.attr.state_pressed}, getDrawableRes(R.drawable.btn_featured_pressed_new));
        selectFontDraw4.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_pressed}, getDrawableRes(R.drawable.btn_featured_pressed_new));
        selectFontDraw4.addState(new int[]{}, getDrawableRes(R.drawable.btn_featured_normal_new));

        View layphone = scrollView.findViewById(R.id.lay_authorith_phone_id);
        scrollView.findViewById(R.id.authorith_phone_id).setOnClickListener(this);
        if (!RomFeatureManager.getInstance(this.getActivity().getApplicationContext()).isFeatureEnabled(RomFeatureManager.TYPE_PHONE_ID)) {
            layphone.setVisibility(View.GONE);
        }

        layphone.findViewById(R.id.authorith_phone_id).setBackgroundDrawable(selectFrameDraw4);

        TextView phoneTextView = (TextView) layphone.findViewById(R.id.swith_authorith_phone_id);
        // Same arrow treatment as the background-start row, and no granted check is made for this
        // row either.
        phoneTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawableRes(R.drawable.clean_arrow_right), null);

        layphone.findViewById(R.id.lay_splite_line).setBackgroundDrawable(getDrawableRes(R.drawable.divider));

        //悬浮窗
        StateListDrawable selectFrameDraw5 = new StateListDrawable();
        selectFrameDraw5.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(Color.parseColor("#f3f5f7")));
        selectFrameDraw5.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#f3f5f7")));
        selectFrameDraw5.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(Color.parseColor("#f3f5f7")));
        selectFrameDraw5.addState(new int[]{}, new ColorDrawable(getIntValue(android.R.color.transparent)));

        StateListDrawable selectFontDraw5 = new StateListDrawable();
        selectFontDraw5.addState(new int[]{-android.R.attr.state_enabled}, getDrawableRes(R.drawable.btn_featured_disable_new));
        selectFontDraw5.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_selected}, getDrawableRes(R.drawable.btn_featured_normal_new));
        selectFontDraw5.addState(new int[]{android.R.attr.state_focused, -android.R.attr.state_pressed}, getDrawableRes(R.drawable.btn_featured_normal_new));
        selectFontDraw5.addState(new int[]{-android.R.attr.state_focused, android.R.attr.state_pressed}, getDrawableRes(R.drawable.btn_featured_pressed_new));
        selectFontDraw5.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_pressed}, getDrawableRes(R.drawable.btn_featured_pressed_new));
        selectFontDraw5.addState(new int[]{}, getDrawableRes(R.drawable.btn_featured_normal_new));

        // The float-window row is the only one whose look depends on the Android version as well
        // as on the feature flag.
        View layfloatwindow = scrollView.findViewById(R.id.lay_authorith_float_window);
        scrollView.findViewById(R.id.authorith_float_window).setOnClickListener(this);
        if (!RomFeatureManager.getInstance(this.getActivity().getApplicationContext()).isFeatureEnabled(RomFeatureManager.TYPE_FLOAT_WINDOW)) {
            layfloatwindow.setVisibility(View.GONE);
        }

        layfloatwindow.findViewById(R.id.authorith_float_window).setBackgroundDrawable(selectFrameDraw5);

        TextView floatwindowTextView = (TextView) layfloatwindow.findViewById(R.id.swith_authorith_float_window);
        // Without overlay-permission support the row drops its button text and shows the arrow,
        // like the vendor-settings rows; refreshPermissionStates also skips this row in that case,
        // so the empty text stays.
        if(!DeviceVersion.supportsOverlayPermission()){

            floatwindowTextView.setText("");

            floatwindowTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawableRes(R.drawable.clean_arrow_right), null);
        }else{
            floatwindowTextView.setTextColor(getIntValue(R.color.featured_btn_txt_new));
            floatwindowTextView.setBackgroundDrawable(selectFontDraw5);
        }

        layfloatwindow.findViewById(R.id.lay_splite_line).setBackgroundDrawable(getDrawableRes(R.drawable.divider));

        //创建程序快捷方式
        StateListDrawable selectFrameDraw6 = new StateListDrawable();
        // The shortcut row only needs the row background, so no button StateListDrawable is built
        // for it.
        selectFrameDraw6.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(Color.parseColor("#f3f5f7")));
        selectFrameDraw6.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#f3f5f7")));
        selectFrameDraw6.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(Color.parseColor("#f3f5f7")));
        selectFrameDraw6.addState(new int[]{}, new ColorDrawable(getIntValue(android.R.color.transparent)));

        View laylaunch = scrollView.findViewById(R.id.lay_authorith_create_launcher);
        scrollView.findViewById(R.id.authorith_create_launcher).setOnClickListener(this);
        if (!RomFeatureManager.getInstance(this.getActivity().getApplicationContext()).isFeatureEnabled(RomFeatureManager.TYPE_CREATE_LAUNCHER)) {
            laylaunch.setVisibility(View.GONE);
        }

        laylaunch.findViewById(R.id.authorith_create_launcher).setBackgroundDrawable(selectFrameDraw6);

        TextView launchTextView = (TextView) laylaunch.findViewById(R.id.swith_authorith_create_launcher);
        launchTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawableRes(R.drawable.clean_arrow_right), null);

        laylaunch.findViewById(R.id.lay_splite_line).setBackgroundDrawable(getDrawableRes(R.drawable.divider));

        // Applies the current grant states to the buttons configured above; it has to come after
        // every row is set up, since it looks them up by id.
        refreshPermissionStates();
        //隐藏红点显示
        ReflectUtils.invoke(Void.class, ServiceLocator.getInstance().getSettings().getClass(), "setPermissionRedDot", null, ServiceLocator.getInstance().getSettings(), null);
        // Records the current wall-clock time in milliseconds through setPermissionRedDotTms,
        // right after the no-argument setPermissionRedDot call.
        ReflectUtils.invoke(Void.class, ServiceLocator.getInstance().getSettings().getClass(), "setPermissionRedDotTms",new Class[]{long.class}, ServiceLocator.getInstance().getSettings(),new Object[]{System.currentTimeMillis()});
    }

    /**
     * 刷新权限状态
     */
    private void refreshPermissionStates() {
        // Each of the four rows follows one rule. It counts as granted only when RomFeatureManager
        // enables the feature and the permission check passes; then the button is disabled and
        // white and shows the opened text. Otherwise it is enabled with the open text and normal
        // color. Each row reports a code pair whose second value is one higher when granted: 0/1,
        // 2/3, 4/5, 6/7.
        TextView textView = (TextView)scrollView.findViewById(R.id.swith_authorith_notification);
        // Because of the &&, the notification check is not made at all when the feature is off,
        // and the row is then shown as not granted.
        if(RomFeatureManager.getInstance(this.getActivity().getApplicationContext()).isFeatureEnabled(RomFeatureManager.TYPE_NOTIFY) && NotificationHelper.getInstance(getActivity()).isNotificationEnabled()){
            textView.setEnabled(false);
            textView.setText(getStringRes(R.string.authorization_opened));
            textView.setTextColor(Color.WHITE);
            // Reports the granted value of the notification pair; the else branch reports the
            // other value, so one report is made per row on each refresh.
            ReflectUtils.invokeStatic( Void.class,this.getActivity().getClass().getSuperclass().getSuperclass(), "postStateOnline",new Class[]{int.class, int.class}, new Object[]{2,1});
        }else{
            textView.setText(getStringRes(R.string.authorization_open));
            textView.setTextColor(getIntValue(R.color.featured_btn_txt_new));
            textView.setEnabled(true);
            ReflectUtils.invokeStatic( Void.class,this.getActivity().getClass().getSuperclass().getSuperclass(), "postStateOnline",new Class[]{int.class, int.class}, new Object[]{2,0});
        }

        textView = (TextView)scrollView.findViewById(R.id.swith_authorith_accessibility);
        // The accessibility grant comes from the config object's mAssistAutoInstallSwitchOn field,
        // read by reflection, not from the system accessibility settings.
        if(RomFeatureManager.getInstance(this.getActivity().getApplicationContext()).isFeatureEnabled(RomFeatureManager.TYPE_ACCESSIBILITY) && ReflectUtils.getValue(boolean.class,ServiceLocator.getInstance().getConfig().getClass(),"mAssistAutoInstallSwitchOn",ServiceLocator.getInstance().getConfig(),true)){
            textView.setEnabled(false);
            textView.setText(getStringRes(R.string.authorization_opened));
            textView.setTextColor(Color.WHITE);
            ReflectUtils.invokeStatic( Void.class,this.getActivity().getClass().getSuperclass().getSuperclass(), "postStateOnline",new Class[]{int.class, int.class}, new Object[]{2,3});
        }else {
            textView.setText(getStringRes(R.string.authorization_open));
            textView.setEnabled(true);
            textView.setTextColor(getIntValue(R.color.featured_btn_txt_new));
            ReflectUtils.invokeStatic( Void.class,this.getActivity().getClass().getSuperclass().getSuperclass(), "postStateOnline",new Class[]{int.class, int.class}, new Object[]{2,2});
        }
        textView = (TextView)scrollView.findViewById(R.id.swith_authorith_usage_stat);
        // Usage access is asked of RomFeatureManager.hasUsageStatsAccess, gated by the same
        // feature flag that hides the row.
        if(RomFeatureManager.getInstance( this.getActivity().getApplicationContext()).isFeatureEnabled(RomFeatureManager.TYPE_USE_STAT) && RomFeatureManager.getInstance(this.getActivity().getApplicationContext()).hasUsageStatsAccess()){
            textView.setEnabled(false);
            textView.setText(getStringRes(R.string.authorization_opened));
            textView.setTextColor(Color.WHITE);
            ReflectUtils.invokeStatic( Void.class,this.getActivity().getClass().getSuperclass().getSuperclass(), "postStateOnline",new Class[]{int.class, int.class}, new Object[]{2,5});
        }else {
            textView.setText(getStringRes(R.string.authorization_open));
            textView.setTextColor(getIntValue(R.color.featured_btn_txt_new));
            textView.setEnabled(true);
            ReflectUtils.invokeStatic( Void.class,this.getActivity().getClass().getSuperclass().getSuperclass(), "postStateOnline",new Class[]{int.class, int.class}, new Object[]{2,4});
        }
        textView = (TextView)scrollView.findViewById(R.id.swith_authorith_float_window);
        // On devices without overlay-permission support this row gets no update and no 6 or 7 code
        // is reported; it keeps the empty text set in initPermissionViews.
        if(DeviceVersion.supportsOverlayPermission()){
            // Settings.canDrawOverlays is invoked by reflection with the activity as its Context
            // argument.
            if(RomFeatureManager.getInstance(this.getActivity().getApplicationContext()).isFeatureEnabled(RomFeatureManager.TYPE_FLOAT_WINDOW) && ReflectUtils.invokeStatic(boolean.class, Settings.class,"canDrawOverlays",new Class[]{Context.class},new Object[]{this.getActivity()})){
                textView.setEnabled(false);
                textView.setText(getStringRes(R.string.authorization_opened));
                textView.setTextColor(Color.WHITE);
                ReflectUtils.invokeStatic( Void.class,this.getActivity().getClass().getSuperclass().getSuperclass(), "postStateOnline",new Class[]{int.class, int.class}, new Object[]{2,7});
            }else {
                textView.setText(getStringRes(R.string.authorization_open));
                textView.setEnabled(true);
                textView.setTextColor(getIntValue(R.color.featured_btn_txt_new));
                ReflectUtils.invokeStatic( Void.class,this.getActivity().getClass().getSuperclass().getSuperclass(), "postStateOnline",new Class[]{int.class, int.class}, new Object[]{2,6});
            }
        }
    }


    @Override
    public void onClick(final View v) {
        // isCool starts true and keeps that value for rows that never reassign it; it is handed to
        // startTipActivity as success.
        boolean isCool = true;
        // tips collects the default tip for the tapped row. tmp receives any text from the per-ROM
        // helpers, and when tmp ends up non-empty it replaces tips entirely.
        final StringBuilder tips = new StringBuilder();
        StringBuilder tmp = new StringBuilder();
        int id = v.getId();
        // Extra wait in milliseconds added to the fixed 550 ms before the tip shows; only the
        // usage-stats row raises it.
        int delay = 0;

        switch (id){
            //tips view
            case R.id.authorith_tip_inner_img_close:
                // Hides the tips block and persists the dismissal through setPermissionShow, then
                // returns so no tip is scheduled.
                scrollView.findViewById(R.id.lay_authorith_tip).setVisibility(View.GONE);
                ReflectUtils.invoke( String.class, ServiceLocator.getInstance().getSettings().getClass(), "setPermissionShow", null, ServiceLocator.getInstance().getSettings(), null);
                return;
            //通知
            case R.id.authorith_notification:
                Intent intent = new Intent();
                tips.append(getStringRes(R.string.authorization_tip_notificaiton_swith));
                //跳向通知权限设置页面
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On API 26 and above the public notification-settings action is used, with
                    // the package in EXTRA_APP_PACKAGE.
                    intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, this.getActivity().getPackageName());
                }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // From API 21 up to 25 the same action string is sent, with the package name
                    // and uid as the extras app_package and app_uid.
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("app_package", this.getActivity().getPackageName());
                    intent.putExtra("app_uid",this.getActivity().getApplicationInfo().uid);
                }else {
                    // Below API 21 the app's details page is opened instead, addressed by a
                    // package: URI.
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + this.getActivity().getPackageName()));
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.getActivity().startActivity(intent);
                // The check runs right after startActivity returns, before the user can change
                // anything, so it reflects the state before the tap; when notifications were
                // already on, no tip is scheduled.
                if(!NotificationHelper.getInstance(getActivity()).isNotificationEnabled()){
                    delay = 0;
                }else
                    return;
                break;
            //辅助功能
            case R.id.authorith_accessibility:
                tips.append(getStringRes(R.string.authorization_tip_accessibility_swith));
                // RomFeatureManager opens the accessibility settings; the same config field used
                // by refreshPermissionStates then decides whether to skip the tip.
                RomFeatureManager.getInstance(this.getActivity().getApplicationContext()).openAccessibilitySettings(this.getActivity(), true);
                if(ReflectUtils.getValue(boolean.class,ServiceLocator.getInstance().getConfig().getClass(),"mAssistAutoInstallSwitchOn",ServiceLocator.getInstance().getConfig(),true)){
                    return;
                }
                break;
            //查看使用情况权限
            case R.id.authorith_usage_stat:
                tips.append(getStringRes(R.string.authorization_usage_stat_swith));
                RomFeatureManager.getInstance(this.getActivity().getApplicationContext()).openUsageAccessSettings(this.getActivity(), true);
                // With access already granted no tip is shown. Otherwise the first tap while
                // mUsageFirst is true clears that flag and adds 500 ms, so the tip appears after
                // 1050 ms; later taps wait 550 ms.
                if (RomFeatureManager.getInstance(this.getActivity()).hasUsageStatsAccess()){
                    return;
                }else if(ReflectUtils.getValue(boolean.class,ServiceLocator.getInstance().getConfig().getClass(),"mUsageFirst",ServiceLocator.getInstance().getConfig(),true)){
                    ReflectUtils.setValue( boolean.class,ServiceLocator.getInstance().getConfig().getClass(), "mUsageFirst",ServiceLocator.getInstance().getConfig(),false,true);
                    delay = 500;
                }
                break;
            //显示在其他应用的上层
            case R.id.authorith_float_window:
                String romVersion = RomFeatureManager.getInstance(this.getActivity().getApplicationContext()).getRomVersion();
                // True only for ROM_MIUI with a non-null version containing V7, V8 or V9; it picks
                // which title fills the one-step tip. For example "V8.5" gets the specific title,
                // while "V10" contains none of the three and gets the default title.
                isCool = RomFeatureManager.getInstance(this.getActivity().getApplicationContext()).getRomType() == RomFeatureManager.ROM_MIUI && romVersion != null && (romVersion.contains("V7") || romVersion.contains("V8") || romVersion.contains("V9")) ? true : false;
                // Passing a String[] to getString hands the array straight through as the varargs
                // format arguments, so its single element fills the first placeholder of the tip
                // format.
                tips.append(this.getString(R.string.authorization_tip_one_step, new String[]{(isCool?this.getStringRes(R.string.authorization_float_window_title_txt):this.getStringRes(R.string.authorization_float_window_title_txt_default))}));
                if(DeviceVersion.supportsOverlayPermission()){
                    // Where the overlay permission exists, the system overlay screen for this
                    // package is opened directly and the default one-step tip is kept.
                    Intent intentFloat = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intentFloat.setData(Uri.parse("package:" + this.getActivity().getPackageName()));
                    intentFloat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.getActivity().startActivity(intentFloat);
                    if(RomFeatureManager.getInstance(this.getActivity().getApplicationContext()).getRomType() == RomFeatureManager.ROM_MIUI) {
                        isCool = true;
                    } else {
                        isCool = true;
                    }
                }else{
                    // Otherwise the ROM-specific route runs; any text it writes into tmp replaces
                    // the default tip.
                    isCool = openPermissionSettings(v.getId(),tmp);
                    if(!StringUtils.isEmpty(tmp)){
                        tips.delete(0,tips.length());
                        tips.append(tmp);
                    }
                }
                // The tip is skipped only when overlay permission is supported and canDrawOverlays
                // already returns true for the application context; in every other case it is
                // scheduled with no extra wait.
                if((!DeviceVersion.supportsOverlayPermission() || !ReflectUtils.invokeStatic(boolean.class, Settings.class,"canDrawOverlays",new Class[]{Context.class},new Object[]{this.getActivity().getApplicationContext()}))){
                    delay = 0;
                }else{
                    return;
                }
                break;
            //后台启动
            case R.id.authorith_rubbish_background:
                tips.append(getStringRes(R.string.authorization_rubbish_background_swith));
                // These last three rows never return early: they open the ROM route, keep the
                // default tip unless the helper wrote one, and always schedule the tip.
                isCool = openPermissionSettings(v.getId(),tmp);
                if(!StringUtils.isEmpty(tmp)){
                    tips.delete(0,tips.length());
                    tips.append(tmp);
                }
                break;
            //手机识别码
            case R.id.authorith_phone_id:
                tips.append(getStringRes(R.string.authorization_phone_id_swith));
                isCool = openPermissionSettings(v.getId(),tmp);
                if(!StringUtils.isEmpty(tmp)){
                    tips.delete(0,tips.length());
                    tips.append(tmp);
                }
                break;
            //创建程序快捷方式
            case R.id.authorith_create_launcher:
                tips.append(getStringRes(R.string.authorization_create_launcher_swith));
                isCool = openPermissionSettings(v.getId(),tmp);
                if(!StringUtils.isEmpty(tmp)){
                    tips.delete(0,tips.length());
                    tips.append(tmp);
                }
                break;
            // An id not listed here falls through with empty tips and isCool still true, so a tip
            // with empty text is still scheduled.
            default:
        }

        final String tipText = tips.toString();
        // Copied into final locals because the anonymous Runnable can only capture effectively
        // final variables.
        final boolean success = isCool;
        final Runnable runnableTask = new Runnable() {
            @Override public void run() {
                startTipActivity(tipText,success);
            }
        };
        // The wait is delay + 550 ms, e.g. 550 ms for most taps or 1050 ms on the first
        // usage-stats tap.
        postDelayed(runnableTask, delay+550);
    }

    /**
     * Opens the tip activity class supplied by ServiceLocator, with the text under the extra key
     * EXTRA_TIP_TEXT. The null check matters because this runs from a delayed Runnable, after the
     * page may have lost its activity.
     */
    private void startTipActivity(String tipText,boolean isCool) {
        if(this.getActivity() != null){
            Intent tipIntent = new Intent(this.getActivity(), ServiceLocator.getInstance().getTipActivityClass());
            tipIntent.putExtra("EXTRA_TIP_TEXT", tipText);
            tipIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getActivity().startActivity(tipIntent);
        }
    }

    /**
     * Chooses the route by RomFeatureManager's ROM type. ROM_OTHER, ROM_OPPO and any unknown type
     * open the app details page and write no tip, so the caller keeps its default text; the other
     * types call a helper that may append tip text. It returns true on every path, whatever the
     * helper returns.
     */
    private boolean openPermissionSettings(int swithId,StringBuilder tips){
        switch (RomFeatureManager.getInstance(this.getActivity().getApplicationContext()).getRomType()){
            case RomFeatureManager.ROM_OTHER:
                this.getActivity().startActivity(createAppDetailsIntent());
                break;
            case RomFeatureManager.ROM_MIUI:
                openMiuiPermission(swithId,RomFeatureManager.getInstance(this.getActivity().getApplicationContext()).getRomVersion(),tips);
                break;
            case RomFeatureManager.ROM_EMUI:
                openHuaweiPermission(swithId,tips);
                break;
            case RomFeatureManager.ROM_VIVO:
                openVivoPermission(swithId,tips);
                break;
            case RomFeatureManager.ROM_OPPO:
                this.getActivity().startActivity(createAppDetailsIntent());
                break;
            case RomFeatureManager.ROM_FLYME:
                openMeizuPermission(swithId,tips);
                break;
            default:
                this.getActivity().startActivity(createAppDetailsIntent());
                break;
        }
        return true;
    }

    /**
     * For each row, tries targets in a fixed order: a dedicated page, then a general
     * software-manager page with a two-step tip, then a guide page with a three-step tip. A target
     * is used only if queryIntentActivities finds it with MATCH_DEFAULT_ONLY and the first match
     * is exported. The last fallback is started without that check and is the only path that
     * returns true.
     */
    private boolean openVivoPermission(int swithId,StringBuilder tips){
        Intent intent = new Intent();
        boolean isCool = false;
        List<ResolveInfo> resolveInfos = null;
        switch (swithId){
            case R.id.authorith_float_window://悬浮窗管理界面
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.FloatWindowManager"));
                resolveInfos = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                // When the dedicated page resolves, no tip is written, so the caller's default tip
                // stays.
                if (resolveInfos.size() > 0 && resolveInfos.get(0).activityInfo.exported) {
                    this.getActivity().startActivity(intent);
                    break;
                }

                // The same intent object is reused with a new component, so the NEW_TASK flag
                // added above still applies.
                intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.SoftwareManagerActivity"));
                resolveInfos = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfos.size() > 0 && resolveInfos.get(0).activityInfo.exported) {
                    tips.append(this.getString(R.string.authorization_tip_two_step, new String[]{this.getStringRes(R.string.authorization_float_window_title_txt)}));
                    this.getActivity().startActivity(intent);
                    break;
                }

                // The three-step tip is written before the guide page starts, so the caller always
                // gets text on this path.
                tips.append(this.getString(R.string.authorization_tip_three_step, new String[]{this.getStringRes(R.string.authorization_float_window_title_txt)}));
                isCool = true;
                intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.MainGuideActivity"));
                this.getActivity().startActivity(intent);
                break;
            case R.id.authorith_rubbish_background://后台启动管理界面
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName componentName = new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
                intent.setComponent(componentName);
                intent.setComponent(componentName);
                resolveInfos = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfos.size() > 0 && resolveInfos.get(0).activityInfo.exported) {
                    this.getActivity().startActivity(intent);
                    break;
                }

                // Falls back to the general software-manager page only when the dedicated
                // background-start page did not resolve to an exported activity.
                intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.SoftwareManagerActivity"));
                resolveInfos = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfos.size() > 0 && resolveInfos.get(0).activityInfo.exported) {
                    tips.append(this.getString(R.string.authorization_tip_two_step, new String[]{getStringRes(R.string.authorization_background_boot)}));
                    this.getActivity().startActivity(intent);
                    break;
                }

                intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.MainGuideActivity"));
                tips.append(this.getString(R.string.authorization_tip_three_step, new String[]{getStringRes(R.string.authorization_background_boot)}));
                isCool = true;
                this.getActivity().startActivity(intent);
                break;
            case R.id.authorith_phone_id://应用管理界面
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.SoftwareManagerActivity"));
                resolveInfos = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfos.size() > 0 && resolveInfos.get(0).activityInfo.exported) {
                    tips.append(this.getString(R.string.authorization_tip_two_step, new String[]{this.getStringRes(R.string.authorization_phone_id_title_txt)}));
                    this.getActivity().startActivity(intent);
                    break;
                }

                tips.append(this.getString(R.string.authorization_tip_three_step, new String[]{this.getStringRes(R.string.authorization_phone_id_title_txt)}));
                isCool = true;
                intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.MainGuideActivity"));
                this.getActivity().startActivity(intent);
                break;
            case R.id.authorith_create_launcher:
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The shortcut row first tries a page in the launcher's package rather than in the
                // security app.
                intent.setComponent(new ComponentName("com.bbk.launcher2", "com.bbk.launcher2.installshortcut.PurviewActivity"));
                resolveInfos = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfos.size() > 0 && resolveInfos.get(0).activityInfo.exported) {
                    this.getActivity().startActivity(intent);
                    break;
                }

                intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.SoftwareManagerActivity"));
                resolveInfos = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfos.size() > 0 && resolveInfos.get(0).activityInfo.exported) {
                    tips.append(this.getString(R.string.authorization_tip_two_step, new String[]{getStringRes(R.string.authorization_create_launcher_title_txt)}));
                    this.getActivity().startActivity(intent);
                    break;
                }

                tips.append(this.getString(R.string.authorization_tip_three_step, new String[]{this.getStringRes(R.string.authorization_create_launcher_title_txt)}));
                isCool = true;
                intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.MainGuideActivity"));
                this.getActivity().startActivity(intent);
                break;
            default:
                break;
        }
        return isCool;
    }

    /**
     * version and romVer both come from getRomVersion: the null-safe romVer picks the tip wording
     * and version picks the page to open. Builds without V7 to V9 get a two-step tip; V7 to V9 get
     * a one-step tip, with ROM-specific titles for the phone-id and shortcut rows. It returns
     * false on every path.
     */
    private boolean openMiuiPermission(int swithId,String version, StringBuilder tips) {
        String romVer = RomFeatureManager.getInstance(this.getActivity().getApplicationContext()).getRomVersion();
        // A MIUI build found without a version name reports null; it takes the non-V7-V9 tips.
        if (romVer == null) {
            romVer = "";
        }
        boolean isCool = false;
        switch (swithId) {
            case R.id.authorith_float_window:
                if (!romVer.contains("V7") && !romVer.contains("V8") && !romVer.contains("V9")) {
                    tips.append(this.getString(R.string.authorization_tip_two_step, new String[]{this.getStringRes(R.string.authorization_float_window_title_txt)}));
                } else {
                    tips.append(this.getString(R.string.authorization_tip_one_step, new String[]{this.getStringRes(R.string.authorization_float_window_title_txt)}));
                }
                break;
            case R.id.authorith_rubbish_background:
                Intent intent = new Intent();
                // For background start a dedicated autostart page is tried first; if it resolves,
                // it is opened and the method returns at once, with no tip and without the
                // permission-editor launch below.
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
                List<ResolveInfo> resolveInfos = this.getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfos.size() > 0 && resolveInfos.get(0).activityInfo.exported) {
                    getActivity().startActivity(intent);
                    return false;
                }

                // Reached only when the autostart page is unavailable; the editor chosen below is
                // then opened as well.
                tips.append(this.getString(R.string.authorization_tip_two_step, new String[]{getStringRes(R.string.authorization_background_boot)}));
                break;
            case R.id.authorith_phone_id:
                if (!romVer.contains("V7") && !romVer.contains("V8") && !romVer.contains("V9")) {
                    tips.append(this.getString(R.string.authorization_tip_two_step, new String[]{this.getStringRes(R.string.authorization_phone_id_title_txt)}));
                } else {
                    tips.append(this.getString(R.string.authorization_tip_one_step, new String[]{this.getStringRes(R.string.authorization_phone_id_title_txt_miui)}));
                }
                break;
            case R.id.authorith_create_launcher:
                if (!romVer.contains("V7") && !romVer.contains("V8") && !romVer.contains("V9")) {
                    tips.append(this.getString(R.string.authorization_tip_two_step, new String[]{this.getStringRes(R.string.authorization_create_launcher_title_txt)}));
                } else {
                    tips.append(this.getString(R.string.authorization_tip_one_step, new String[]{this.getStringRes(R.string.authorization_create_launcher_miui)}));
                }
                break;
            default:
                isCool = false;
                break;
        }

        // This runs for every row id. An empty version opens app details; one containing V8 or V9
        // opens PermissionsEditorActivity; otherwise V5, V6 or V7 opens
        // AppPermissionsEditorActivity, and anything else opens app details. For example, "V8.5"
        // gets the newer editor, "V6" the older one and "V10" the details page.
        if(!StringUtils.isEmpty(version)){
            if(!version.contains("V8") && !version.contains("V9")){
                if(!version.contains("V5") && !version.contains("V6") && !version.contains("V7")){
                    this.getActivity().startActivity(this.createAppDetailsIntent());
                }else{
                    Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                    intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                    // Both editor screens get this package name under extra_pkgname.
                    intent.putExtra("extra_pkgname", this.getActivity().getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.getActivity().startActivity(intent);
                }
            }else{
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                intent.putExtra("extra_pkgname", this.getActivity().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.getActivity().startActivity(intent);
            }
        }else {
            this.getActivity().startActivity(this.createAppDetailsIntent());
        }
        return isCool;
    }

    /**
     * Every row gets the same two-step tip format with its own title, then a single per-app
     * security page is opened whatever the row.
     */
    private void openMeizuPermission(int swithId, StringBuilder tips) {
        switch (swithId) {
            case R.id.authorith_float_window:
                tips.append(this.getString(R.string.authorization_tip_two_step, new String[]{this.getStringRes(R.string.authorization_float_window_title_txt)}));
                break;
            case R.id.authorith_rubbish_background:
                tips.append(this.getString(R.string.authorization_tip_two_step, new String[]{this.getStringRes(R.string.authorization_background_boot)}));
                break;
            case R.id.authorith_phone_id:
                tips.append(this.getString(R.string.authorization_tip_two_step, new String[]{this.getStringRes(R.string.authorization_phone_id_title_txt)}));
                break;
            case R.id.authorith_create_launcher:
                tips.append(this.getString(R.string.authorization_tip_two_step, new String[]{this.getStringRes(R.string.authorization_create_launcher_title_txt)}));
                break;
            default:
                break;
        }

        // The package name travels under packageName; if the action does not resolve to an
        // exported activity, app details opens instead.
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("packageName", this.getActivity().getPackageName());
        List<ResolveInfo> resolveInfos = this.getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfos.size() > 0 && resolveInfos.get(0).activityInfo.exported) {
            this.getActivity().startActivity(intent);
        } else {
            this.getActivity().startActivity(this.createAppDetailsIntent());
        }
    }

    /**
     * Every row except background start gets a two-step tip, then the permission manager's main
     * page opens, or app details when that page does not resolve to an exported activity.
     */
    private void openHuaweiPermission(int swithId, StringBuilder tips) {
        switch (swithId) {
            case R.id.authorith_float_window:
                tips.append(this.getString(R.string.authorization_tip_two_step, new String[]{this.getStringRes(R.string.authorization_float_window_title_txt)}));
                break;
            case R.id.authorith_rubbish_background:
                Intent startupIntent = new Intent();
                startupIntent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
                List<ResolveInfo> startInfos = this.getActivity().getPackageManager().queryIntentActivities(startupIntent, PackageManager.MATCH_DEFAULT_ONLY);
                // When the startup-manager list resolves and is exported, it writes the plain
                // background-start tip, the same text as the caller's default, and returns without
                // opening the permission manager.
                if (startInfos.size() > 0 && startInfos.get(0).activityInfo.exported) {
                    tips.append(this.getStringRes(R.string.authorization_rubbish_background_swith));
                    this.getActivity().startActivity(startupIntent);
                    return;
                }

                // Reached only when the startup list is unavailable; the permission manager below
                // is then opened for background start too.
                tips.append(this.getString(R.string.authorization_tip_two_step, new String[]{this.getStringRes(R.string.authorization_background_boot)}));
                break;
            case R.id.authorith_phone_id:
                tips.append(this.getString(R.string.authorization_tip_two_step, new String[]{this.getStringRes(R.string.authorization_phone_id_title_txt)}));
                break;
            case R.id.authorith_create_launcher:
                tips.append(this.getString(R.string.authorization_tip_two_step, new String[]{this.getStringRes(R.string.authorization_create_launcher_title_txt)}));
                break;
            default:
                break;
        }

        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> resolveInfos = this.getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfos.size() > 0 && resolveInfos.get(0).activityInfo.exported) {
            this.getActivity().startActivity(intent);
        } else {
            this.getActivity().startActivity(this.createAppDetailsIntent());
        }
    }

    /**
     * Builds the app details intent for this package. GINGERBREAD is API 9 and FROYO is API 8, so
     * the two conditions together cover every level and exactly one branch fills the intent.
     */
    private Intent createAppDetailsIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // Uri.fromParts builds a package: URI with this package name and no fragment.
            intent.setData(Uri.fromParts("package", this.getActivity().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction("android.intent.action.VIEW");
            // Below API 9 the older settings activity is named directly, and the package name goes
            // in an extra instead of a URI.
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", this.getActivity().getPackageName());
        }

        return intent;
    }

}
