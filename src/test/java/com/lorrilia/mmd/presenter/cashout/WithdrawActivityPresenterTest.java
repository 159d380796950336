/*
 * Robolectric tests cover 余额提现, the withdrawal of the cash-out balance with the payment password.
 * The first test creates one paid 1000 swipe through TransactionListActivityPresenterTest.swipe,
 * so the hub and the withdraw hint show 994.00. Withdrawing all of it opens the success page and
 * records a paid withdrawal order. The second test has no balance and asks for 10; it checks that
 * the server's 可提现余额不足 message is toasted and that no order is created. askPassword opens the
 * password dialog from the submit button.
 */
package com.lorrilia.mmd.presenter.cashout;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.Screens;
import com.lorrilia.mmd.server.MoneyDesk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 余额提现: the cash-out balance (paid swipes less their fees) withdrawn with the payment password. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityPresenterTest {

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
    }

    private static Dialog askPassword(Activity withdraw) throws Exception {
        // Clears earlier dialogs so getLatestDialog below can only return the one this click
        // opens.
        ShadowDialog.reset();
        withdraw.findViewById(R.id.withdraw_submit_tv).performClick();
        Screens.until(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theWholeBalanceIsWithdrawnWithThePassword() throws Exception {
        AppHost.login("13400000161", "secret1");
        MoneyDesk.setPayPassword("13400000161", "654321");
        TransactionListActivityPresenterTest.swipe("1000");
        MoneyDesk.paid("13400000161");
        Activity hub = AppHost.launch(CreditCardCashOutIndexActivityPresenter.class, null);
        // The 994.00 balance is the paid 1000 swipe less its 6.00 fee.
        Screens.until(() -> AppHost.texts(hub).contains("994.00"));
        hub.findViewById(R.id.cash_out_index_withdraw_tv).performClick();
        Activity withdraw = AppHost.follow(1000);
        // Submit starts disabled while the amount field is empty.
        assertFalse(withdraw.findViewById(R.id.withdraw_submit_tv).isEnabled());
        Screens.until(() -> "最多可提现994.00元".equals(String.valueOf(((EditText) withdraw.findViewById(R.id.withdraw_et)).getHint())));
        // 全部提现 copies the full balance into the field, the same 994.00 as the hint.
        withdraw.findViewById(R.id.withdraw_all_tv).performClick();
        assertEquals("994.00", ((EditText) withdraw.findViewById(R.id.withdraw_et)).getText().toString());
        ((TextView) askPassword(withdraw).findViewById(R.id.et_pwd)).setText("654321");
        Activity done = AppHost.follow(1000);
        assertTrue(done instanceof WithdrawSuccessActivityPresenter);
        assertTrue(AppHost.texts(done).contains("成功申请提现994.00元至绑定的支付宝"));
        // The withdrawal is recorded as a negative amount that is already paid.
        assertTrue(MoneyDesk.orders("13400000161").contains("提现 -994.00 paid"));
    }

    @Test
    public void moreThanTheBalanceIsRefusedWithTheServersMessage() throws Exception {
        AppHost.login("13400000162", "secret1");
        MoneyDesk.setPayPassword("13400000162", "654321");
        // No swipe was paid for this user, so the balance is zero and any amount is more than it.
        Activity withdraw = AppHost.launch(WithdrawActivityPresenter.class, null);
        ((EditText) withdraw.findViewById(R.id.withdraw_et)).setText("10");
        ((TextView) askPassword(withdraw).findViewById(R.id.et_pwd)).setText("654321");
        Screens.until(() -> "可提现余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppHost.follow(100));
        // A refused withdrawal leaves no order behind on the server.
        assertEquals(0, MoneyDesk.orders("13400000162").size());
    }
}
