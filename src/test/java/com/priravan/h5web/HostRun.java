package com.priravan.h5web;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.priravan.h5web.widget.MarketWebViewLoadingFrame;
import com.priravan.market.ui.WebPageActivity;
import com.priravan.stubs.LocalPageWebView;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Runs the plug-in as the host does, against pages served on this machine: each path answers a
 * page titled with its last segment, and every request is kept.
 */
final class HostRun {

    /** "METHOD path", then the Referer header, then the body, for each request. */
    final List<String[]> requests = new CopyOnWriteArrayList<>();
    /**
     * Started in the constructor and running until stop.
     */
    private final HttpServer server;
    /**
     * The controller and activity of the last open; a new open replaces both.
     */
    ActivityController<WebPageActivity> controller;
    WebPageActivity activity;

    /**
     * Port 0 lets the system choose a free port.
     */
    HostRun() throws IOException {
        this(0);
    }

    /**
     * A fixed port lets a server start on a port a test has already used in a URL.
     */
    HostRun(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The whole body is read before answering, so POSTed form data is recorded.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(new String[] {exchange.getRequestMethod() + " " + path,
                    exchange.getRequestHeaders().getFirst("Referer"), body});
            // The title is the last path segment: "/welcome" gives "welcome", and a bare "/" gives
            // an empty title.
            byte[] page = ("<html><head><title>" + path.substring(path.lastIndexOf('/') + 1)
                    + "</title></head><body>page</body></html>").getBytes(StandardCharsets.UTF_8);
            // Fixed length equal to the page bytes, so the client knows where the response ends.
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    void stop() {
        // No grace period; waiting exchanges are closed at once.
        server.stop(0);
    }

    /** Opens the host's web page screen on the URL and waits until the page loaded or failed. */
    WebPageActivity open(String url, Integer type) {
        Intent intent = new Intent().putExtra(WebPageActivity.EXTRA_URL, url);
        // The type extra is added only when given, so a null type opens the page without it.
        if (type != null) {
            intent.putExtra(WebPageActivity.EXTRA_TYPE, type);
        }
        // setup runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(WebPageActivity.class, intent).setup();
        activity = controller.get();
        // A refresh-view state of true marks the end of loading, whether it succeeded or failed.
        waitUntil(() -> activity.refreshViewStates.contains(true));
        return activity;
    }

    WebView webView() {
        return frame().getWebView();
    }

    LocalPageWebView renderer() {
        return Shadow.extract(webView());
    }

    MarketWebViewLoadingFrame frame() {
        // Searches from the decor view, so the frame is found wherever the host placed it.
        return find(activity.getWindow().getDecorView(), MarketWebViewLoadingFrame.class);
    }

    /**
     * Depth-first search that returns the first view of the type, the given view itself first, or
     * null when none matches.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A port on this machine that nothing listens on. */
    static int freePort() throws IOException {
        // The socket is closed on return, so the port is free but not reserved; another process
        // could take it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Lets the UI thread and the plug-in's worker threads run until the condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        // Up to 500 tries with 10 ms sleeps, about five seconds plus the time spent idling the
        // looper.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Sleeping gives the server and worker threads time to run, since idling the
                // looper only runs main-thread work.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Reaching here fails the test instead of waiting forever.
        fail("timed out");
    }

}
