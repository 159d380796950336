/*
 * Sends the push service's broadcasts to the app and follows the screens they open. An opened
 * notification with no main screen running goes through the splash and the chart screen to main
 * and then the messages. When a running task has the main screen as its base, the same push goes
 * straight to the messages. Any received push makes the home screen fetch its unread count again,
 * and the stub server's settings are reset after each test.
 */
package com.lorrilia.mmd.receiver;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.net.RequestHelper;
import com.lorrilia.mmd.common.utils.SharedPreferencesUtils;
import com.lorrilia.mmd.presenter.charge.ChartActivityPresenter;
import com.lorrilia.mmd.presenter.home.MainActivityPresenter;
import com.lorrilia.mmd.presenter.home.SplashActivityPresenter;
import com.lorrilia.mmd.presenter.news.PullMessageActivityPresenter;
import com.lorrilia.mmd.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Undoes the stub settings a test changed, such as is_bill, so later tests see the
        // defaults.
        StubServer.start().resetSettings();
    }

    /** A broadcast of the push service, as it sends them to the app. */
    private static void push(String action) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The action carries the push SDK's intent prefix and the package as its category, in the
        // form the service sends.
        app.sendBroadcast(new Intent("cn.jpush.android.intent." + action).addCategory(app.getPackageName()));
        // Gives the receiver time to act before the caller follows the started screen.
        AppHost.run(200);
    }

    @Test
    public void anOpenedNotificationLeadsThroughTheStartToTheMessages() throws Exception {
        AppHost.login("13200000050", "secret1");
        // not the first start (no guide), and the server's loan-market mode (is_bill 1 drops the flag)
        StubServer.start().set("is_bill", 0);
        SharedPreferencesUtils.getSysPreferences().edit().putBoolean("first_open", false).apply();
        push("NOTIFICATION_OPENED");
        Activity splash = AppHost.follow(1000);
        assertTrue(splash instanceof SplashActivityPresenter);
        // The splash moves on by itself, so this wait is longer.
        Activity chart = AppHost.follow(4000);
        assertTrue(chart instanceof ChartActivityPresenter);
        // Tapping tv_right starts main, which forwards to the messages screen.
        chart.findViewById(R.id.tv_right).performClick();
        assertTrue(AppHost.follow(1000) instanceof MainActivityPresenter);
        assertTrue(AppHost.follow(1000) instanceof PullMessageActivityPresenter);
        // with the main screen running, straight to the messages
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A single task whose base and top are the main screen is reported by Robolectric's
        // ActivityManager, so the receiver sees main as running.
        task.baseActivity = task.topActivity = new ComponentName(chart, MainActivityPresenter.class);
        ActivityManager manager = (ActivityManager) chart.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
        push("NOTIFICATION_OPENED");
        assertTrue(AppHost.follow(1000) instanceof PullMessageActivityPresenter);
    }

    @Test
    public void anyPushHasTheHomeCountItsUnreadMessagesAgain() throws Exception {
        AppHost.login("13200000051", "secret1");
        MainActivityPresenter main = AppHost.launch(MainActivityPresenter.class, new Intent());
        AppHost.run(500);
        TextView unread = main.findViewById(R.id.tv_un_read);
        // The new user starts with one unread message on the server.
        assertEquals("1", unread.getText().toString());
        // read on another phone
        RequestHelper.getInstance().getApiService().readAllMessages().blockingFirst();
        // The received push alone makes the home screen ask the server again.
        push("NOTIFICATION_RECEIVED");
        AppHost.run(300);
        // The count read again is zero, so the badge is hidden rather than showing 0.
        assertEquals(View.GONE, unread.getVisibility());
    }
}
