/*
 * Wraps a web view with a draggable handle button on its right edge that acts as a fast scrollbar
 * for long pages. Touches are intercepted only when they land on the handle and the scaled page is
 * at least twice the view's height; dragging then moves the handle and scrolls the page in
 * proportion, while ScrollWebView moves the handle back in step with ordinary scrolling. On each
 * finger lift ScrollIdleChecker runs through CommonTaskExecutor, waits for the scroll offset to
 * settle and has FadeHandler hide the handle. The scrolling, lastScrollY and scrollHandle fields
 * are shared with those helper classes.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.priravan.h5web.widget.CommonTaskExecutor;
import com.priravan.plugin.framework.BySDKLibInvoke;

import java.util.HashMap;

public class FastScrollWebView extends AbsoluteLayout {
    /**
     * Called reflectively by ScrollWebView for fling and idle events unless it is a
     * ScrollStateListener.
     */
    Object scrollListener;
    private boolean handleHeld = false;
    /**
     * Last scroll offset seen by ScrollIdleChecker; -1 differs from an unscrolled page's offset of
     * 0, so the first check on such a page waits at least one second.
     */
    int lastScrollY = -1;
    /**
     * True after a move with nonzero motion seen by onInterceptTouchEvent, false after a finger
     * lift; ScrollWebView shows the handle on scroll only while it is true.
     */
    boolean scrolling = false;
    Handler fadeHandler = new FadeHandler(this);
    private Runnable idleCheck = new ScrollIdleChecker(this);
    private float lastTouchY = 0;
    private float deltaY = 0;
    /**
     * Field initializers run after super(ctx), so getContext() is already available here.
     */
    Button scrollHandle = new Button(getContext());
    /**
     * onLayout sizes the handle from this drawable's intrinsic size, starting with the button's
     * default background.
     */
    private Drawable handleDrawable = scrollHandle.getBackground();
    WebView webView;

    public FastScrollWebView(Context ctx) {
        super(ctx);
        scrollHandle.setVisibility(View.GONE);
        webView = new ScrollWebView(this, getContext());
        webView.setVerticalScrollBarEnabled(false);
        // The handle is added after the web view so it draws on top of it.
        addView(webView, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 0, 0));
        addView(scrollHandle, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
    }

    public final WebView getWebView() {
        return this.webView;
    }

    /**
     * Also replaces the drawable whose intrinsic size onLayout uses to size the handle.
     */
    public final void setHandleDrawable(Drawable drawable) {
        this.scrollHandle.setBackgroundDrawable(drawable);
        this.handleDrawable = drawable;
    }

    @BySDKLibInvoke
    public void setScrollFlingAndIdleListener(Object listener) {
        this.scrollListener = listener;
    }

    /**
     * Subclasses return true to make ScrollWebView manage touch interception and send scroll
     * callbacks.
     */
    protected boolean shouldShowHandle() {
        return false;
    }

    /**
     * Example: content height 1500 at scale 2.0 gives 3000 px, which meets 2 × 1200 for a 1200 px
     * tall view, so the page counts as long.
     */
    private boolean isPageLong() {
        return webView != null && webView.getContentHeight() * webView.getScale() >= webView.getHeight() * 2;
    }

    public final void loadUrl(String url) {
        try {
            // A query parameter anZhiReferer equal to "1" makes the load send a fixed Referer
            // header.
            if ("1".equals(Uri.parse(url).getQueryParameter("anZhiReferer"))) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Referer", "http://www.appstore.example");
                this.webView.loadUrl(url, map);
            } else {
                webView.loadUrl(url);
            }
            return;
        } catch (Exception exception) {
            try {
                webView.loadUrl(url);
            } catch (Exception exception1) {
                DebugLog.error(exception);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void postUrl(String url, byte[] postData) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // WebView.onResume exists from API 11; it is called before the form data is posted.
            this.webView.onResume();
        }

        this.webView.postUrl(url, postData);
    }

    @Override
    protected void onLayout(boolean flag, int l, int t, int r, int b) {
        // The web view fills the layout. The handle keeps its current top, is pinned to the right
        // edge and is sized by handleDrawable. Children take this layout's own coordinates.
        webView.layout(0, 0, r - l, b - t);
        // Example: a 1080 px wide layout and a 40×120 drawable place the handle at x 1040 to 1080,
        // from its current top to that top + 120.
        scrollHandle.layout(
                r - l - handleDrawable.getIntrinsicWidth(),
                scrollHandle.getTop(),
                r - l,
                scrollHandle.getTop() + handleDrawable.getIntrinsicHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Each finger lift queues a new idle check.
                CommonTaskExecutor.execute(idleCheck);
                scrolling = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                deltaY = ev.getY() - lastTouchY;
                Math.abs(deltaY);
                ViewConfiguration.get(getContext()).getScaledTouchSlop();
                lastTouchY = ev.getY();
                if (Math.abs(deltaY) > 0) {
                    scrolling = true;
                }
                break;
            }
        }
        // Only intercept touches that land on the scroll handle of a long page.
        return isPageLong() && ev.getX() >= scrollHandle.getLeft() && ev.getX() <= scrollHandle.getRight() && ev.getY() >= scrollHandle.getTop() && ev.getY() <= scrollHandle.getBottom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        switch (me.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (isPageLong() && me.getX() >= scrollHandle.getLeft() && me.getX() <= scrollHandle.getRight() && me.getY() >= scrollHandle.getTop() && me.getY() <= scrollHandle.getBottom()) {
                    handleHeld = true;
                    scrollHandle.setVisibility(View.VISIBLE);
                    break;
                }
                handleHeld = false;
                break;
            }
            case MotionEvent.ACTION_UP: {
                CommonTaskExecutor.execute(idleCheck);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (handleHeld) {
                    if (me.getX() >= scrollHandle.getLeft() && me.getX() <= scrollHandle.getRight() && me.getY() >= scrollHandle.getTop() && me.getY() <= scrollHandle.getBottom()) {
                        scrollHandle.setVisibility(View.VISIBLE);
                    }

                    // Example: view 1000 px, scaled page 5000 px and handle 200 px give ratio
                    // (5000 − 1000) / (1000 − 200) = 5; a finger at y 500 puts the handle top at
                    // 400 and scrolls to 400 × 5 = 2000.
                    int viewHeight = webView.getHeight();
                    float scaledHeight = webView.getContentHeight() * webView.getScale();
                    // Pixels of page scrolled per pixel of handle movement.
                    float scrollRatio = 1.0F * ((scaledHeight - viewHeight) / (viewHeight - scrollHandle.getHeight()));
                    int me_y = (int) me.getY();
                    // The handle is centred on the finger, then clamped to the layout's top and
                    // bottom, and me_y is moved to match so the scroll uses the clamped position.
                    // At the bottom clamp, top 800 in the example above, the scroll is 800 × 5 =
                    // 4000, the last page position.
                    scrollHandle.layout(webView.getWidth() - scrollHandle.getWidth(), me_y - scrollHandle.getHeight() / 2, webView.getWidth(), me_y + scrollHandle.getHeight()
                            / 2);
                    if (scrollHandle.getTop() < 0) {
                        scrollHandle.layout(webView.getWidth() - scrollHandle.getWidth(), 0, webView.getWidth(), scrollHandle.getHeight());
                        me_y = scrollHandle.getHeight() / 2;
                    }
                    if (scrollHandle.getBottom() > getHeight()) {
                        scrollHandle.layout(webView.getWidth() - scrollHandle.getWidth(), getHeight() - scrollHandle.getHeight(), webView.getWidth(), getHeight());
                        me_y = getHeight() - scrollHandle.getHeight() / 2;
                    }
                    webView.scrollTo(0, (int) ((me_y - scrollHandle.getHeight() / 2) * scrollRatio));
                }
            }
        }
        // Returning true consumes every event, so the rest of a gesture on the handle keeps
        // arriving here.
        return true;
    }
}
