package com.priravan.h5web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.priravan.market.ui.WebPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class H5WebPageTest {

    private HostRun run;

    @Before
    public void setUp() throws Exception {
        run = new HostRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void startLoadsTheIntentUrlAndTellsTheHost() {
        String url = run.url("/welcome");
        WebPageActivity activity = run.open(url, null);
        HostRun.waitUntil(() -> !activity.loadCompleteUrls.isEmpty());

        assertEquals("GET /welcome", run.requests.get(0)[0]);
        assertEquals(Arrays.asList("1:null", "2:welcome", "2:welcome"), activity.titles);
        assertEquals(Arrays.asList(url), activity.loadCompleteUrls);
        assertEquals(Arrays.asList(false, true), activity.refreshViewStates);
        assertTrue(run.webView().isShown());
    }
}
