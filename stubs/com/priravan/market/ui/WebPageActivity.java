/*
 * Stand-in for the host app's web page screen (the host can't be had here). Like the host, it
 * creates MainActivityProxy, hands it the host's objects through setParams, starts it and passes
 * on its Activity events. It keeps what the plug-in tells it, so that a run can show it.
 */
package com.priravan.market.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.priravan.h5web.MainActivityProxy;
import com.priravan.market.BuildOption;
import com.priravan.market.DataPref;
import com.priravan.market.HostApplication;
import com.priravan.market.HostDownloadListener;
import com.priravan.market.HostJavaScriptInterface;
import com.priravan.market.HttpEngine;
import com.priravan.market.NoContentImgManager;
import com.priravan.market.PathAnalysis;
import com.priravan.market.TipsManager;
import com.priravan.market.TmsProtocol;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebPageActivity extends ActionBarActivity {

    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_NEED_LOAD_BOTTOM = "EXTRA_NEED_LOAD_BOTTOM";
    public static final String EXTRA_SCREEN_ORIENTATION = "EXTRA_SCREEN_ORIENTATION";
    public static final int DIALOG_JS_ALERT = 1;

    /** The proxy last set on a WebView, as "host:port". */
    public static volatile String webViewProxy;

    public final List<String> titles = new CopyOnWriteArrayList<>();
    public final List<String> loadCompleteUrls = new CopyOnWriteArrayList<>();
    public final List<Boolean> refreshViewStates = new CopyOnWriteArrayList<>();
    public MainActivityProxy proxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PathAnalysis.enter("web");
        proxy = new MainActivityProxy();
        proxy.setParams(new DataPref(this), null, new TipsManager(), new NoContentImgManager(this),
                new HostApplication(), new HttpEngine(), BuildOption.class, WebPageActivity.class,
                HostJavaScriptInterface.class, HostDownloadListener.class, TmsProtocol.class,
                PathAnalysis.class);
        proxy.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        proxy.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        proxy.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        proxy.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return proxy.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (!proxy.onClickGoBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        proxy.onDestroy();
        proxy.onActivityDestroy();
        super.onDestroy();
    }

    public static void setProxy(WebView webView, String host, int port) {
        webViewProxy = host + ":" + port;
    }

    public void showDialogSafe(final int id, final Bundle args) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (id == DIALOG_JS_ALERT && !isFinishing()) {
                    new AlertDialog.Builder(WebPageActivity.this).setMessage(args.getString("MSG"))
                            .setPositiveButton(android.R.string.ok, null).show();
                }
            }
        });
    }

    public void onLoadComplete(String url) {
        loadCompleteUrls.add(url);
    }

    /** Kept as "tag:title". */
    public void refreshTitle(final String title, int tag) {
        titles.add(tag + ":" + title);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTitle(title);
            }
        });
    }

    public void setRefreshViewEnabled(boolean enabled) {
        refreshViewStates.add(enabled);
    }
}
