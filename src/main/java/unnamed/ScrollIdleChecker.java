/*
 * Runs after each finger lift, polling the web view's scroll offset once a second until it stops
 * changing, then sends message 0 to fadeHandler so the scroll handle gets hidden.
 */
package unnamed;

import android.os.Message;
import android.os.SystemClock;

final class ScrollIdleChecker implements Runnable {
    final FastScrollWebView owner;

    ScrollIdleChecker(FastScrollWebView scrollView) {
        owner = scrollView;
    }

    @Override
    public final void run() {
        // Wait until the scroll position stops changing before fading the handle.
        while (owner.lastScrollY != owner.webView.getScrollY()) {
            // Example: lastScrollY 300 and offset 450 store 450 and sleep; if the offset is still
            // 450 a second later the loop ends. The sleeps block whichever thread runs this.
            owner.lastScrollY = owner.webView.getScrollY();
            SystemClock.sleep(1000L);
        }
        Message msg = owner.fadeHandler.obtainMessage();
        msg.what = 0;
        owner.fadeHandler.sendMessage(msg);
    }
}
