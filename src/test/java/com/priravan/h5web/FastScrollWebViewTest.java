/*
 * Drives the web view container with a fast-scroll thumb inside a running host page. Synthetic
 * touches move the page, and the tests check its scroll position and the thumb's visibility and
 * place. Other tests check how the container lays out its children and how it reports fling and
 * idle to a listener. The last test checks that a scroll listener is asked once when the page
 * passes one screen, with the answer stored in the static
 * ImageListAdapter.mNeedMonitorScrollOneScreen. The thumb is taken as the container's second
 * child, and each test works on a page freshly opened on a long URL.
 */
package com.priravan.h5web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.priravan.common.ui.widget.IScrollFlingAndIdleListener;
import com.priravan.common.ui.widget.ImageListAdapter;
import com.priravan.h5web.widget.FastScrollWebView;
import com.priravan.h5web.widget.MarketWebViewLoadingFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FastScrollWebViewTest {

    /**
     * Local page server and opened activity, rebuilt before each test and stopped after it.
     */
    private HostRun run;
    private FastScrollWebView fast;
    private View thumb;

    @Before
    public void setUp() throws Exception {
        run = new HostRun();
        run.open(run.url("/long"), null);
        HostRun.waitUntil(() -> run.webView().isShown());
        fast = run.frame().getFastScrollWebView();
        // Child index 1 is used as the thumb, index 0 being the web view in the layout test below.
        thumb = fast.getChildAt(1);
    }

    @After
    public void tearDown() {
        run.stop();
        // The last test clears this static flag; restoring it keeps later tests from starting with
        // monitoring off.
        ImageListAdapter.mNeedMonitorScrollOneScreen = true;
    }

    /**
     * Builds a one-pointer event whose down time and event time are both now, with no modifier
     * state.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void fingerScrollShowsTheThumbUntilThePageStops() {
        int height = fast.getHeight();
        // Three screens of content leave room to scroll and are enough for the thumb to appear.
        run.renderer().setContentHeight(3 * height);
        float x = fast.getWidth() / 2f;

        touch(fast, MotionEvent.ACTION_DOWN, x, height - 10);
        // Dragging the finger up 100 pixels scrolls the page down by the same 100 pixels.
        touch(fast, MotionEvent.ACTION_MOVE, x, height - 110);
        assertEquals(100, run.webView().getScrollY());
        assertEquals(View.VISIBLE, thumb.getVisibility());
        // The thumb sits flush against the container's right edge.
        assertEquals(fast.getWidth(), thumb.getRight());

        touch(fast, MotionEvent.ACTION_UP, x, height - 110);
        // After the finger lifts, the thumb hides only once scrolling stops; the scroll position
        // stays at 100.
        HostRun.waitUntil(() -> thumb.getVisibility() == View.INVISIBLE);
        assertEquals(100, run.webView().getScrollY());
    }

    @Test
    public void shortPageShowsNoThumb() {
        int height = fast.getHeight();
        // One pixel short of two screens: the page still scrolls, but the thumb stays GONE rather
        // than becoming visible.
        run.renderer().setContentHeight(2 * height - 1);
        float x = fast.getWidth() / 2f;

        touch(fast, MotionEvent.ACTION_DOWN, x, height - 10);
        touch(fast, MotionEvent.ACTION_MOVE, x, height - 110);
        assertEquals(100, run.webView().getScrollY());
        assertEquals(View.GONE, thumb.getVisibility());
    }

    @Test
    public void draggingTheThumbScrollsThePageInProportion() {
        int height = fast.getHeight();
        int content = 4 * height;
        run.renderer().setContentHeight(content);
        float x = fast.getWidth() / 2f;
        // A one-pixel scroll first, so the thumb is shown and laid out before it is grabbed.
        touch(fast, MotionEvent.ACTION_DOWN, x, height - 10);
        touch(fast, MotionEvent.ACTION_MOVE, x, height - 11);
        touch(fast, MotionEvent.ACTION_UP, x, height - 11);

        float thumbX = (thumb.getLeft() + thumb.getRight()) / 2f;
        touch(fast, MotionEvent.ACTION_DOWN, thumbX, (thumb.getTop() + thumb.getBottom()) / 2f);
        // Thumb dragged to mid-height maps to half the scroll range; for a height of 400 and
        // content of 1600 that is (1600 − 400) / 2 = 600, within one pixel.
        touch(fast, MotionEvent.ACTION_MOVE, thumbX, height / 2f);
        assertEquals((content - height) / 2f, run.webView().getScrollY(), 1f);
        // Dragging past the bottom clamps the thumb at the container's bottom and the page at its
        // maximum scroll, content − height.
        touch(fast, MotionEvent.ACTION_MOVE, thumbX, height + 50);
        assertEquals(height, thumb.getBottom());
        assertEquals(content - height, run.webView().getScrollY(), 1f);
    }

    @Test
    public void containerAwayFromItsParentsCornerLaysOutItsChildrenInsideItself() {
        FastScrollWebView placed = new FastScrollWebView(run.activity);
        placed.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // Placed at (20, 30) inside its parent, so any leak of that offset into the children's
        // layout would show below.
        placed.layout(20, 30, 320, 430);

        WebView web = placed.getWebView();
        // The web view fills the container in its own coordinates, 300 × 400 from (0, 0), not at
        // the parent offset.
        assertEquals(Arrays.asList(0, 0, 300, 400),
                Arrays.asList(web.getLeft(), web.getTop(), web.getRight(), web.getBottom()));
        assertEquals(300, placed.getChildAt(1).getRight());
    }

    /** Only has the methods, as hosts may hand in. */
    public static class NamedListener {
        /**
         * Records each callback in order.
         */
        final List<String> calls = new ArrayList<>();

        public void onScrollFling() {
            calls.add("fling");
        }

        public void onScrollIdle() {
            calls.add("idle");
        }
    }

    @Test
    public void afterScrollMovesReportFlingAndOtherActionsIdle() {
        // Forces the branch that reports scroll state after moves.
        FastScrollWebView intercepting = new FastScrollWebView(run.activity) {
            @Override
            protected boolean isInterceptEventAtferScroll() {
                return true;
            }
        };
        List<String> calls = new ArrayList<>();
        intercepting.setScrollFlingAndIdleListener(new IScrollFlingAndIdleListener() {
            @Override
            public void onScrollFling() {
                calls.add("fling");
            }

            @Override
            public void onScrollIdle() {
                calls.add("idle");
            }
        });
        // Events go to the inner web view; with the override above, the container reports state
        // for each of them.
        touch(intercepting.getWebView(), MotionEvent.ACTION_DOWN, 5, 5);
        touch(intercepting.getWebView(), MotionEvent.ACTION_MOVE, 5, 1);
        touch(intercepting.getWebView(), MotionEvent.ACTION_UP, 5, 1);
        // DOWN reports idle, MOVE fling and UP idle again.
        assertEquals(List.of("idle", "fling", "idle"), calls);

        NamedListener named = new NamedListener();
        // A plain object with the same method names, not implementing the listener interface, is
        // accepted by the same setter and called the same way.
        intercepting.setScrollFlingAndIdleListener(named);
        touch(intercepting.getWebView(), MotionEvent.ACTION_MOVE, 5, 1);
        // CANCEL is treated like UP and reports idle.
        touch(intercepting.getWebView(), MotionEvent.ACTION_CANCEL, 5, 1);
        assertEquals(List.of("fling", "idle"), named.calls);
    }

    @Test
    public void scrollingPastOneScreenAsksTheListenerWhoseAnswerDecidesWhetherToGoOn() {
        MarketWebViewLoadingFrame frame = run.frame();
        run.renderer().setContentHeight(5 * frame.getHeight());
        // One-element array so the lambda can change the count.
        int[] asked = {0};
        frame.setScrollListener(() -> {
            asked[0]++;
            return false;
        });

        // Scrolling exactly one screen does not yet ask the listener.
        run.webView().scrollTo(0, frame.getHeight());
        assertEquals(0, asked[0]);
        // One pixel past one screen asks once; the false answer clears the static flag.
        run.webView().scrollTo(0, frame.getHeight() + 1);
        assertEquals(1, asked[0]);
        assertTrue(!ImageListAdapter.mNeedMonitorScrollOneScreen);
        // With the flag cleared, scrolling further does not ask again.
        run.webView().scrollTo(0, 3 * frame.getHeight());
        assertEquals(1, asked[0]);
    }
}
