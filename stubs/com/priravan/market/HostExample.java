/*
 * The host's part, and no more: opens the host's web page screen on a URL, which creates
 * MainActivityProxy, hands it the host's stand-ins and starts it; then prints what a user would
 * see. Run it as the README says: mvn -q test -Dtest=HostExample -Durl=URL [-Dtype=N]
 */
package com.priravan.market;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.priravan.market.ui.WebPageActivity;
import com.priravan.plugin.h5web.R;
import com.priravan.stubs.LocalPageWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws InterruptedException {
        Intent intent = new Intent().putExtra(WebPageActivity.EXTRA_URL, System.getProperty("url"));
        if (System.getProperty("type") != null) {
            intent.putExtra(WebPageActivity.EXTRA_TYPE, Integer.parseInt(System.getProperty("type")));
        }
        WebPageActivity activity =
                Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
        View decor = activity.getWindow().getDecorView();
        WebView webView = null;
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            webView = (WebView) find(decor, WebView.class, 0);
            if (webView != null && (!activity.loadCompleteUrls.isEmpty() || offlineShown(decor))) {
                break;
            }
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("titles the host received: " + activity.titles);
        System.out.println("refresh button enabled: " + activity.refreshViewStates);
        System.out.println("load complete: " + activity.loadCompleteUrls);
        System.out.println("view shown: " + (webView != null && webView.isShown() ? "page"
                : offlineShown(decor) ? "offline" : "loading"));
        if (webView != null) {
            LocalPageWebView renderer = Shadow.extract(webView);
            byte[] body = renderer.getLastPostData();
            System.out.println((body == null ? "loaded: " : "posted: ") + renderer.getLastLoadedUrl());
            if (body != null) {
                System.out.println("body: " + new String(body, StandardCharsets.UTF_8).trim());
            }
            System.out.println("scripts the page got: " + renderer.scripts);
        }
    }

    private static boolean offlineShown(View decor) {
        return find(decor, null, R.id.btn_offline_refresh) != null;
    }

    /** The first view of the type, or else the first shown view with the id. */
    private static View find(View view, Class<?> type, int id) {
        if (type != null ? type.isInstance(view) : view.getId() == id && view.isShown()) {
            return view;
        }
        View found = null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount() && found == null; i++) {
                found = find(((ViewGroup) view).getChildAt(i), type, id);
            }
        }
        return found;
    }
}
