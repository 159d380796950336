/*
 * Tests that PeriodRefreshService keeps polling the activity switches after one failed poll.
 * RxJava's computation scheduler is replaced with a TestScheduler so the test can move time
 * forward by hand. The test registers itself on the default EventBus to collect each ActiveSwitch
 * that is posted. It marks the server's switch path as down, checks that nothing is posted, then
 * clears the setting and checks that one later poll posts.
 */
package com.lorrilia.mmd.service;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.bean.home.ActiveSwitch;
import com.lorrilia.mmd.server.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The service polls the activity switches and posts each answer on the event bus. */
@RunWith(RobolectricTestRunner.class)
public class PeriodRefreshServiceTest {

    private final List<ActiveSwitch> posted = new ArrayList<>();

    @Subscribe
    public void onActiveSwitch(ActiveSwitch activeSwitch) {
        posted.add(activeSwitch);
    }

    @After
    public void tearDown() throws Exception {
        // Puts back the default computation scheduler, so later tests do not run on this test's
        // clock.
        RxJavaPlugins.setComputationSchedulerHandler(null);
        StubServer.start().resetSettings();
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aFailedPollLeavesTheLaterPollsRunning() throws Exception {
        AppHost.attachApplication();
        TestScheduler clock = new TestScheduler();
        // Set before the service starts, so any timer it builds on the computation scheduler runs
        // on this clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        EventBus.getDefault().register(this);
        StubServer.start().set("down", Collections.singletonList("api/v1/switch"));
        Robolectric.buildService(PeriodRefreshService.class).create().startCommand(0, 1);
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        AppHost.run(300);
        assertTrue(posted.isEmpty());

        StubServer.start().resetSettings();
        // With the path up again, moving a minute forward must yield exactly one post, so the
        // earlier failure did not end the polling.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        AppHost.run(300);
        assertEquals(1, posted.size());
    }
}
