package com.priravan.plugin.framework;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

/**
 * A screen of the plug-in, shown in the host's Activity by a {@link PluginActivityProxy}.
 */
public abstract class PluginPage {

    PluginActivityProxy mProxy;
    View mContentView;
    private Intent mIntent;

    public void onPageCreate(Intent intent) {
        mIntent = intent;
    }

    public void onPageResume() {
    }

    public void onPageResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPageNewIntent(Intent intent) {
    }

    public boolean onPageKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void onPageDestory() {
    }

    public void setIntent(Intent intent) {
        mIntent = intent;
    }

    public Activity getActivity() {
        return mProxy.getActivity();
    }

    public PluginActivityProxy getMainPluginVirtualActivity() {
        return mProxy;
    }

    /**
     * The view the proxy puts into the host's Activity.
     */
    public void setPageContentView(View view) {
        mContentView = view;
    }

    public void post(Runnable runnable) {
        mProxy.post(runnable);
    }

    /**
     * May be called from any thread.
     */
    public void showToastSafe(final String text, final int duration) {
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), text, duration).show();
            }
        });
    }
}
