/*
 * Robolectric tests of LoadingFrame's load cycle. Each test builds a Frame whose load result,
 * content answer and sync flag the test sets, calls show, and then checks the state, which of the
 * loading, offline, no-content and loaded views are shown, and the threads that load ran on. setUp
 * opens a HostRun at "/host" before every test, because the Frame constructor takes the proxy and
 * content view from run.activity. tearDown stops it afterwards.
 */
package com.priravan.h5web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.h5web.widget.LoadingFrame;
import com.priravan.plugin.h5web.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoadingFrameTest {

    /**
     * Shared by the test methods and the inner Frame class, whose constructor reads run.activity;
     * it is set anew before each test.
     */
    private HostRun run;

    @Before
    public void setUp() throws Exception {
        run = new HostRun();
        run.open(run.url("/host"), null);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** A frame whose load answers what the test sets, and which keeps the threads it ran on. */
    private class Frame extends LoadingFrame {
        /**
         * These two flags are volatile because the test thread writes them while load and
         * hasContent may run on a worker thread; the first test asserts that load runs off the UI
         * thread.
         */
        volatile boolean succeed;
        volatile boolean content = true;
        boolean synchronous;
        /**
         * A copy-on-write list, because load appends from worker threads while the test thread
         * reads the list's size inside waitUntil conditions.
         */
        final List<Thread> loads = new CopyOnWriteArrayList<>();

        Frame() {
            super(run.activity.proxy);
            // The frame becomes the activity's content so that it is attached to a window;
            // View.isShown is false for a detached view, so every isShown assertion depends on
            // this.
            run.activity.setContentView(this);
        }

        @Override
        public View createLoadedView() {
            return new TextView(getContext());
        }

        @Override
        public boolean load(View rootView) {
            // The thread is recorded before the result is returned, so tests can count the loads,
            // including failed ones, and see where each ran.
            loads.add(Thread.currentThread());
            return succeed;
        }

        @Override
        public boolean hasContent() {
            return content;
        }

        @Override
        public boolean isSynLoad() {
            return synchronous;
        }

        View offline() {
            return findViewWithTag("mOfflineView");
        }

        View loading() {
            return findViewWithTag("mLoadingView");
        }
    }

    @Test
    public void failedLoadShowsTheOfflineViewWhoseRetryLoadsAgainOffTheUiThread() {
        Frame frame = new Frame();
        frame.setLoadingText("请稍候");
        frame.show();
        // Load is asynchronous here, so the test polls until the offline view shows instead of
        // asserting right after show.
        HostRun.waitUntil(() -> frame.offline().isShown());

        assertNotSame(Looper.getMainLooper().getThread(), frame.loads.get(0));
        assertEquals(LoadingFrame.STATE_UNLOADED, frame.getState());
        assertFalse(frame.loading().isShown());
        // Child 1 of the loading view is the text view that gets the loading text, even though
        // that view is hidden once the load fails.
        assertEquals("请稍候", ((TextView) ((ViewGroup) frame.loading()).getChildAt(1)).getText());
        ImageView image = frame.offline().findViewById(R.id.img_icon);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertEquals(240 / 2, image.getLayoutParams().width);

        // The flag is set before the retry click so that the second load succeeds; the count of 2
        // below is the failed first load plus this retry.
        frame.succeed = true;
        frame.offline().findViewById(R.id.btn_offline_refresh).performClick();
        HostRun.waitUntil(() -> frame.getState() == LoadingFrame.STATE_LOADED);
        assertEquals(2, frame.loads.size());
        assertTrue(frame.getLoadedView().isShown());
        assertFalse(frame.offline().isShown());
        assertFalse(frame.loading().isShown());
    }

    @Test
    public void loadWithoutContentShowsTheNoContentViewAndLoadsAgainOnShow() {
        Frame frame = new Frame();
        frame.succeed = true;
        frame.show();
        HostRun.waitUntil(() -> frame.getState() == LoadingFrame.STATE_LOADED);

        // resetNo moves a loaded frame to the no-content state: the no-content view is visible,
        // the state returns to unloaded and the loaded view is hidden.
        frame.resetNo();
        assertEquals(View.VISIBLE, frame.getNoContentViewVisiblity());
        assertEquals(LoadingFrame.STATE_UNLOADED, frame.getState());
        assertFalse(frame.getLoadedView().isShown());
        assertTrue(frame.findNoContentImg().getDrawable() instanceof BitmapDrawable);

        frame.content = false;
        frame.show();
        // The state stays unloaded when there is no content, so the test cannot wait on the state.
        // It waits for the second load to be recorded and for the loading view to hide.
        HostRun.waitUntil(() -> frame.loads.size() == 2 && !frame.loading().isShown());
        assertEquals(LoadingFrame.STATE_UNLOADED, frame.getState());
        assertEquals(View.VISIBLE, frame.getNoContentViewVisiblity());
        // The loaded view is shown while it holds the no-content view; the prompt check below
        // finds txt_no_content inside it.
        assertTrue(frame.getLoadedView().isShown());
        assertEquals(240 / 2, frame.findNoContentImg().getLayoutParams().width);

        frame.setNoContentViewPrompt(R.string.network_retry);
        // The looper is idled before the text is read, so a prompt applied through a posted task
        // is in place by then.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("刷新重试", ((TextView) frame.getLoadedView().findViewById(R.id.txt_no_content))
                .getText().toString());
    }

    @Test
    @Config(qualifiers = "land")
    public void offlineViewFollowsTheOrientation() {
        Frame frame = new Frame();
        // The same offline view instance is kept across the orientation change below;
        // changeOfflineView swaps which of its two children is visible.
        ViewGroup offline = (ViewGroup) frame.offline();
        assertEquals(View.GONE, offline.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, offline.getChildAt(1).getVisibility());

        RuntimeEnvironment.setQualifiers("port");
        frame.changeOfflineView();
        assertEquals(View.VISIBLE, offline.getChildAt(0).getVisibility());
        assertEquals(View.GONE, offline.getChildAt(1).getVisibility());
    }

    @Test
    public void synchronousLoadRunsOnTheCallingThreadAndResetLoadsAgain() {
        Frame frame = new Frame();
        frame.synchronous = true;
        frame.succeed = true;
        // With isSynLoad true, show runs load on the calling test thread and finishes before it
        // returns, so no waiting is needed.
        frame.show();

        assertSame(Thread.currentThread(), frame.loads.get(0));
        assertEquals(LoadingFrame.STATE_LOADED, frame.getState());
        assertTrue(frame.getLoadedView().isShown());
        View first = frame.getLoadedView();

        frame.reset();
        assertEquals(LoadingFrame.STATE_UNLOADED, frame.getState());
        // After reset, the view from the first load is no longer shown.
        assertFalse(first.isShown());
        frame.show();
        assertEquals(2, frame.loads.size());
        // createLoadedView makes a new TextView on every call, so a different loaded view proves
        // that show after reset built the view again.
        assertNotSame(first, frame.getLoadedView());
    }

    @Test
    public void cancelledLoadAndFinishingActivityLeaveTheViewsAlone() throws Exception {
        // started signals that load has begun, release holds load until the test has cancelled,
        // and done signals that load has returned.
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        Frame frame = new Frame() {
            @Override
            public boolean load(View rootView) {
                started.countDown();
                try {
                    // The five-second timeout bounds the wait if release is never counted down;
                    // its result is ignored.
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                done.countDown();
                return true;
            }
        };
        frame.show();
        assertTrue(started.await(5, TimeUnit.SECONDS));
        frame.cancelLoad();
        release.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        // After the cancelled load returns true and the looper is idled, the frame still shows
        // loading, has no loaded view and remains in the loading state.
        assertEquals(LoadingFrame.STATE_LOADING, frame.getState());
        assertNull(frame.getLoadedView());
        assertTrue(frame.loading().isShown());

        // This frame is built before finish because its constructor sets the activity's content
        // view.
        Frame other = new Frame();
        run.activity.finish();
        other.show();
        // The sleep gives any background load time to start, so the empty loads list below shows
        // that load was not called.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.loads.isEmpty());
        assertEquals(LoadingFrame.STATE_LOADING, other.getState());
        assertFalse(other.offline().getVisibility() == View.VISIBLE);
    }
}
