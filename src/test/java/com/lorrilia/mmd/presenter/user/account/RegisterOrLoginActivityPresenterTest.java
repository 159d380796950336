/*
 * Tests the login flow, whose steps are fragments found by tag: FIRST for the phone, SECOND for
 * registering, THIRD and FOUR for a password, FIVE for finding a forgotten password, SIX for
 * binding a phone after WeChat, and SEVEN for verifying it. openLogin starts from the bookkeeping
 * screen, and sendSms types the captcha the server made for this device before asking for the SMS
 * code. logIn submits a password and follows to the main screen, and tapTabs checks the three tabs
 * and returns the me tab's name. Codes are read back from the StubServer, and tearDown resets its
 * settings and drops the event bus screens.
 */
package com.lorrilia.mmd.presenter.user.account;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.utils.SystemUtils;
import com.lorrilia.mmd.common.utils.TokenUtils;
import com.lorrilia.mmd.common.utils.UserUtils;
import com.lorrilia.mmd.presenter.charge.ChartActivityPresenter;
import com.lorrilia.mmd.presenter.home.MainActivityPresenter;
import com.lorrilia.mmd.presenter.user.AccountSteps;
import com.lorrilia.mmd.server.StubServer;
import com.lorrilia.mmd.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.lorrilia.mmd.presenter.user.AccountSteps.page;
import static com.lorrilia.mmd.presenter.user.AccountSteps.tap;
import static com.lorrilia.mmd.presenter.user.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The login flow: phone, then the password of a known phone or the registration of a new one. */
@RunWith(RobolectricTestRunner.class)
public class RegisterOrLoginActivityPresenterTest {

    /**
     * Set again in setUp for each test; it supplies captchas, SMS codes and accounts.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AccountSteps.attachApplication();
        server = StubServer.start();
    }

    @After
    public void tearDown() throws Exception {
        AccountSteps.dropScreens();
        server.resetSettings();
    }

    /** Taps "登录" on the bookkeeping screen and enters the phone (if any) on the login screen. */
    private static RegisterOrLoginActivityPresenter openLogin(String phone) throws Exception {
        ChartActivityPresenter chart = AppHost.launch(ChartActivityPresenter.class, null);
        chart.findViewById(R.id.tv_right).performClick();
        RegisterOrLoginActivityPresenter login = (RegisterOrLoginActivityPresenter) AppHost.follow(1000);
        // A null phone stops on FIRST, where the WeChat and QQ buttons are.
        if (phone == null) {
            return login;
        }
        type(page(login, "FIRST"), R.id.et_phone, phone);
        // Whether the phone is known to the server decides which page follows: SECOND for a new
        // phone and THIRD for a known one.
        tap(page(login, "FIRST"), R.id.bt_next);
        return login;
    }

    /** Types the captcha the server made for this device and asks for the SMS code. */
    private void sendSms(View page) throws Exception {
        // The captcha is looked up by this device's id, so it matches what the register page
        // shows; tv_time then requests the SMS code.
        type(page, R.id.et_image_code, server.captcha(SystemUtils.getDeviceId()));
        tap(page, R.id.tv_time);
    }

    /** Logs in on the password page; the bookkeeping screen then opens the main screen. */
    private static MainActivityPresenter logIn(Activity login, String tag, String password) throws Exception {
        type(page(login, tag), R.id.et_pwd, password);
        tap(page(login, tag), R.id.bt_login);
        // A successful login closes the login screen before the main screen opens.
        assertTrue(login.isFinishing());
        return (MainActivityPresenter) AppHost.follow(1000);
    }

    /** Taps each tab of the main screen (me, activities, home) and returns the nickname the me tab shows. */
    private static String tapTabs(MainActivityPresenter main) throws Exception {
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.tab)).getChildCount());
        // Tabs are tapped me first, then activities, then home, and after each tap the pager must
        // be on the tapped index.
        String nickname = ((TextView) AccountSteps.tab(main, 2).findViewById(R.id.tv_phone)).getText().toString();
        assertEquals(2, pager.getCurrentItem());
        assertNotNull(AccountSteps.tab(main, 1).findViewById(R.id.tv_sign_in));
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(AccountSteps.tab(main, 0).findViewById(R.id.rv_recommend));
        assertEquals(0, pager.getCurrentItem());
        return nickname;
    }

    @Test
    public void aNewPhoneRegistersAndLogsInAndTheMainScreenOpensWithItsThreeTabs() throws Exception {
        // A new phone goes to registration, and the title changes to match.
        RegisterOrLoginActivityPresenter login = openLogin("13100000101");
        View register = page(login, "SECOND");
        assertEquals("注册", ((TextView) login.findViewById(R.id.tv_title)).getText().toString());
        sendSms(register);
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_msg_code, server.smsCode("13100000101"));
        // A valid SMS code without a password keeps register disabled.
        assertFalse(register.findViewById(R.id.bt_register).isEnabled());
        type(register, R.id.et_password, "secret1");
        tap(register, R.id.bt_register);
        assertNotNull(server.account("13100000101"));
        // After registering, the SECOND page is gone and login goes on with the FOUR password
        // page.
        assertNull(page(login, "SECOND"));

        MainActivityPresenter main = logIn(login, "FOUR", "secret1");
        assertTrue(TokenUtils.hasToken());
        // The me tab shows the nickname the server gave the new account.
        assertEquals(server.account("13100000101").nickName, tapTabs(main));
    }

    @Test
    public void aKnownPhoneLogsInWithItsPasswordAndAWrongOneShowsTheServersMessage() throws Exception {
        AppHost.login("13100000102", "secret1");
        TokenUtils.clearToken();
        // The account stays on the server, but the app forgets the token and the user, so the
        // login screen treats the phone as known but logged out.
        UserUtils.clearUser();
        RegisterOrLoginActivityPresenter login = openLogin("13100000102");
        assertNull(page(login, "SECOND"));
        View form = page(login, "THIRD");
        type(form, R.id.et_pwd, "wrong");
        // "wrong" has five characters and keeps login disabled; "wrong1" has six and goes to the
        // server.
        assertFalse(form.findViewById(R.id.bt_login).isEnabled());
        type(form, R.id.et_pwd, "wrong1");
        tap(form, R.id.bt_login);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(TokenUtils.hasToken());

        // The same THIRD page takes the right password after the refusal.
        MainActivityPresenter main = logIn(login, "THIRD", "secret1");
        assertEquals("用户0102", tapTabs(main));
    }

    @Test
    public void registrationRefusesAWrongCaptchaAndAWrongSmsCode() throws Exception {
        RegisterOrLoginActivityPresenter login = openLogin("13100000103");
        View register = page(login, "SECOND");
        type(register, R.id.et_image_code, "abcd");
        tap(register, R.id.tv_time);
        assertEquals("图形验证码不正确", ShadowToast.getTextOfLatestToast());
        // A wrong captcha means no SMS code was issued for the phone.
        assertNull(server.smsCode("13100000103"));

        register.findViewById(R.id.tv_code).performClick();
        AppHost.run(500);
        sendSms(register);
        String code = server.smsCode("13100000103");
        // As elsewhere, the typed code is made to differ from the real one: "111111" if the server
        // issued "000000", and "000000" otherwise.
        type(register, R.id.et_msg_code, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.et_password, "secret1");
        tap(register, R.id.bt_register);
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(server.account("13100000103"));
        // After both refusals no account exists and the register page stays.
        assertNotNull(page(login, "SECOND"));
    }

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCode() throws Exception {
        // This setting is changed only for this test; tearDown resets it.
        server.set("sms_seconds", 0);
        AppHost.login("13100000104", "secret1");
        TokenUtils.clearToken();
        RegisterOrLoginActivityPresenter login = openLogin("13100000104");
        page(login, "THIRD").findViewById(R.id.tv_forget_pwd).performClick();
        AppHost.run(500);
        View find = page(login, "FIVE");
        assertEquals("找回密码", ((TextView) login.findViewById(R.id.tv_title)).getText().toString());
        sendSms(find);
        type(find, R.id.et_msg_code, server.smsCode("13100000104"));
        type(find, R.id.et_password, "secret2");
        tap(find, R.id.bt_enter);
        // After the reset, FIVE is gone and the THIRD page is used again for login.
        assertNull(page(login, "FIVE"));

        logIn(login, "THIRD", "secret2");
        assertTrue(TokenUtils.hasToken());
    }

    @Test
    public void weChatAndQqAreNotInstalledAndAWeChatAnswerForANewAccountBindsAPhone() throws Exception {
        RegisterOrLoginActivityPresenter login = openLogin(null);
        page(login, "FIRST").findViewById(R.id.iv_wechat).performClick();
        assertEquals("你当前未安装微信", ShadowToast.getTextOfLatestToast());
        page(login, "FIRST").findViewById(R.id.iv_qq).performClick();
        assertEquals("你当前未安装QQ", ShadowToast.getTextOfLatestToast());

        // WeChat answers the login through the app's entry screen with an authorization code
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "c0105";
        // The entry screen is built on its own and given the response directly, as WeChat would
        // give it, and the login screen still open reacts by showing the SIX page.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(answer);
        AppHost.run(500);
        View bind = page(login, "SIX");
        type(bind, R.id.et_phone, "13100000105");
        tap(bind, R.id.bt_next);
        // After the phone is entered on SIX, the SEVEN page asks for the captcha, SMS code and
        // password.
        View verify = page(login, "SEVEN");
        sendSms(verify);
        type(verify, R.id.et_msg_code, server.smsCode("13100000105"));
        type(verify, R.id.et_password, "secret1");
        tap(verify, R.id.bt_enter);
        assertTrue(login.isFinishing());
        assertTrue(TokenUtils.hasToken());
        // The account made through WeChat gets a nickname ending in the bound phone's last four
        // digits.
        assertEquals("微信用户0105", server.account("13100000105").nickName);
    }
}
