/*
 * Provides the base for a page that lives inside a PageHost rather than being an Activity.
 * Subclasses supply a content view and override the empty lifecycle and input callbacks. They
 * reach strings, drawables, toasts, views and runnable posting through the host. attachHost must
 * run before any method that goes through the host, including getActivity. Page identity in
 * equals, and so in the host's page-list lookups, follows a comparison mode fixed at construction:
 * by class name, or by class name plus a random per-instance suffix.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public abstract class BasePage {

    public static final int COMPARISON_CLASS_NAME = 1;
    public static final int COMPARISON_DEFAULT = 0;

    private View contentView;
    private PageHost host;
    private boolean initialized = false;
    private Intent intent;
    private int mode = 0;
    private Intent newIntent;
    private int flags = 0;

    /**
     * Random per-instance token added to the class name in default-mode equals, so two separately
     * built pages of the same class compare unequal unless their Math.random values happen to
     * match.
     */
    private String uniqueSuffix = "" + Math.random();

    /**
     * Set once in the constructor and never changed; COMPARISON_CLASS_NAME makes all instances of
     * one class equal, and any other value uses the random suffix.
     */
    private int comparisonMode;

    /**
     * Never returns null: with no view set, it builds a fresh placeholder TextView on each call
     * and logs the same text. Building that view needs getActivity, and so an attached host.
     */
    public final View getPageContentView() {
        View result = null;
        if (contentView != null) {
            result = contentView;
        } else {

            result = new TextView(getActivity());
            ((TextView) result).setText("未添加布局，请通过setPageContentView添加");
            Logger.warn("未添加布局，请通过setPageContentView添加");
        }
        return result;
    }

    public Activity getActivity() {
        return host.getActivity();
    }

    public PageHost getHost() {
        return host;
    }

    /**
     * Goes through the list's contains and therefore through equals below; in class-name mode this
     * is true when any page of the same class is in the host, not only this instance.
     */
    protected boolean isAttached() {
        return host.pages.contains(this);
    }

    protected boolean isInitialized() {
        return initialized;
    }

    public Intent getIntent() {
        return intent;
    }

    public int getMode() {
        return mode;
    }

    public int getFlags() {
        return flags;
    }

    public Intent getNewIntent() {
        return newIntent;
    }

    public boolean isEnabledByDefault() {
        return true;
    }

    public int getAnimationType() {
        return 0xffffffff;
    }

    /**
     * computeComparisonMode is overridable and runs here before a subclass's own field
     * initializers, so an override must not read subclass fields.
     */
    public BasePage() {
        comparisonMode = computeComparisonMode();
    }

    protected void attachHost(PageHost host) {
        this.host = host;
    }

    protected void setIntent(Intent intent) {
        this.intent = intent;
    }

    public final void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public final void inflateContentView(int resId) {
        this.contentView = host.inflate(resId);
    }

    protected void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Searches only this page's content view, so a view must be set first; findHostView searches
     * the host instead.
     */
    public View findViewById(int id) {
        View result = contentView.findViewById(id);
        return result;
    }

    // Host call functions

    public void addToHost() {
        host.addPage(this);
    }

    public String getStringRes(int resId) {
        return host.getString(resId);
    }

    public String getString(int resId, String... formatArgs) {
        return host.getString(resId, formatArgs);
    }

    public Drawable getDrawableRes(int resId) {
        return host.getDrawable(resId);
    }

    public View findHostView(int id) {
        return host.findViewById(id);
    }

    public int getIntValue(int resId) {
        return host.getIntValue(resId);
    }

    public boolean postDelayed(Runnable action, long delayMillis) {
        return host.postDelayed(action, delayMillis);
    }

    public boolean post(final Runnable runnable) {
        return host.post(runnable);
    }

    public void showToast(CharSequence msg, int duration) {
        host.showToast(msg, duration);
    }

    public int computeComparisonMode() {
        return COMPARISON_DEFAULT;
    }

    public void onShow() {
    };

    public void onStart() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean onKeyLongPress(KeyEvent event) {
        return false;
    }

    public boolean onTouch(MotionEvent event) {
        return false;
    }

    public void onResume() {

    }

    public void onStop() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    public void onIntent(Intent intent) {

    }

    public void onNewIntent(Intent newIntent) {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    // base functions
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        // Both branches reject null and non-BasePage arguments and differ only in whether the
        // suffix joins the compared name. Example: two instances of one subclass with suffixes
        // 0.12 and 0.87 are equal in class-name mode but unequal in default mode.
        if (comparisonMode == COMPARISON_CLASS_NAME) {
            if (o == null || !(o instanceof BasePage)) {
                result = false;
            } else {
                String name = getClass().getName();
                String otherName = ((BasePage) o).getClass().getName();
                result = name.equals(otherName);
            }
        } else {
            if (o == null || !(o instanceof BasePage)) {
                result = false;
            } else {
                String name = getClass().getName() + "_" + uniqueSuffix;
                BasePage page = (BasePage) o;
                String otherName = page.getClass().getName() + "_" + page.uniqueSuffix;
                result = name.equals(otherName);
            }
        }

        return result;
    };
}
