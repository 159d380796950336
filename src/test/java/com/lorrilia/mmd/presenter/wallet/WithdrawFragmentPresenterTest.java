/*
 * Exercises the withdraw page reached from the wallet. openForm logs in, credits a balance, opens
 * page SECOND and ticks the terms box, leaving wallet and form in fields for the test. enter taps
 * the apply button and returns the popup it opens, or null when only a toast came. The first test
 * binds Alipay in the first popup and confirms a 10 withdrawal in the second. The second test
 * walks each refusal and checks that the server balance changes only by the test's own debit.
 */
package com.lorrilia.mmd.presenter.wallet;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Withdrawing the balance to a bound account: binding Alipay in its popup, and what is refused. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawFragmentPresenterTest {

    /**
     * Set by openForm and read by enter and the tests, so openForm must run first in every test.
     */
    private Activity wallet;
    private View form;

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
    }

    private void openForm(String phone, double balance) throws Exception {
        // The login comes before the credit so the credit lands on that user's account.
        AppHost.login(phone, "secret1");
        MoneyDesk.credit(phone, balance, "返现奖励");
        wallet = AppHost.launch(WalletActivityPresenter.class, null);
        Screens.page(wallet, "FIRST").findViewById(R.id.tv_apply_withdraw).performClick();
        // Waiting for the 100元 choice makes sure the amounts have loaded before the form is used.
        Screens.until(() -> Screens.page(wallet, "SECOND") != null
                && Screens.texts(Screens.page(wallet, "SECOND")).contains("100元"));
        form = Screens.page(wallet, "SECOND");
        ((CheckBox) form.findViewById(R.id.cb_read)).setChecked(true);
    }

    /** Taps 申请提现 and waits for the popup the answer opens, or for the toast. */
    private View enter() throws Exception {
        // Clears any earlier toast so it cannot end the wait below early.
        ShadowToast.reset();
        form.findViewById(R.id.tv_enter).performClick();
        Screens.until(() -> Screens.popup() != null || ShadowToast.getLatestToast() != null);
        // Null when the tap only showed a toast.
        return Screens.popup();
    }

    @Test
    public void aWithdrawalToANewlyBoundAlipayAccountTakesItFromTheBalance() throws Exception {
        openForm("13400000111", 35);
        assertEquals("35.0", ((TextView) form.findViewById(R.id.include_balance).findViewById(R.id.tv_title)).getText().toString());
        View bind = enter();
        ((EditText) bind.findViewById(R.id.et_phone)).setText("pay13400000111@example.com");
        bind.findViewById(R.id.tv_submit).performClick();
        // Waits until the bind popup has been replaced by the withdrawal popup.
        Screens.until(() -> Screens.popup() != bind && Screens.popup() != null);
        View apply = Screens.popup();
        // The withdrawal popup shows the default amount of 10 and the newly bound account.
        assertTrue(Screens.texts(apply).containsAll(java.util.Arrays.asList("¥10", "pay13400000111@example.com")));
        apply.findViewById(R.id.tv_submit).performClick();
        // A successful withdrawal closes the withdraw page.
        Screens.until(() -> Screens.page(wallet, "SECOND") == null);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        View overview = Screens.page(wallet, "FIRST");
        // A balance of 35 minus the 10 withdrawn gives 25.0 once the overview refreshes.
        Screens.until(() -> ((TextView) overview.findViewById(R.id.include_balance).findViewById(R.id.tv_title)).getText().toString().equals("25.0"));
        assertEquals(25, MoneyDesk.account("13400000111").balance, 0.001);
    }

    @Test
    public void whatIsRefusedShowsWhyAndTakesNothing() throws Exception {
        openForm("13400000112", 15);
        // This amount needs more than the 15 balance, so it is refused with a toast and stays
        // unselected.
        form.findViewById(R.id.tv_money_2).performClick();
        assertEquals("余额不足，当钱余额为15.0元", ShadowToast.getTextOfLatestToast());
        assertFalse(form.findViewById(R.id.tv_money_2).isSelected());
        ((CheckBox) form.findViewById(R.id.cb_read)).setChecked(false);
        // With the terms unticked no popup opens, so enter returns null.
        assertEquals(null, enter());
        assertEquals("请同意阅读条款", ShadowToast.getTextOfLatestToast());
        ((CheckBox) form.findViewById(R.id.cb_read)).setChecked(true);

        form.findViewById(R.id.tv_method_1).performClick();
        // tv_enter is tapped directly, and the wait matches this exact toast, because an older
        // toast is still the latest one.
        form.findViewById(R.id.tv_enter).performClick();
        Screens.until(() -> "暂不支持微信提现".equals(ShadowToast.getTextOfLatestToast()));
        // The refused method opens no popup.
        assertEquals(null, Screens.popup());
        form.findViewById(R.id.tv_method_2).performClick();
        View bind = enter();
        ((EditText) bind.findViewById(R.id.et_phone)).setText("not an account");
        ShadowToast.reset();
        bind.findViewById(R.id.tv_submit).performClick();
        Screens.until(() -> ShadowToast.getLatestToast() != null);
        // Text that is neither a phone number nor an email address is refused, and the bind popup
        // stays open for the next try.
        assertEquals("请输入正确的支付宝账号", ShadowToast.getTextOfLatestToast());

        // bound now; the balance drops on the server before the withdrawal is confirmed
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13400000112");
        bind.findViewById(R.id.tv_submit).performClick();
        Screens.until(() -> Screens.popup() != bind && Screens.popup() != null);
        // 15 - 10 leaves 5, less than the 10 withdrawal, after the withdrawal popup has already
        // opened.
        MoneyDesk.credit("13400000112", -10, "会员升级");
        ShadowToast.reset();
        Screens.popup().findViewById(R.id.tv_submit).performClick();
        Screens.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // The refused withdrawal takes nothing, so 5 remains.
        assertEquals(5, MoneyDesk.account("13400000112").balance, 0.001);
    }
}
