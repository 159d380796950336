/*
 * Robolectric tests cover the swipe cash-out screen for a user who has passed real name and has a
 * payment password set. The open helper prepares that state and waits for the preset amounts. The
 * first test picks a preset and enters a wrong, then the correct, password in the dialog to reach
 * the payment sheet. It checks that the WeChat order stays unpaid until an ERR_OK PayResp is fed
 * to WXPayEntryActivity, which opens the success page. The second test checks the 100 to 50000
 * bounds of the custom-amount dialog.
 */
package com.lorrilia.mmd.presenter.cashout;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.Screens;
import com.lorrilia.mmd.server.MoneyDesk;
import com.lorrilia.mmd.view.widget.PayMethodView;
import com.lorrilia.mmd.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A card swipe: an amount, the payment password, then a WeChat order that stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class SwipeCardCashOutActivityPresenterTest {

    /**
     * The swipe screen opened by open, shared by the test body that follows.
     */
    private Activity swipe;

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
    }

    /**
     * Sets real-name status 2 (passed) and the payment password before launching, because the
     * swipe screen refuses users without a passed real name.
     */
    private void open(String phone) throws Exception {
        AppHost.login(phone, "secret1");
        MoneyDesk.realName(phone, 2);
        MoneyDesk.setPayPassword(phone, "654321");
        swipe = AppHost.launch(SwipeCardCashOutActivityPresenter.class, null);
        Screens.until(() -> AppHost.texts(swipe).containsAll(Arrays.asList("500", "1000", "2000")));
    }

    @Test
    public void aSwipeOrderedWithThePasswordStaysUnpaidUntilWeChatAnswersPaid() throws Exception {
        open("13400000141");
        // This preset is the 1000 amount, as the sheet's ¥ 1000.0 shows later.
        swipe.findViewById(R.id.swipe_card_cash_out_2_tv).performClick();
        swipe.findViewById(R.id.swipe_card_cash_out_pay_tv).performClick();
        Screens.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_pwd) != null);
        Dialog password = ShadowDialog.getLatestDialog();
        ((TextView) password.findViewById(R.id.et_pwd)).setText("111111");
        Screens.until(() -> password.findViewById(R.id.input_pwd_pwd_error_tips_tv).isShown());
        assertEquals("", ((TextView) password.findViewById(R.id.et_pwd)).getText().toString());
        assertFalse(Screens.popup() instanceof PayMethodView);

        ((TextView) password.findViewById(R.id.et_pwd)).setText("654321");
        Screens.until(() -> Screens.popup() instanceof PayMethodView);
        View sheet = Screens.popup();
        assertTrue(Screens.texts(sheet).containsAll(Arrays.asList("¥ 1000.0", "微信支付")));
        // WeChat can't pay here: the order stays unpaid and a toast (its text hidden in the app's code) says so
        int toasts = ShadowToast.shownToastCount();
        sheet.findViewById(R.id.tv_pay).performClick();
        // Waits both for the order to reach the server and for the toast, since either may come
        // first.
        Screens.until(() -> !MoneyDesk.orders("13400000141").isEmpty() && ShadowToast.shownToastCount() > toasts);
        // Exactly one order exists, for 1000.00, still unpaid, and the screen neither moves on nor
        // closes.
        assertEquals(Collections.singletonList("信用卡收款 1000.00 unpaid"), MoneyDesk.orders("13400000141"));
        assertNull(AppHost.follow(200));
        assertFalse(swipe.isFinishing());

        // only here, in a test, does WeChat answer paid: the success page shows the amount
        PayResp paid = new PayResp();
        paid.errCode = PayResp.ErrCode.ERR_OK;
        // The WeChat callback activity is built directly and handed the OK response, which is what
        // starts the success page.
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(paid);
        Activity success = AppHost.follow(1000);
        assertTrue(success instanceof PaySuccessActivityPresenter);
        assertTrue(AppHost.texts(success).contains("¥1000.00"));
    }

    @Test
    public void anOtherAmountMustLieBetween100And50000() throws Exception {
        open("13400000142");
        // The pay button stays disabled until an amount is chosen.
        assertFalse(swipe.findViewById(R.id.swipe_card_cash_out_pay_tv).isEnabled());
        swipe.findViewById(R.id.swipe_card_cash_out_other_tv).performClick();
        Screens.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.input_price_et) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The order matters: 99.99 is below 100 and 50001 is above 50000, so both keep the dialog
        // open with the range toast; 300.5 comes last because a valid amount closes the dialog.
        for (String amount : new String[]{"99.99", "50001", "300.5"}) {
            ((EditText) dialog.findViewById(R.id.input_price_et)).setText(amount);
            dialog.findViewById(R.id.input_price_submit).performClick();
            // Runs the main looper for 50 ms so the submit's toast or dismissal has taken effect
            // before the checks.
            AppHost.run(50);
            if (!amount.equals("300.5")) {
                assertEquals("请输入100以上50000以下的金额", ShadowToast.getTextOfLatestToast());
                assertTrue(dialog.isShowing());
            }
        }
        assertFalse(dialog.isShowing());
        // The accepted amount is written into the pay button as the amount in yuan, a line break,
        // then 去支付, and the button becomes enabled.
        assertEquals("300.5元\n去支付", ((TextView) swipe.findViewById(R.id.swipe_card_cash_out_pay_tv)).getText().toString());
        assertTrue(swipe.findViewById(R.id.swipe_card_cash_out_pay_tv).isEnabled());
    }
}
