/*
 * Web view that keeps FastScrollWebView's handle in step with scrolling and, when the owner's
 * shouldShowHandle() is true, manages touch interception and reports fling and idle events.
 * onOverScrolled maps the scroll offset to the handle's top, onScrollChanged reveals the handle on
 * long pages while a touch is scrolling and records whether the page is off the top, and
 * dispatchTouchEvent uses that flag.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

final class ScrollWebView extends WebView {
    /**
     * True while the page is scrolled away from the top; dispatchTouchEvent uses it to decide
     * whether parents may intercept a move.
     */
    boolean scrolledFromTop = false;
    final FastScrollWebView owner;

    ScrollWebView(FastScrollWebView scrollView, Context context) {
        super(context);
        owner = scrollView;
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected final void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        int height = getHeight();
        // Inverse of the drag mapping in FastScrollWebView: with view 1000 px, page 5000 px and
        // handle 200 px the ratio is 5, so scrollY 2000 puts the handle top at 400.
        float ratio
                = ((getContentHeight() * getScale() - height) / (height - owner.scrollHandle
                .getHeight()))
                * 1.0F;
        owner.scrollHandle.layout(owner.scrollHandle.getLeft(), (int) (scrollY / ratio),
                owner.scrollHandle.getRight(),
                (int) (scrollY / ratio) + owner.scrollHandle.getHeight());
    }

    @Override
    protected final void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        // Same long-page test as isPageLong: at least twice the view height.
        if (getContentHeight() * getScale() >= getHeight() * 2
                && owner.scrolling)
            owner.scrollHandle.setVisibility(VISIBLE);
        if (getScrollY() == 0)
            scrolledFromTop = false;
        else
            scrolledFromTop = true;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        if (owner.shouldShowHandle()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Away from the top the web view keeps the move to itself; at the top, parents
                    // may take it.
                    if (scrolledFromTop)
                        requestDisallowInterceptTouchEvent(true);
                    else
                        requestDisallowInterceptTouchEvent(false);
                    // Any other listener gets its no-argument onScrollFling() called by name.
                    if (owner.scrollListener != null)
                        if (owner.scrollListener instanceof ScrollStateListener) {
                            // Listeners of this type get no reflective callback.
                        } else
                            Reflect.invokeMethodOn(Void.TYPE,
                                    owner.scrollListener.getClass(),
                                    "onScrollFling", null,
                                    owner.scrollListener, null);
                    break;
                // Every action other than a move releases the lock, sets scrolledFromTop from the
                // current scroll position and reports idle.
                default:
                    requestDisallowInterceptTouchEvent(false);
                    scrolledFromTop = getScrollY() != 0;
                    if (owner.scrollListener != null)
                        if (owner.scrollListener instanceof ScrollStateListener) {
                            // Listeners of this type get no reflective callback.
                        } else
                            Reflect.invokeMethodOn(Void.TYPE,
                                    owner.scrollListener.getClass(),
                                    "onScrollIdle", null,
                                    owner.scrollListener, null);
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
