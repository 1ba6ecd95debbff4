package com.zalvilix.gosbankmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.zalvilix.fl.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.bankserver.BankServer;

/** The splash and the host with the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private BankServer server;
    private AppDriver driver;

    @Before
    public void start() {
        server = BankServer.start(0, null);
        driver = new AppDriver(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void normalStartOpensTheMainScreenUnderTheLoginDialog() {
        RootActivity root = driver.start();
        // The login dialog fragment is found under the tag AUTHORIZATION, and the tabs checked
        // below belong to the main screen beneath it.
        assertNotNull(root.getSupportFragmentManager().findFragmentByTag("AUTHORIZATION"));
        assertTrue(driver.texts().toString(), driver.texts().size() > 0);
        assertNotNull(root.findViewById(R.id.sliding_tabs));
    }

    @Test
    public void serviceModeShowsItsNoticeAndStays() {
        server.state().systemInfo.addProperty("serviceMode", true);
        LoadingFragmentActivity splash = driver.startSplash();
        // waitFor drives the main looper until the panel is visible, failing after about 20
        // seconds with the screen's texts.
        driver.waitFor(() -> splash.findViewById(R.id.loading_activity_service_mode_container_view).getVisibility() == View.VISIBLE);
        // Once the panel shows, the splash must not have started any activity.
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void deprecatedVersionShowsTheUpdatePanel() {
        server.state().systemInfo.addProperty("deprecatedVersionMobileAndroid", "2.0.2");
        LoadingFragmentActivity splash = driver.startSplash();
        driver.waitFor(() -> splash.findViewById(R.id.loading_activity_deprecated_container_view).getVisibility() == View.VISIBLE);
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void aListedVersionThatOnlyEndsLikeThisOneLetsTheAppStart() {
        // Although 0.2 is listed as deprecated, the start must still reach the root screen with
        // its tabs.
        server.state().systemInfo.addProperty("deprecatedVersionMobileAndroid", "0.2");
        assertNotNull(driver.start().findViewById(R.id.sliding_tabs));
    }
}
