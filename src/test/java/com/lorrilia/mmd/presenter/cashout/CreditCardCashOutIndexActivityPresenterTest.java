/*
 * Robolectric tests drive the credit-card cash-out hub through the AppHost and Screens helpers
 * against a StubServer whose settings tests may change. setUp attaches the application and starts
 * the stub server, and tearDown resets its settings so a switch turned on in one test does not
 * reach the next. Each test logs in and then reaches the hub, either from the main screen's user
 * tab or by launching it directly. It waits for visible texts with Screens.until, clicks views,
 * and uses AppHost.follow(ms) to take the next started activity, or null when none starts in time.
 * The cases are the server switch, the real-name status, and the screen behind each hub entry.
 */
package com.lorrilia.mmd.presenter.cashout;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.Screens;
import com.lorrilia.mmd.presenter.home.MainActivityPresenter;
import com.lorrilia.mmd.presenter.user.verify.UserVerifyActivityPresenter;
import com.lorrilia.mmd.server.MoneyDesk;
import com.lorrilia.mmd.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The credit-card cash-out hub: the server's switch lets the user tab open it; the real name leads. */
@RunWith(RobolectricTestRunner.class)
public class CreditCardCashOutIndexActivityPresenterTest {

    /**
     * Handle on the stub server, kept so tearDown can reset whatever settings a test changed.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        // Without this reset, swing_switch set to 1 in the first test would stay on for later
        // tests in the same run.
        server.resetSettings();
    }

    @Test
    public void theUserTabOpensTheCashOutOnlyWhileTheServerSwitchesItOn() throws Exception {
        // Each test logs in with its own phone number, so server-side state such as real-name
        // status set in one test does not leak into another.
        AppHost.login("13400000131", "secret1");
        MainActivityPresenter main = AppHost.launch(MainActivityPresenter.class, null);
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(2).performClick();
        RecyclerView modules = main.findViewById(R.id.rv_module);
        // findViewHolderForAdapterPosition returns null until the row at position 3 is laid out,
        // so the click below must wait for it.
        Screens.until(() -> modules.findViewHolderForAdapterPosition(3) != null);
        modules.findViewHolderForAdapterPosition(3).itemView.performClick();
        // With the switch still off, tapping the module only shows a toast, and the next line
        // confirms that no screen opened.
        Screens.until(() -> "暂未开启，敬请期待~".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppHost.follow(100));

        // The same row is tapped again without reloading the main screen, so the hub opening here
        // shows that the switch is read at tap time.
        server.set("swing_switch", 1);
        modules.findViewHolderForAdapterPosition(3).itemView.performClick();
        Activity hub = AppHost.follow(1000);
        assertTrue(hub instanceof CreditCardCashOutIndexActivityPresenter);
        // A user with no real name sees the verification prompt on the hub, with a zero balance of
        // 0.00.
        Screens.until(() -> AppHost.texts(hub).contains("点击进行实名验证，验证后可进行信用卡取现"));
        assertTrue(AppHost.texts(hub).containsAll(Arrays.asList("交易明细", "0.00", "刷卡取现")));
        // Swiping without a real name leads to the verification screen instead of the swipe
        // screen.
        hub.findViewById(R.id.cash_out_index_swipe_tv).performClick();
        assertTrue(AppHost.follow(1000) instanceof UserVerifyActivityPresenter);
    }

    @Test
    public void theSwipeWaitsForThePassedRealName() throws Exception {
        AppHost.login("13400000132", "secret1");
        // Status 1 is the pending state, shown on the hub as 实名验证认证中.
        MoneyDesk.realName("13400000132", 1);
        Activity hub = AppHost.launch(CreditCardCashOutIndexActivityPresenter.class, null);
        Screens.until(() -> AppHost.texts(hub).contains("实名验证认证中"));
        // While verification is pending, neither this hint nor the swipe entry opens a screen; the
        // follow below finds none.
        hub.findViewById(R.id.cash_out_index_verification_tv).performClick();
        hub.findViewById(R.id.cash_out_index_swipe_tv).performClick();
        assertEquals("请先完成实名验证", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.follow(100));

        // Status 2 is the passed state, the only one the swipe accepts.
        MoneyDesk.realName("13400000132", 2);
        Activity again = AppHost.launch(CreditCardCashOutIndexActivityPresenter.class, null);
        // the hint starts hidden: wait for the passed state the hub keeps on it
        Screens.until(() -> "2".equals(again.findViewById(R.id.cash_out_index_verification_tv).getTag()));
        again.findViewById(R.id.cash_out_index_swipe_tv).performClick();
        assertTrue(AppHost.follow(1000) instanceof SwipeCardCashOutActivityPresenter);
        // The hub stays open underneath the swipe screen rather than finishing.
        assertFalse(again.isFinishing());
    }

    @Test
    public void theHubsEntriesOpenTheirScreens() throws Exception {
        AppHost.login("13200000070", "secret1");
        Activity hub = AppHost.launch(CreditCardCashOutIndexActivityPresenter.class, null);
        Screens.until(() -> AppHost.texts(hub).contains("点击进行实名验证，验证后可进行信用卡取现"));
        // tv_right is the 交易明细 entry; each tap goes through the same hub and takes the screen it
        // starts within a second.
        assertTrue(tap(hub, R.id.tv_right) instanceof TransactionListActivityPresenter);
        assertTrue(tap(hub, R.id.cash_out_index_withdraw_tv) instanceof WithdrawActivityPresenter);
        assertTrue(tap(hub, R.id.cash_out_index_tutorial_tv) instanceof CreditTutorialActivityPresenter);
        assertTrue(tap(hub, R.id.cash_out_index_verification_tv) instanceof UserVerifyActivityPresenter);
    }

    /**
     * Clicks the view with the given id and returns the activity started within one second, or
     * null when none starts.
     */
    private static Activity tap(Activity hub, int id) throws Exception {
        hub.findViewById(id).performClick();
        return AppHost.follow(1000);
    }
}
