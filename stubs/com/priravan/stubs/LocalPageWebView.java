/*
 * Stand-in for the WebView's renderer, which is not rebuilt here. On top of Robolectric's WebView
 * it fetches http(s) pages on this machine and tells the clients the plug-in set what a renderer tells
 * them: start, progress, title, finish, or the load error. It runs no script: a javascript: URL is
 * only recorded. It scrolls as a finger drags, over a content height a test sets.
 */
package com.priravan.stubs;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(WebView.class)
public class LocalPageWebView extends ShadowWebView {

    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    @RealObject
    private WebView webView;

    /** The scripts the page was asked to run, without the javascript: scheme. */
    public final List<String> scripts = new CopyOnWriteArrayList<>();
    private String title;
    private Map<String, String> lastHeaders;
    private byte[] lastPostData;
    private int contentHeight;
    private float lastTouchY;

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        if (url.startsWith("javascript:")) {
            scripts.add(url.substring("javascript:".length()));
            return;
        }
        navigate(url);
        super.loadUrl(url, headers);
        load(url, headers, null);
    }

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        navigate(url);
        super.loadUrl(url, null);
        load(url, null, postData);
    }

    @Implementation
    @Override
    protected void reload() {
        super.reload();
        load(getUrl(), lastHeaders, lastPostData);
    }

    @Implementation
    @Override
    protected void goBack() {
        super.goBack();
        load(getUrl(), null, null);
    }

    @Implementation
    @Override
    protected String getTitle() {
        return title != null ? title : super.getTitle();
    }

    /** The body of the last POST. */
    public byte[] getLastPostData() {
        return lastPostData;
    }

    public void setContentHeight(int height) {
        contentHeight = height;
    }

    @Implementation
    protected int getContentHeight() {
        return contentHeight;
    }

    @Implementation
    protected float getScale() {
        return webView.getResources().getDisplayMetrics().density;
    }

    /** Like the renderer, sets the View's frame through the WebView's private access. */
    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return webView.new PrivateAccess().super_setFrame(left, top, right, bottom);
    }

    /** A finger drag scrolls the page, within its content. */
    @Implementation(methodName = "onTouchEvent")
    protected boolean scrollWithFinger(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int range = Math.max(0, (int) (contentHeight * getScale()) - webView.getHeight());
            webView.new PrivateAccess().overScrollBy(0, (int) (lastTouchY - event.getY()),
                    webView.getScrollX(), webView.getScrollY(), 0, range, 0, 0, true);
        }
        lastTouchY = event.getY();
        return true;
    }

    @Implementation
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        webView.new PrivateAccess().super_scrollTo(scrollX, scrollY);
    }

    /** A new URL gets a history entry; the same URL again replaces its own. */
    private void navigate(String url) {
        if (!url.equals(getUrl())) {
            pushEntryToHistory(url);
        }
    }

    private void load(final String url, final Map<String, String> headers, final byte[] postData) {
        lastHeaders = headers;
        lastPostData = postData;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fetch(url, headers, postData);
            }
        });
    }

    private void fetch(String url, Map<String, String> headers, byte[] postData) {
        WebViewClient client = getWebViewClient();
        WebChromeClient chrome = getWebChromeClient();
        title = null;
        if (client != null) {
            client.onPageStarted(webView, url, null);
        }
        if (chrome != null) {
            chrome.onProgressChanged(webView, 10);
        }
        try {
            String page = request(url, headers, postData);
            Matcher matcher = TITLE.matcher(page);
            title = matcher.find() ? matcher.group(1).trim() : null;
            if (chrome != null && title != null) {
                chrome.onReceivedTitle(webView, title);
            }
        } catch (IOException e) {
            boolean refused = e instanceof ConnectException;
            if (client != null) {
                client.onReceivedError(webView,
                        refused ? WebViewClient.ERROR_CONNECT : WebViewClient.ERROR_UNKNOWN,
                        refused ? "net::ERR_CONNECTION_REFUSED" : "net::ERR_FAILED", url);
            }
        }
        if (chrome != null) {
            chrome.onProgressChanged(webView, 100);
        }
        if (client != null) {
            client.onPageFinished(webView, url);
        }
    }

    private static String request(String url, Map<String, String> headers, byte[] postData)
            throws IOException {
        // A URL that is not http or https, such as about:blank or a data: URL, ends here as a load
        // error that onReceivedError reports, whereas a real WebView loads it.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            throw new IOException("only http(s) pages are fetched: " + url);
        }
        HttpURLConnection connection =
                (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (postData != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(postData);
            }
        }
        // A status of 400 or above is read as an ordinary page and reports no error to the client,
        // unlike a real WebView, which also calls onReceivedHttpError.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
                : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                stream.transferTo(body);
            }
        }
        // The body is always decoded as UTF-8, whatever charset the server names, unlike a real
        // WebView, which follows the declared charset.
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }
}
