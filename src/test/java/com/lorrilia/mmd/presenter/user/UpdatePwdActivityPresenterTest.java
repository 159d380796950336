/*
 * Tests the change-password screen that is opened from settings. open logs in and goes from the me
 * tab to settings and then to the change-password screen, keeping settings in a field. fill types
 * all three fields through the window's decor view, and tap asserts that the button is enabled
 * before tapping it. After a successful change, the update screen's result is handed to settings
 * by hand; settings then finishes, the token is gone, and the login screen accepts only the new
 * password. The second test checks the form's length rule and the server's messages for a wrong
 * old password and for a repeat that does not match.
 */
package com.lorrilia.mmd.presenter.user;

import android.app.Activity;
import android.view.View;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.utils.TokenUtils;
import com.lorrilia.mmd.presenter.other.SettingActivityPresenter;
import com.lorrilia.mmd.presenter.user.account.RegisterOrLoginActivityPresenter;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.lorrilia.mmd.presenter.user.AccountSteps.page;
import static com.lorrilia.mmd.presenter.user.AccountSteps.tap;
import static com.lorrilia.mmd.presenter.user.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changing the password from settings; the user then logs in again. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePwdActivityPresenterTest {

    /**
     * Set by open; the first test hands it the update screen's result.
     */
    private SettingActivityPresenter settings;

    @Before
    public void setUp() throws Exception {
        AccountSteps.attachApplication();
    }

    /** Logs in, opens settings from the me tab and its change-password screen. */
    private UpdatePwdActivityPresenter open(String phone) throws Exception {
        AppHost.login(phone, "secret1");
        AccountSteps.meTab().findViewById(R.id.module_setting).performClick();
        // Each cast fails at once if the tap opened a different screen.
        settings = (SettingActivityPresenter) AppHost.follow(1000);
        settings.findViewById(R.id.rl_pwd).performClick();
        return (UpdatePwdActivityPresenter) AppHost.follow(1000);
    }

    private static void fill(Activity screen, String old, String password, String repeat) {
        View form = screen.getWindow().getDecorView();
        // setText replaces what is there, so a later fill overwrites all three fields instead of
        // adding to them.
        type(form, R.id.et_old_pwd, old);
        type(form, R.id.et_new_pwd, password);
        type(form, R.id.et_confirm_new_pwd, repeat);
    }

    @After
    public void tearDown() throws Exception {
        AccountSteps.dropScreens();
    }

    @Test
    public void aChangedPasswordEndsTheLoginAndTheUserLogsInWithIt() throws Exception {
        UpdatePwdActivityPresenter update = open("13100000201");
        fill(update, "secret1", "secret2", "secret2");
        // tap asserts that the button is enabled, so this also checks that three six-character
        // entries pass the form.
        tap(update.getWindow().getDecorView(), R.id.bt_enter);
        assertEquals("修改成功,请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(update.isFinishing());
        // Robolectric does not deliver the result on its own; receiveResult passes the update
        // screen's result code and intent to settings, as if the screen settings started had
        // returned.
        shadowOf(settings).receiveResult(update.getIntent(), shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        assertTrue(settings.isFinishing());
        // The login ends by the time settings finishes, so the user has to log in again.
        assertFalse(TokenUtils.hasToken());

        RegisterOrLoginActivityPresenter login = (RegisterOrLoginActivityPresenter) AppHost.follow(1000);
        type(page(login, "FIRST"), R.id.et_phone, "13100000201");
        // The phone is known, so next leads to the THIRD password page and not to registration.
        tap(page(login, "FIRST"), R.id.bt_next);
        type(page(login, "THIRD"), R.id.et_pwd, "secret1");
        tap(page(login, "THIRD"), R.id.bt_login);
        // The old password is refused after the change.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        type(page(login, "THIRD"), R.id.et_pwd, "secret2");
        tap(page(login, "THIRD"), R.id.bt_login);
        assertTrue(TokenUtils.hasToken());
    }

    @Test
    public void theFormNeedsSixCharactersAndTheServerChecksTheOldAndRepeatedPassword() throws Exception {
        UpdatePwdActivityPresenter update = open("13100000202");
        View submit = update.findViewById(R.id.bt_enter);
        // The three-character repeat "sec" keeps submit disabled even though the other two fields
        // have six or more.
        fill(update, "secret1", "secret2", "sec");
        assertFalse(submit.isEnabled());
        // "wrong1" has six characters, so the form allows the tap and the refusal comes from the
        // server.
        fill(update, "wrong1", "secret2", "secret2");
        tap(update.getWindow().getDecorView(), R.id.bt_enter);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        fill(update, "secret1", "secret2", "secret3");
        tap(update.getWindow().getDecorView(), R.id.bt_enter);
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        // Neither refusal closes the screen or ends the login.
        assertFalse(update.isFinishing());
        assertTrue(TokenUtils.hasToken());
    }
}
