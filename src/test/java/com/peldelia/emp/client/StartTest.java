/*
 * Starts the app on the page named by the page system property, or on the default address when it
 * is unset. It asserts that the web view loaded exactly that address and that its script engine
 * evaluates JavaScript. It then prints which activity started and the URL its web view reports.
 */
package com.peldelia.emp.client;

import static org.junit.Assert.assertEquals;

import com.peldelia.emp.client.core.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: run with -Dpage=<address> to start it on that page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheWebViewOnThePageWithItsEngineReady() throws Exception {
        String page = System.getProperty("page", "https://example.com/index.html");
        BaseActivity activity = App.start(page);
        assertEquals(page, App.shadow(activity).getLastLoadedUrl());
        // App.js returns results as strings, so evaluating 1 + 1 gives "2".
        assertEquals("2", App.js(activity, "String(1 + 1)"));
        System.out.println("Started " + activity.getClass().getSimpleName() + ": its web view loads "
                + App.webView(activity).getUrl());
    }
}
