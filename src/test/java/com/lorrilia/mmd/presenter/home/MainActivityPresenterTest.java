/*
 * Robolectric tests of the main screen as reached from the bookkeeping screen's tv_right button.
 * Logged out, that button leads to the login screen; logged in, it leads to the main screen. Each
 * test logs in through AppHost, launches the bookkeeping screen, clicks, and then checks the
 * activity that AppHost.follow hands back. One test checks that the tab bar and the pager stay in
 * step and that the back arrow returns to the bookkeeping screen. Another checks that a push extra
 * leads on to the messages, and that a first back press only shows the exit toast.
 */
package com.lorrilia.mmd.presenter.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.presenter.charge.ChartActivityPresenter;
import com.lorrilia.mmd.presenter.news.PullMessageActivityPresenter;
import com.lorrilia.mmd.presenter.user.account.RegisterOrLoginActivityPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPresenterTest {

    @Before
    public void setUp() throws Exception {
        // Every test needs this before it launches a screen or logs in through AppHost.
        AppHost.attachApplication();
    }

    @Test
    public void theBookkeepingScreensLoginLeadsToLoginAndALoggedInUserToTheMainScreen() throws Exception {
        ChartActivityPresenter chart = AppHost.launch(ChartActivityPresenter.class, null);
        chart.findViewById(R.id.tv_right).performClick();
        // This happens before AppHost.login, so the same button opens the login screen instead of
        // the main one.
        assertTrue(AppHost.follow(1000) instanceof RegisterOrLoginActivityPresenter);

        AppHost.login("13900000001", "secret1");
        // The same chart instance is clicked again, now with a logged-in user, and this time the
        // main screen follows.
        chart.findViewById(R.id.tv_right).performClick();
        Activity main = AppHost.follow(1000);
        assertTrue(main instanceof MainActivityPresenter);
        AppHost.run(1000);
    }

    @Test
    public void theTabsTurnThePagesAndTheHomesBackArrowReturnsToTheBookkeeping() throws Exception {
        AppHost.login("13200000001", "secret1");
        ChartActivityPresenter chart = AppHost.launch(ChartActivityPresenter.class, null);
        chart.findViewById(R.id.tv_right).performClick();
        Activity main = AppHost.follow(1000);
        AppHost.run(500);
        CommonTabLayout tabs = main.findViewById(R.id.tab);
        ViewPager pager = main.findViewById(R.id.pager);
        // Tab index and pager page match in both directions: tab 2 turns the pager to 2, and
        // setting the pager to 0 moves the tab back to 0.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getCurrentTab());
        View back = main.findViewById(R.id.iv_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        // Back finishes only the main screen, and the bookkeeping screen under it stays.
        assertTrue(main.isFinishing());
        assertFalse(chart.isFinishing());
    }

    @Test
    public void theMessageFlagOpensTheMessagesAndBackAsksTwiceToLeave() throws Exception {
        AppHost.login("13200000002", "secret1");
        // This key marks the launch as coming from a push, so the main screen goes on to the
        // message screen, which is the second activity followed below.
        Intent fromPush = new Intent().putExtra("intent_to_msg_detail_key", true);
        ChartActivityPresenter chart = AppHost.launch(ChartActivityPresenter.class, fromPush);
        chart.findViewById(R.id.tv_right).performClick();
        Activity main = AppHost.follow(1000);
        assertTrue(main instanceof MainActivityPresenter);
        assertTrue(AppHost.follow(1000) instanceof PullMessageActivityPresenter);
        // Opened this way, the back arrow is hidden, and back shows the exit toast instead of
        // finishing the main screen.
        assertEquals(View.GONE, main.findViewById(R.id.iv_back).getVisibility());
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
