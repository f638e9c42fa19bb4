/*
 * Web container that lets a scrolling parent take over a drag once the container sits at its top.
 * On each move it asks the parent set through setScrollParent whether it would intercept a copy of
 * the event. If it would, the container cancels its own gesture and posts TouchDispatchRunnable,
 * which replays the copy to the parent as a new down event. The intercepting flag blocks repeated
 * handoffs until the next down, up or cancel.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;

public class TouchInterceptWebContainer extends WebContainerLayout {

    private ViewGroup scrollParent;

    private MotionEvent lastEvent;
    /**
     * True from a handoff until the gesture ends; while it is set and the container is at the top,
     * move events return false.
     */
    private boolean intercepting;

    public TouchInterceptWebContainer(Activity activity) {
        super(activity);
    }

    public final void setScrollParent(ViewGroup scrollParent) {
        this.scrollParent = scrollParent;
    }

    @Override
    public DownloadListener createDownloadListener(WebView webView) {
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no scroll parent, every event gets the default handling.
        if (scrollParent == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                intercepting = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (lastEvent == null) {
                    lastEvent = event;
                }
                lastEvent = MotionEvent.obtainNoHistory(event);
                // A handoff is tried only at scroll position 0 on Honeycomb or later; any other
                // move falls through to the default handling at the end.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                        && getScrollY() == 0) {
                    if (intercepting) {
                        return false;
                    }
                    final ViewGroup parent;
                    if (scrollParent == null) {
                        parent = (ViewGroup) getParent();
                    } else {
                        parent = scrollParent;
                    }
                    final MotionEvent mv = MotionEvent.obtainNoHistory(event);
                    if (parent.onInterceptTouchEvent(mv)) {
                        intercepting = true;
                        mv.setAction(MotionEvent.ACTION_DOWN);
                        post(new TouchDispatchRunnable(this, parent, mv));
                        // Sending a cancel to the container's own handling ends its gesture before
                        // the parent receives the replayed down event.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(event);
                        return false;
                    }
                    return super.onTouchEvent(event);
                }
            }
        }
        return super.onTouchEvent(event);
    }

}
