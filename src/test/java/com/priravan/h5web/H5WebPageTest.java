/*
 * End-to-end tests of the plug-in's web page inside the host's WebPageActivity under Robolectric,
 * each against a fresh local server from HostRun. They cover the first load and how it is reported
 * to the host, the POSTed user info, the offline and backup paths, cache misses, link handling,
 * JavaScript interfaces, alerts and popups, login and share results and back navigation. They also
 * check new intents, teardown, an embedded frame, downloads and APN proxy detection. Host
 * callbacks are checked through lists the activity and CustomWebPage keep: titles as "code:text",
 * completed URLs and refresh-view states. Scripts sent to the page are read from the
 * LocalPageWebView shadow.
 */
package com.priravan.h5web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.priravan.h5web.widget.AnzhiH5JavaScriptInterface;
import com.priravan.h5web.widget.MarketWebViewLoadingFrame;
import com.priravan.market.DataPref;
import com.priravan.market.HostApplication;
import com.priravan.market.HostJavaScriptInterface;
import com.priravan.market.ui.ActionBarActivity;
import com.priravan.market.ui.CustomWebPage;
import com.priravan.market.ui.WebPageActivity;
import com.priravan.plugin.h5web.R;
import com.priravan.stubs.LocalPageWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class H5WebPageTest {

    private HostRun run;

    @Before
    public void setUp() throws Exception {
        // A new server per test, on a new port, so requests recorded by one test never show up in
        // another.
        run = new HostRun();
    }

    @After
    public void tearDown() {
        // Frees the server port; activities are left to Robolectric.
        run.stop();
    }

    @Test
    public void startLoadsTheIntentUrlAndTellsTheHost() {
        String url = run.url("/welcome");
        WebPageActivity activity = run.open(url, null);
        HostRun.waitUntil(() -> !activity.loadCompleteUrls.isEmpty());

        // The first recorded request is the page itself, fetched with GET when no type extra is
        // given.
        assertEquals("GET /welcome", run.requests.get(0)[0]);
        // Title codes as the host receives them: code 1 with the intent's title, here null, then
        // code 2 twice with the page title, which HostRun sets to the last path segment.
        assertEquals(Arrays.asList("1:null", "2:welcome", "2:welcome"), activity.titles);
        assertEquals(Arrays.asList(url), activity.loadCompleteUrls);
        // The refresh view is first hidden and then shown once loading ends.
        assertEquals(Arrays.asList(false, true), activity.refreshViewStates);
        assertTrue(run.webView().isShown());
    }

    @Test
    public void otherTypesPostTheUserInfo() throws Exception {
        // The login is stored before opening, so the POSTed user info can carry sid and pid.
        new DataPref(RuntimeEnvironment.getApplication()).setLogin("sid-1", "pid-1");
        // Type extra 1 switches the request to POST; the JSON inside reports type 2.
        run.open(run.url("/post"), 1);

        String[] request = run.requests.get(0);
        assertEquals("POST /post", request[0]);
        // The body is a single form field whose value is the JSON object decoded below.
        assertTrue(request[2].startsWith("UserInfo="));
        JSONObject info = new JSONObject(request[2].substring("UserInfo=".length()));
        assertEquals(HostApplication.VERSION_CODE, info.getInt("version"));
        assertEquals(HostApplication.CHANNEL_CODE, info.getString("channel"));
        assertEquals(2, info.getInt("type"));
        assertEquals("sid-1", info.getString("sid"));
        assertEquals("pid-1", info.getString("pid"));
        assertEquals(Build.MODEL, info.getJSONObject("device").getString("model"));
        assertTrue(info.getString("path").endsWith("web"));
    }

    @Test
    public void loadErrorShowsTheOfflineViewWhoseRetryLoadsAgain() throws Exception {
        // Nothing listens on this port, so the first load fails with a connection error.
        int port = HostRun.freePort();
        String url = "http://127.0.0.1:" + port + "/again";
        WebPageActivity activity = run.open(url, null);
        View retry = run.frame().findViewById(R.id.btn_offline_refresh);
        HostRun.waitUntil(retry::isShown);

        // The second title entry carries failure code 4 with the failure text.
        assertEquals("4:网页加载失败", activity.titles.get(1));
        assertFalse(run.webView().isShown());
        ImageView image = ((View) retry.getParent()).findViewById(R.id.img_icon);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // The offline icon is expected at a width of 240 / 2 = 120.
        assertEquals(240 / 2, image.getLayoutParams().width);

        // A server now takes the same port, so the retry succeeds where the first load failed.
        HostRun server = new HostRun(port);
        try {
            retry.performClick();
            HostRun.waitUntil(() -> !activity.loadCompleteUrls.isEmpty());
            assertEquals("GET /again", server.requests.get(0)[0]);
            assertTrue(run.webView().isShown());
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedLoadWithABackupDomainLoadsTheBackupUrl() throws Exception {
        int port = HostRun.freePort();
        String main = "http://127.0.0.1:" + port + "/main";
        WebPageActivity activity = run.open(run.url("/host"), null);
        // Held in an array so the anonymous subclass and the reload lambda can refer to the frame
        // before it is assigned.
        H5WebPage.WebViewLoadingFrameImpl[] frame = new H5WebPage.WebViewLoadingFrameImpl[1];
        frame[0] = new H5WebPage.WebViewLoadingFrameImpl(activity,
                new HostJavaScriptInterface(activity) { }, 0, 0, 0, 0) {
            @Override
            protected String getDefaultUrl() {
                return main;
            }

            @Override
            protected String getBakUrl() {
                return run.url("/backup");
            }
        };
        // Reload goes back to the main URL, which still has nothing listening.
        frame[0].setOnReloadListener(
                (MarketWebViewLoadingFrame.OnReloadListener) () -> frame[0].loadUrl(main, null));
        CustomWebPage page = new CustomWebPage();
        frame[0].setOnLoadCompleteInterface(page);
        activity.setContentView(frame[0].getMarketWebViewLoadingFrame());

        // The main URL fails, the frame falls back to the backup URL, and only the backup's
        // completion reaches the page.
        frame[0].loadUrl(main, null);
        HostRun.waitUntil(() -> !page.loadCompleteUrls.isEmpty());
        assertEquals(Arrays.asList(run.url("/backup")), page.loadCompleteUrls);
        assertTrue(frame[0].getWebView().isShown());
    }

    @Test
    public void cacheMissShowsLoadingAndReloadsOnceTheHistoryUpdates() {
        String url = run.url("/cached");
        WebPageActivity activity = run.open(url, null);
        HostRun.waitUntil(() -> run.webView().isShown());
        WebView web = run.webView();
        WebViewClient client = run.renderer().getWebViewClient();

        // A cache-miss error hides the web view without the offline button or failure title that
        // other errors bring.
        client.onReceivedError(web, WebViewClient.ERROR_UNKNOWN, "net::ERR_CACHE_MISS", url);
        HostRun.waitUntil(() -> !run.webView().isShown());
        assertFalse(run.frame().findViewById(R.id.btn_offline_refresh).isShown());
        assertFalse(activity.titles.contains("4:网页加载失败"));

        // The history update after the miss triggers exactly one reload, which the server sees as
        // its second request.
        client.doUpdateVisitedHistory(web, url, false);
        HostRun.waitUntil(() -> run.webView().isShown());
        assertEquals(1, run.renderer().getReloadInvocations());
        assertEquals(2, run.requests.size());
    }

    @Test
    public void otherSchemesOpenAnActivityAndWebLinksLoadInPlace() {
        WebPageActivity activity = run.open(run.url("/links"), null);
        WebView web = run.webView();
        WebViewClient client = run.renderer().getWebViewClient();

        // A non-web scheme is consumed and handed to the system as an ACTION_VIEW intent with the
        // same URI.
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=app"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=app", started.getDataString());

        // anZhiReferer=1 adds the Referer header shown, checked once the request reaches the
        // server.
        assertTrue(client.shouldOverrideUrlLoading(web, run.url("/ref?anZhiReferer=1")));
        HostRun.waitUntil(() -> run.requests.size() == 2);
        assertEquals("http://www.appmarket.example", run.requests.get(1)[1]);
        // anZhiReferer=0 sends no Referer, and the link still loads in the same web view.
        assertTrue(client.shouldOverrideUrlLoading(web, run.url("/plain?anZhiReferer=0")));
        HostRun.waitUntil(() -> run.requests.size() == 3);
        assertNull(run.requests.get(2)[1]);
        assertEquals(run.url("/plain?anZhiReferer=0"), web.getUrl());
    }

    @Test
    public void onlyPagesOnTheOpenedHostReachTheJavaScriptInterfaces() {
        run.open(run.url("/home"), null);
        WebView web = run.webView();
        WebViewClient client = run.renderer().getWebViewClient();
        List<String> names = Arrays.asList(HostJavaScriptInterface.INTERFACE_NAME,
                AnzhiH5JavaScriptInterface.INTERFACE_NAME);

        // A link on the opened host keeps both interfaces registered.
        client.shouldOverrideUrlLoading(web, run.url("/next"));
        for (String name : names) {
            assertNotNull(shadowOf(web).getJavascriptInterface(name));
        }
        client.shouldOverrideUrlLoading(web, run.url("/away").replace("127.0.0.1", "localhost"));
        for (String name : names) {
            assertNull(shadowOf(web).getJavascriptInterface(name));
        }
        // Going back to a page on the opened host registers them again.
        web.goBack();
        assertEquals(run.url("/next"), web.getUrl());
        for (String name : names) {
            assertNotNull(shadowOf(web).getJavascriptInterface(name));
        }
    }

    @Test
    public void jsAlertReachesTheHostDialogAndWindowOpenStartsTheHostWebPage() {
        WebPageActivity activity = run.open(run.url("/alert"), null);
        WebView web = run.webView();
        WebChromeClient chrome = run.renderer().getWebChromeClient();
        // A result whose completion does nothing, since only the dialog is checked.
        JsResult result = new JsResult(done -> { });

        // An empty message is still consumed, yet no dialog appears.
        assertTrue(chrome.onJsAlert(web, web.getUrl(), "", result));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        chrome.onJsAlert(web, web.getUrl(), "hello", result);
        HostRun.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // The popup is handed back through the transport inside the message, as WebView does for
        // window.open.
        WebView.WebViewTransport transport = web.new WebViewTransport();
        Message message = new Handler(Looper.getMainLooper()).obtainMessage(0, transport);
        assertTrue(chrome.onCreateWindow(web, false, true, message));
        WebView popup = transport.getWebView();
        // A link followed in the popup opens a new WebPageActivity on that URL rather than loading
        // in the popup.
        shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, run.url("/popup"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(run.url("/popup"), started.getStringExtra(WebPageActivity.EXTRA_URL));
    }

    @Test
    public void loginResultCallsLoginCompleteAndAFailedLoginShowsAToast() {
        new DataPref(RuntimeEnvironment.getApplication()).setLogin("sid-9", "pid-9");
        WebPageActivity activity = run.open(run.url("/login"), null);
        Intent login = new Intent("login");

        // A result for any other request code sends no script to the page.
        activity.startActivityForResult(login, 7);
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(run.renderer().scripts.isEmpty());

        // With the web request code and a WINDOW_CLOSE_STATE of 1, the stored login goes to
        // loginComplete as one quoted JSON argument, and the failure toast is shown.
        activity.startActivityForResult(login, ActionBarActivity.REQUESTCODE_FROM_WEB);
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra("WINDOW_CLOSE_STATE", 1));
        HostRun.waitUntil(() -> !run.renderer().scripts.isEmpty());
        assertEquals("loginComplete('{\"sid\":\"sid-9\",\"pid\":\"pid-9\"}')",
                run.renderer().scripts.get(0));
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedResultIsHandedToThePageAsOneQuotedArgument() throws Exception {
        WebPageActivity activity = run.open(run.url("/share"), null);

        // JSON turns the one backslash into two; quoting for the single-quoted argument then
        // escapes the apostrophe as \' and doubles each backslash, giving four, as the literal
        // below spells out.
        activity.proxy.onSharedResult(new JSONObject().put("msg", "it's a \\ mark"));
        HostRun.waitUntil(() -> !run.renderer().scripts.isEmpty());
        assertEquals("onSharedResult('{\"msg\":\"it\\'s a \\\\\\\\ mark\"}')",
                run.renderer().scripts.get(0));
    }

    @Test
    public void hostReloadShowsTheLoadingTitleAndBackFollowsTheHistory() {
        WebPageActivity activity = run.open(run.url("/first"), null);
        HostRun.waitUntil(() -> !activity.loadCompleteUrls.isEmpty());

        // A reload from the host first reports code 5 with the loading text.
        activity.proxy.onClickReload();
        assertEquals("5:正在加载…", activity.titles.get(activity.titles.size() - 1));
        HostRun.waitUntil(() -> run.requests.size() == 2 && run.webView().isShown());
        // With only the first page in history, back has nothing to go to and answers false.
        assertFalse(activity.proxy.onClickGoBack());

        WebView web = run.webView();
        run.renderer().getWebViewClient().shouldOverrideUrlLoading(web, run.url("/second"));
        HostRun.waitUntil(() -> run.requests.size() == 3);
        assertTrue(activity.proxy.onClickGoBack());
        assertEquals(run.url("/first"), web.getUrl());

        // Five requests by now: first, reload, second, first again on going back, and second once
        // more.
        run.renderer().getWebViewClient().shouldOverrideUrlLoading(web, run.url("/second"));
        HostRun.waitUntil(() -> run.requests.size() == 5);
        // After a connection error on the current page, back answers false.
        run.renderer().getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT,
                "net::ERR_CONNECTION_REFUSED", web.getUrl());
        assertFalse(activity.proxy.onClickGoBack());
    }

    @Test
    public void newIntentWithAnotherUrlReloadsThePage() {
        WebPageActivity activity = run.open(run.url("/one"), null);
        HostRun.waitUntil(() -> !activity.loadCompleteUrls.isEmpty());

        // A new intent with the same URL does not reload; only the different URL adds a second
        // request.
        run.controller.newIntent(new Intent().putExtra(WebPageActivity.EXTRA_URL, run.url("/one")));
        run.controller.newIntent(new Intent().putExtra(WebPageActivity.EXTRA_URL, run.url("/two")));
        HostRun.waitUntil(() -> activity.loadCompleteUrls.size() == 2);
        assertEquals(2, run.requests.size());
        assertEquals("GET /two", run.requests.get(1)[0]);
    }

    @Test
    public void teardownReleasesTheHostObjectsAndDestroysTheWebView() {
        run.open(run.url("/bye"), null);
        WebView web = run.webView();

        // Running the rest of the lifecycle clears the application and activity proxy held by
        // InvokeHolder and destroys the web view.
        run.controller.pause().stop().destroy();
        assertNull(InvokeHolder.getInstance().getApplication());
        assertNull(InvokeHolder.getInstance().getActivityProxy());
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    /** A host view that takes moves from the page; the plug-in sets its flag by reflection. */
    static class TakingParent extends FrameLayout {
        private boolean mNeedIntecept;
        MotionEvent received;

        TakingParent(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return true;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Keeps the last event dispatched to this view.
            received = event;
            return true;
        }
    }

    @Test
    public void embeddedFrameLoadsForTheHostPageAndHandsMovesOnAtTheTop() {
        WebPageActivity activity = run.open(run.url("/host"), null);
        CustomWebPage page = new CustomWebPage() { };
        HostJavaScriptInterface js = new HostJavaScriptInterface(activity) { };
        H5WebPage.WebViewLoadingFrameImpl frame =
                activity.proxy.getWebLoadingFrame(activity, page, js, 0, 0, 0, 0);
        activity.setContentView(frame.getMarketWebViewLoadingFrame());

        frame.loadUrl(run.url("/embedded"), "Embedded");
        HostRun.waitUntil(() -> !page.loadCompleteUrls.isEmpty());
        // The embedded frame reports its titles to the given page, in the same order as a
        // full-screen load.
        assertEquals(Arrays.asList("1:Embedded", "2:embedded", "2:embedded"), page.titles);
        // The host's own object is registered under its interface name, not a copy.
        assertSame(js, shadowOf(frame.getWebView()).getJavascriptInterface(
                HostJavaScriptInterface.INTERFACE_NAME));
        frame.invokeJSMethod("show", "a'b", 3);
        HostRun.waitUntil(() -> !shadowOfRenderer(frame.getWebView()).isEmpty());
        // String arguments are single-quoted with the apostrophe escaped; numbers go in bare.
        assertEquals("show('a\\'b',3)", shadowOfRenderer(frame.getWebView()).get(0));

        TakingParent parent = new TakingParent(activity);
        frame.setTouchInterceptionViewGroup(parent);
        long now = SystemClock.uptimeMillis();
        // A move at the top of the page is handed on to the interception parent.
        frame.getMarketWebViewLoadingFrame().onTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10, 0));
        HostRun.waitUntil(() -> parent.received != null);
        // The parent receives it as a DOWN, so its gesture starts fresh, and its flag is set to
        // true.
        assertEquals(MotionEvent.ACTION_DOWN, parent.received.getAction());
        assertTrue(parent.mNeedIntecept);
    }

    private static List<String> shadowOfRenderer(WebView web) {
        // The scripts list kept by the shadow that renders this web view.
        return ((LocalPageWebView) Shadow.extract(web)).scripts;
    }

    @Test
    public void downloadsGoToTheHostDownloadListener() {
        WebPageActivity activity = run.open(run.url("/files"), null);

        // Downloads started by the page go to the host's listener, which queues them with
        // DownloadManager.
        shadowOf(run.webView()).getDownloadListener().onDownloadStart(run.url("/app.apk"), "ua",
                "", "application/vnd.android.package-archive", 10);
        DownloadManager downloads =
                (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        Cursor queued = downloads.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        // The queued request keeps the URL the page asked for.
        assertEquals(run.url("/app.apk"),
                queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
    }

    @Test
    public void mobileNetworkWithAnApnProxyHandsItToTheHost() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The proxy the host should report is read from these system properties.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "3128");
        try {
            // The static field outlives activities, so it is cleared before the wifi case.
            WebPageActivity.webViewProxy = null;
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                    NetworkInfo.State.CONNECTED));
            run.open(run.url("/wifi"), null);
            // On wifi no proxy is handed to the host, although the properties are set.
            assertNull(WebPageActivity.webViewProxy);

            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                    NetworkInfo.State.CONNECTED));
            run.open(run.url("/mobile"), null);
            // On a mobile network the properties are joined as host:port.
            assertEquals("127.0.0.1:3128", WebPageActivity.webViewProxy);
        } finally {
            // Cleared so the proxy does not carry into other tests.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
