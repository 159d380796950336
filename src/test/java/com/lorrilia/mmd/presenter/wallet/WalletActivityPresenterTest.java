/*
 * Checks the wallet screen against money seeded on the stub server through MoneyDesk and through
 * the app's own ApiService. The first test reaches the wallet from the main screen's user tab,
 * then reads the balance, the earnings and the movements on each tab. The second test files two
 * withdrawals, reviews one each way, and reads the history page. Pages are found by tag, FIRST for
 * the overview and THIRD for the history, and figure reads the value inside an included block.
 */
package com.lorrilia.mmd.presenter.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.Screens;
import com.lorrilia.mmd.common.net.ApiService;
import com.lorrilia.mmd.common.net.RequestHelper;
import com.lorrilia.mmd.presenter.home.MainActivityPresenter;
import com.lorrilia.mmd.server.MoneyDesk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The wallet: balance and movements by tab (MyWalletFragmentPresenter), and the withdrawal history. */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityPresenterTest {

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
    }

    /**
     * Each figure is an included layout whose value sits in its own tv_title, so the include is
     * found first.
     */
    private static String figure(View page, int includeId) {
        return ((TextView) page.findViewById(includeId).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void theUserTabsWalletShowsTheBalanceAndTheMovementsOfEachTab() throws Exception {
        AppHost.login("13400000101", "secret1");
        // A credit of 50 followed by a debit of 19.9 gives a balance of 50 - 19.9 = 30.1, while
        // the earnings show 50.0.
        MoneyDesk.credit("13400000101", 50, "返现奖励");
        MoneyDesk.credit("13400000101", -19.9, "会员升级");
        MainActivityPresenter main = AppHost.launch(MainActivityPresenter.class, null);
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(2).performClick();
        // ll_cash exists only once that tab's fragment is shown, so the wait checks that it is
        // there and visible before clicking.
        Screens.until(() -> main.findViewById(R.id.ll_cash) != null && main.findViewById(R.id.ll_cash).isShown());
        main.findViewById(R.id.ll_cash).performClick();
        Activity wallet = AppHost.follow(1000);
        assertTrue(wallet instanceof WalletActivityPresenter);

        View page = Screens.page(wallet, "FIRST");
        RecyclerView rows = page.findViewById(R.id.rv_wallet);
        // both first loads (the screen's and the sticky login's) over: no progress dialog left
        Screens.until(() -> Screens.texts(rows).contains("+50.0") && figure(page, R.id.include_balance).equals("30.1")
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals("50.0", figure(page, R.id.include_earnings));
        assertTrue(Screens.texts(rows).containsAll(Arrays.asList("会员升级", "-19.9", "返现奖励")));
        ViewGroup tabs = page.findViewById(R.id.tab_wallet);
        // Tab 1 must list only the income, so the +50.0 row stays and the -19.9 row goes.
        tabs.getChildAt(1).performClick();
        Screens.until(() -> Screens.texts(rows).contains("+50.0") && !Screens.texts(rows).contains("-19.9"));
        // Tab 2 is the reverse: only the spending remains.
        tabs.getChildAt(2).performClick();
        Screens.until(() -> Screens.texts(rows).contains("-19.9") && !Screens.texts(rows).contains("+50.0"));
    }

    @Test
    public void theHistoryShowsEachWithdrawalWithItsReview() throws Exception {
        AppHost.login("13400000102", "secret1");
        MoneyDesk.credit("13400000102", 30, "返现奖励");
        ApiService api = RequestHelper.getInstance().getApiService();
        // The account is bound first; blockingFirst makes each request finish before the next
        // starts.
        api.bindAlipayAccount(AppHost.form("alipay_account", "13400000102")).blockingFirst();
        // With a balance of 30, these two requests file the 10.00 and 20.00 withdrawals that the
        // history shows.
        api.applyWithdraw(AppHost.form("pay_type", "1", "price_type", "price")).blockingFirst();
        api.applyWithdraw(AppHost.form("pay_type", "1", "price_type", "price1")).blockingFirst();
        // Reviews take the oldest pending withdrawal first, so the 10.00 one is approved with 1
        // and the 20.00 one is refused with 2.
        MoneyDesk.reviewWithdrawal("13400000102", 1);
        MoneyDesk.reviewWithdrawal("13400000102", 2);

        Activity wallet = AppHost.launch(WalletActivityPresenter.class, null);
        // Opens the history, which the screen adds as the page tagged THIRD.
        Screens.page(wallet, "FIRST").findViewById(R.id.include_withdraw).performClick();
        Screens.until(() -> Screens.page(wallet, "THIRD") != null);
        RecyclerView rows = Screens.page(wallet, "THIRD").findViewById(R.id.rv_withdraw);
        // Waiting for an amount makes sure the list has loaded before its texts are read.
        Screens.until(() -> Screens.texts(rows).contains("10.00"));
        List<String> texts = Screens.texts(rows);
        // A row's texts run method, amount, status in that order, so the slice from one before the
        // amount to one after checks that row alone.
        assertEquals(Arrays.asList("支付宝", "20.00", "审核不通过"), texts.subList(texts.indexOf("20.00") - 1, texts.indexOf("20.00") + 2));
        assertEquals(Arrays.asList("支付宝", "10.00", "审核通过"), texts.subList(texts.indexOf("10.00") - 1, texts.indexOf("10.00") + 2));
        // With the history open, the activity's title switches to the history's title.
        assertEquals("提现记录", ((TextView) wallet.findViewById(R.id.tv_title)).getText().toString());
    }
}
