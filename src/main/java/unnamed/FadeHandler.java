/*
 * Hides the fast-scroll handle in two steps on the looper of the thread that built the owning
 * FastScrollWebView: message 0 reposts itself as message 1 with no delay, and message 1 makes the
 * handle invisible. ScrollIdleChecker sends message 0 once scrolling settles.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class FadeHandler extends Handler {
    final FastScrollWebView owner;

    FadeHandler(FastScrollWebView scrollView) {
        owner = scrollView;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg != null) {
            if (msg.what == 0) {
                Message fadeMsg = owner.fadeHandler.obtainMessage();
                fadeMsg.what = 1;
                owner.fadeHandler.sendMessageDelayed(fadeMsg, 0L);
            } else if (msg.what == 1) {
                owner.scrollHandle.setVisibility(View.INVISIBLE);
            }
        }
    }
}
