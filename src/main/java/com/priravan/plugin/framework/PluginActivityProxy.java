package com.priravan.plugin.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Runs the plug-in's pages in an Activity of the host. The host creates the proxy, starts it from
 * its Activity's onCreate and hands on the Activity's later events. Resources are read through
 * the Activity, into which the host loads the plug-in's resources.
 */
public abstract class PluginActivityProxy {

    private Activity mActivity;
    private PluginPage mCurrentPage;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The page to open for the Activity's intent.
     */
    public abstract Class<?> getMainPageClass(Intent intent);

    @BySDKLibInvoke
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
        showPage(activity.getIntent());
    }

    /**
     * Creates the page getMainPageClass names and puts its view into the Activity.
     */
    protected void showPage(Intent intent) {
        mCurrentPage = (PluginPage) newPage(getMainPageClass(intent));
        mCurrentPage.mProxy = this;
        mCurrentPage.onPageCreate(intent);
        if (mCurrentPage.mContentView != null) {
            mActivity.setContentView(mCurrentPage.mContentView);
        }
    }

    protected static Object newPage(Class<?> pageClass) {
        try {
            return pageClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @BySDKLibInvoke
    public void onResume() {
        if (mCurrentPage != null) {
            mCurrentPage.onPageResume();
        }
    }

    @BySDKLibInvoke
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCurrentPage != null) {
            mCurrentPage.onPageResult(requestCode, resultCode, data);
        }
    }

    @BySDKLibInvoke
    public void onNewIntent(Intent intent) {
        if (mCurrentPage != null) {
            mCurrentPage.onPageNewIntent(intent);
        }
    }

    @BySDKLibInvoke
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mCurrentPage != null && mCurrentPage.onPageKeyUp(keyCode, event);
    }

    @BySDKLibInvoke
    public void onDestroy() {
        if (mCurrentPage != null) {
            mCurrentPage.onPageDestory();
            mCurrentPage = null;
        }
    }

    public PluginPage getCurrentPage() {
        return mCurrentPage;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Runs the runnable on the UI thread, after what is already queued there.
     */
    public boolean post(Runnable runnable) {
        return mHandler.post(runnable);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return mHandler.postDelayed(runnable, delayMillis);
    }

    public Resources getResources() {
        return mActivity.getResources();
    }

    public String getString(int resId) {
        return getResources().getString(resId);
    }

    @SuppressWarnings("deprecation")
    public Drawable getDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    @SuppressWarnings("deprecation")
    public int getColor(int resId) {
        return getResources().getColor(resId);
    }

    public int getDimensionPixel(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    public View inflate(int layoutId) {
        return LayoutInflater.from(mActivity).inflate(layoutId, null);
    }
}
