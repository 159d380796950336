/*
 * Robolectric tests of the main screen's second tab, the activity centre, run against the stub
 * server. Each test logs in its own phone number (or none), launches the main activity through
 * openTab, and then reads text views or clicks cards through the helpers that share the main
 * field. The expected figures come from the same stub server through the API service, so amounts
 * are not written into the tests. setUp attaches the application before any login or launch, and
 * tearDown resets the server settings a test has switched.
 */
package com.lorrilia.mmd.presenter.active;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.Popups;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.Screens;
import com.lorrilia.mmd.bean.invite.RandomMoney;
import com.lorrilia.mmd.common.net.RequestHelper;
import com.lorrilia.mmd.presenter.cashout.CreditCardCashOutIndexActivityPresenter;
import com.lorrilia.mmd.presenter.home.MainActivityPresenter;
import com.lorrilia.mmd.presenter.invite.InviteFriendNewActivityPresenter;
import com.lorrilia.mmd.presenter.loans.ReturnCashActivityPresenter;
import com.lorrilia.mmd.presenter.user.account.RegisterOrLoginActivityPresenter;
import com.lorrilia.mmd.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActiveCentreFragmentPresenterTest {

    /**
     * Set by openTab and read by tab, text and click, so each test calls openTab before using
     * those helpers.
     */
    private MainActivityPresenter main;

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Switches such as swing_switch would otherwise carry into later tests, because every test
        // reaches the server through StubServer.start().
        StubServer.start().resetSettings();
    }

    /** The main screen with its second tab, the activity centre, selected. */
    private void openTab() throws Exception {
        // Launched with a null intent, as a plain start of the main screen.
        main = AppHost.launch(MainActivityPresenter.class, null);
        // Children of R.id.tab are the tabs by position: 0 is the first tab and 1 is the activity
        // centre.
        tab(1);
    }

    private void tab(int index) throws Exception {
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(index).performClick();
        // The run follows every tab click so the tab's content can load before a caller reads it.
        AppHost.run(500);
    }

    private String text(int id) {
        // Throws ClassCastException when the id is not a TextView, and NullPointerException when
        // the view is not found.
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private Activity click(int id) throws Exception {
        main.findViewById(id).performClick();
        // Returns what AppHost.follow reports as opened by the click; it can be null when no
        // screen opens, as the cash-out test asserts.
        return AppHost.follow(1000);
    }

    @Test
    public void theTabShowsTheWeekAndTheServersFiguresAndItsRulesAndCardsOpen() throws Exception {
        AppHost.login("13300000101", "secret1");
        openTab();
        // blockingFirst waits for the stub server's figures, which the tab should show unchanged.
        RandomMoney money = RequestHelper.getInstance().getApiService().getRandomMoney().blockingFirst().getData();
        // Only membership is checked, not order; the week labels start with Sunday.
        assertTrue(AppHost.texts(main).containsAll(Arrays.asList("周日", "周一", "周二", "周三", "周四", "周五", "周六", "签到")));
        // The expectation concatenates the value, so it uses the value's string form followed by
        // 元.
        assertEquals(money.getTotalCommision() + "元", text(R.id.tv_total_money));
        assertEquals("最高返现1期", text(R.id.tv_return_num));
        assertEquals(money.getAmount() + "人", text(R.id.tv_return_people));

        main.findViewById(R.id.tv_sign_rule).performClick();
        assertEquals("签到规则", Popups.texts().get(0));
        // the invite rules show the commission of an invite
        main.findViewById(R.id.tv_share_rule).performClick();
        // Unlike the sign rules, the invite rules are given a run before being read, since they
        // show a commission.
        AppHost.run(300);
        // Only the title and the commission of 5 are checked; the other texts of the popup are
        // ignored.
        assertEquals(Arrays.asList("邀请规则", "5"), Popups.texts().subList(0, 2));

        // Each card and its button are checked to open the same screen.
        assertTrue(click(R.id.cv_sign) instanceof SignInActivityPresenter);
        assertTrue(click(R.id.tv_sign_in) instanceof SignInActivityPresenter);
        assertTrue(click(R.id.cv_share) instanceof InviteFriendNewActivityPresenter);
        assertTrue(click(R.id.tv_make_money) instanceof InviteFriendNewActivityPresenter);
        assertTrue(click(R.id.cv_return) instanceof ReturnCashActivityPresenter);
    }

    @Test
    public void aSignInMarksTodayAndTheSeriesOnTheTab() throws Exception {
        AppHost.login("13300000102", "secret1");
        openTab();
        // Before any sign-in, the label shows the prompt instead of a count.
        assertEquals("连续签到，奖励更多", text(R.id.tv_sign_day));
        click(R.id.tv_sign_in);
        AppHost.run(500);
        // AppHost.current() is the sign-in screen opened by the click above, where the actual
        // sign-in is tapped.
        AppHost.current().findViewById(R.id.tv_sign_in_click_sign).performClick();
        AppHost.run(500);
        assertEquals("已连续签到1天", text(R.id.tv_sign_day));
        assertEquals("已签到", text(R.id.tv_sign_in));
        assertFalse(main.findViewById(R.id.tv_sign_in).isEnabled());
        // today's cell of the week (Sunday first) carries the signed mark
        RecyclerView week = main.findViewById(R.id.rv_week);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus 1 gives adapter positions
        // 0 to 6; Wednesday (4) gives position 3.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        TextView day = week.findViewHolderForAdapterPosition(today).itemView.findViewById(R.id.tv_day);
        // Index 2 of getCompoundDrawables is the right-hand drawable, in the order left, top,
        // right, bottom.
        assertNotNull(day.getCompoundDrawables()[2]);
    }

    @Test
    public void pullingToRefreshReloadsTheTabAndEndsWhenItsRequestsAreAnswered() throws Exception {
        AppHost.login("13300000104", "secret1");
        openTab();
        // The sign-in goes through the API, not the UI, so the tab still shows 签到 until it
        // reloads.
        RequestHelper.getInstance().getApiService().clickSignIn().blockingFirst();
        assertEquals("签到", text(R.id.tv_sign_in));
        // what the main screen's pull-to-refresh calls
        main.onRefresh();
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe);
        assertTrue(swipe.isRefreshing());
        AppHost.run(1500);
        assertEquals("已签到", text(R.id.tv_sign_in));
        // The spinner stops only after the reload's requests are answered.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void theCashOutCardShowsWhileCashOutIsOpenAndARefusalShowsAToast() throws Exception {
        AppHost.login("13300000103", "secret1");
        openTab();
        // With the server's default setting, the cash card is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.cv_cash).getVisibility());
        StubServer.start().set("swing_switch", 1);
        // Moving to another tab and back makes the tab ask the server again; the card shows only
        // after that answer, hence the wait.
        tab(0);
        tab(1);
        Screens.until(() -> main.findViewById(R.id.cv_cash).getVisibility() == View.VISIBLE);
        assertTrue(click(R.id.cv_cash) instanceof CreditCardCashOutIndexActivityPresenter);
        StubServer.start().set("swing_switch", 0);
        // The count is taken before the click so the wait can detect a new toast.
        int toasts = ShadowToast.shownToastCount();
        // the refusal's toast text is hidden in the app's code: a toast shows and no screen opens
        main.findViewById(R.id.cv_cash).performClick();
        Screens.until(() -> ShadowToast.shownToastCount() > toasts);
        // A null from follow means the refusal opened no screen.
        assertNull(AppHost.follow(300));
    }

    @Test
    public void withoutALoginTheCardsLeadToTheLogin() throws Exception {
        // No login here; each of the three entries must open the login screen instead of its own.
        openTab();
        for (int id : new int[]{R.id.tv_sign_in, R.id.tv_make_money, R.id.cv_return}) {
            assertTrue(click(id) instanceof RegisterOrLoginActivityPresenter);
        }
    }
}
