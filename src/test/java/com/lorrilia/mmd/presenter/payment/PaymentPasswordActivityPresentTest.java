/*
 * Drives the cash out and withdraw screens under Robolectric against a StubServer, and reads the
 * stored payment password from MoneyDesk to see what each flow saved. setUp attaches the app,
 * starts the server and sets sms_seconds to 0, and tearDown resets the server settings after each
 * test. In the first test a phone with no payment password reaches only a MaterialDialog, and
 * nothing is saved. In the second test the forget link of the withdraw password dialog leads to a
 * screen with a FIRST and a SECOND password fragment, and then to an SMS dialog. A wrong SMS code
 * keeps the old password, and the right code stores the new one.
 */
package com.lorrilia.mmd.presenter.payment;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.Screens;
import com.lorrilia.mmd.presenter.cashout.SwipeCardCashOutActivityPresenter;
import com.lorrilia.mmd.presenter.cashout.WithdrawActivityPresenter;
import com.lorrilia.mmd.server.MoneyDesk;
import com.lorrilia.mmd.server.StubServer;

import org.junit.After;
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

/** The payment password: asked for by the cash out, and changed in two steps with an SMS code when forgotten. */
@RunWith(RobolectricTestRunner.class)
public class PaymentPasswordActivityPresentTest {

    /**
     * Set again in setUp for each test; used to change server settings and to read the SMS code
     * the server issued for a phone.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
        server = StubServer.start();
        // This setting holds for both tests until resetSettings in tearDown; the SMS dialog of the
        // forgotten-password test runs under it.
        server.set("sms_seconds", 0);
    }

    @After
    public void tearDown() {
        // Undoes the set call in setUp, so the changed setting does not carry into later tests.
        server.resetSettings();
    }

    /** Types the password into the step and taps 下一步. */
    private static void step(Activity activity, String tag, String password) {
        // The fragment must already exist, because a missing page leaves nothing to call
        // findViewById on; for this reason the test waits for SECOND to appear before its first
        // step there.
        View page = Screens.page(activity, tag);
        ((EditText) page.findViewById(R.id.et_pwd)).setText(password);
        page.findViewById(R.id.modify_pwd_submit_tv).performClick();
    }

    /**
     * Without a password the cash out asks for one in a dialog, not the password input; the dialog's
     * texts are hidden in the app's code, so its button has no text and no size: nothing a user can
     * tap leads on to setting a first password.
     */
    @Test
    public void withoutAPasswordTheCashOutAsksForOneInADialogThatCannotBeConfirmed() throws Exception {
        // This phone is given no payment password, and the last assertion checks that it still has
        // none.
        AppHost.login("13400000121", "secret1");
        Activity swipe = AppHost.launch(SwipeCardCashOutActivityPresenter.class, null);
        // Waits until the amounts are shown, so the taps below hit views whose data has loaded.
        Screens.until(() -> AppHost.texts(swipe).contains("500"));
        swipe.findViewById(R.id.swipe_card_cash_out_1_tv).performClick();
        swipe.findViewById(R.id.swipe_card_cash_out_pay_tv).performClick();
        // a dialog with a positive button (the check's progress dialog has none), laid out
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).getVisibility() == View.VISIBLE
                && ShadowDialog.getLatestDialog().getWindow().getDecorView().getWidth() > 0);
        // The wait above makes sure the window has a width, so this zero width comes from how the
        // button is sized and not from a layout that has not run yet.
        assertEquals(0, ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).getWidth());
        // A null result means no new screen was started within 200, so the dialog leads nowhere.
        assertNull(AppHost.follow(200));
        assertNull(MoneyDesk.payPassword("13400000121"));
    }

    @Test
    public void aForgottenPasswordIsChangedWithTheSmsCode() throws Exception {
        AppHost.login("13400000122", "secret1");
        // The phone is given a password before the withdraw starts, so the password input dialog
        // with its forget link appears; the old value is checked again after the wrong SMS code.
        MoneyDesk.setPayPassword("13400000122", "654321");
        Activity withdraw = AppHost.launch(WithdrawActivityPresenter.class, null);
        ((EditText) withdraw.findViewById(R.id.withdraw_et)).setText("10");
        withdraw.findViewById(R.id.withdraw_submit_tv).performClick();
        // Waits for the dialog that has the forget link, which marks the password input and not
        // some other dialog.
        Screens.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.input_pwd_forget_pwd_tv) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.input_pwd_forget_pwd_tv).performClick();
        Activity password = AppHost.follow(1000);
        assertEquals("修改支付密码", ((TextView) password.findViewById(R.id.tv_title)).getText().toString());

        View first = Screens.page(password, "FIRST");
        ((EditText) first.findViewById(R.id.et_pwd)).setText("11223");
        // Five digits keep submit disabled; the six-digit "112233" in the next step is accepted
        // and moves on to SECOND.
        assertFalse(first.findViewById(R.id.modify_pwd_submit_tv).isEnabled());
        step(password, "FIRST", "112233");
        Screens.until(() -> Screens.page(password, "SECOND") != null);
        // A repeat that differs in its last digit keeps the screen on SECOND and shows the message
        // asserted next, so the retry below types into the same page.
        step(password, "SECOND", "112230");
        assertTrue(AppHost.texts(password).contains("两次密码不一致，请重新输入"));
        step(password, "SECOND", "112233");
        Screens.until(() -> Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("短信验证"));
        // The dialog is kept in a variable, so the later calls act on this dialog even after
        // toasts or other dialogs appear.
        Dialog sms = ShadowDialog.getLatestDialog();
        sms.findViewById(R.id.obtain_verify_code_tv).performClick();
        // Once the button text ends in " S", the code request has gone out and the server has a
        // code for the phone.
        Screens.until(() -> ((TextView) sms.findViewById(R.id.obtain_verify_code_tv)).getText().toString().endsWith(" S"));
        String code = server.smsCode("13400000122");
        ((EditText) sms.findViewById(R.id.verify_code_et)).setText(code.equals("000000") ? "111111" : "000000");
        // The typed code is made to differ from the real one: if the server issued "000000", the
        // test types "111111", and otherwise it types "000000".
        sms.findViewById(R.id.submit_verify_code_tv).performClick();
        Screens.until(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused code leaves the stored password unchanged.
        assertEquals("654321", MoneyDesk.payPassword("13400000122"));
        AppHost.run(100);
        ((EditText) sms.findViewById(R.id.verify_code_et)).setText(code);
        sms.findViewById(R.id.submit_verify_code_tv).performClick();
        // Only after the right code does the success screen open and the new password get stored.
        assertTrue(AppHost.follow(1000) instanceof SettingPwdSuccessActivityPresenter);
        assertEquals("112233", MoneyDesk.payPassword("13400000122"));
    }
}
