/*
 * Robolectric tests cover the 交易明细 list reached from the cash-out hub. The static swipe helper
 * places a cash-out order by calling the API service directly, without going through the swipe
 * screen, and WithdrawActivityPresenterTest reuses it. The first test checks the empty state, then
 * checks that after MoneyDesk.paid the list shows the 1000 swipe and not the 500 one, and that a
 * row opens its detail with the fee breakdown. The second test takes the trade endpoint down and
 * checks that the refresh spinner stops over the error view.
 */
package com.lorrilia.mmd.presenter.cashout;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.Screens;
import com.lorrilia.mmd.common.net.RequestHelper;
import com.lorrilia.mmd.server.MoneyDesk;
import com.lorrilia.mmd.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The hub's 交易明细: paid swipes only, each opening its detail (TransactionDetailActivityPresenter). */
@RunWith(RobolectricTestRunner.class)
public class TransactionListActivityPresenterTest {

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Clears the "down" setting so the failing endpoint of the second test does not break
        // later tests.
        StubServer.start().resetSettings();
    }

    /** A swipe the user ordered on the swipe screen (pay_type 0: WeChat). */
    static void swipe(String price) {
        // blockingFirst waits for the server's reply, so the order exists before the caller goes
        // on; the password must match the one set with MoneyDesk.setPayPassword.
        RequestHelper.getInstance().getApiService().createCashOutOrder(
                AppHost.form("pay_type", "0", "password", "654321", "pay_number", "4", "price", price)).blockingFirst();
    }

    @Test
    public void aPaidSwipeIsListedAndOpensItsDetail() throws Exception {
        AppHost.login("13400000151", "secret1");
        MoneyDesk.setPayPassword("13400000151", "654321");
        Activity hub = AppHost.launch(CreditCardCashOutIndexActivityPresenter.class, null);
        hub.findViewById(R.id.tv_right).performClick();
        Activity empty = AppHost.follow(1000);
        // nothing paid yet: the error view shows its empty state (its first child)
        Screens.until(() -> ((ViewGroup) empty.findViewById(R.id.error_view)).getChildAt(0).isShown());

        swipe("500");
        swipe("1000");
        // Two orders are placed but the list later lacks 500.00, so only the 1000 swipe counts as
        // paid here.
        MoneyDesk.paid("13400000151");
        // The list is opened again from the same hub, and the new instance loads the paid order.
        hub.findViewById(R.id.tv_right).performClick();
        Activity list = AppHost.follow(1000);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        Screens.until(() -> rows.findViewHolderForAdapterPosition(0) != null);
        assertTrue(Screens.texts(rows).containsAll(Arrays.asList("信用卡收款", "1000.00", "交易成功")));
        assertFalse(Screens.texts(rows).contains("500.00"));
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = AppHost.follow(1000);
        assertTrue(detail instanceof TransactionDetailActivityPresenter);
        Screens.until(() -> AppHost.texts(detail).contains("1000.00"));
        // Worked fee: 1000.00 with a fee of 6.00 leaves 994.00 credited; startsWith is used
        // because further texts follow 交易状态.
        String expected = "[交易详情, 交易成功, 1000.00, 交易类型, 刷卡, 支付渠道, 微信, 到账余额, 994.00, 手续费, 6.00, 交易状态, 交易成功";
        assertTrue(AppHost.texts(detail).toString().startsWith(expected));
        // The order id field only has its prefix checked, since the rest varies per order.
        assertTrue(((android.widget.TextView) detail.findViewById(R.id.transaction_detail_order_id_tv)).getText().toString().startsWith("MMD"));
    }

    @Test
    public void aFailedLoadStopsTheRefreshSpinnerOverTheErrorView() throws Exception {
        AppHost.login("13400000152", "secret1");
        // "down" makes requests to the listed trade path fail, so the list's load ends in an
        // error.
        StubServer.start().set("down", Collections.singletonList("api/v3/pay/trade"));
        Activity list = AppHost.launch(TransactionListActivityPresenter.class, null);
        AppHost.run(500);
        assertTrue(list.findViewById(R.id.error_view).isShown());
        // Even on failure, the spinner must stop, or it would keep spinning over the error view.
        assertFalse(((SwipeRefreshLayout) list.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }
}
