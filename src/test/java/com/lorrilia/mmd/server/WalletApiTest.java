/*
 * Robolectric tests of the stub server's wallet, sign-in, lottery and red-packet rules, driven
 * through the app's own ApiService. Each test first attaches the application, starts the server
 * with sms_seconds set to 0 and takes the client from RequestHelper. The login helper walks
 * captcha, SMS code, registration and login, then saves the returned token so later calls run as
 * that account. Each check reads either the response body (value) or the HTTP status (code) from
 * send. tearDown resets the server settings and clears the token, so no account stays logged in
 * for the next test.
 */
package com.lorrilia.mmd.server;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.invite.MakeMoney;
import com.lorrilia.mmd.bean.news.News;
import com.lorrilia.mmd.common.db.table.Token;
import com.lorrilia.mmd.common.net.ApiService;
import com.lorrilia.mmd.common.net.RequestHelper;
import com.lorrilia.mmd.common.utils.SystemUtils;
import com.lorrilia.mmd.common.utils.TokenUtils;


import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lorrilia.mmd.AppHost.form;
import static com.lorrilia.mmd.server.UserApiTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The stub server's rules on the wallet, the sign-in, the lottery and red packets, through the app's API client. */
@RunWith(RobolectricTestRunner.class)
public class WalletApiTest {

    private StubServer server;
    private ApiService api;

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
        server = StubServer.start();
        // Set before any request, so the SMS step in login runs under it; resetSettings in
        // tearDown undoes it.
        server.set("sms_seconds", 0);
        api = RequestHelper.getInstance().getApiService();
    }

    @After
    public void tearDown() {
        server.resetSettings();
        // Without this, the next test's first calls would carry the last account's token.
        TokenUtils.clearToken();
    }

    /** Registers the phone (with the invite token, if any) and logs in as it. */
    private StubServer.Account login(String phone, String inviteToken) {
        // The captcha must be fetched first, because the SMS request passes the code the server
        // now holds for this device id.
        send(api.getCaptcha());
        send(api.sendSmsCode(form("phone", phone, "code", server.captcha(SystemUtils.getDeviceId()), "type", "0")));
        // The SMS code is read back from the server, so this works only after the sendSmsCode call
        // above.
        Map<String, String> register = form("nick_name", "test", "password", "secret1", "msg_code", server.smsCode(phone), "phone", phone);
        if (inviteToken != null) {
            register.put("token", inviteToken);
        }
        assertTrue(send(api.register(register)).value.isSuccess());
        TokenUtils.saveToken(new Token(send(api.login(form("phone", phone, "password", "secret1"))).value.getData().getToken(), Long.MAX_VALUE));
        // Returns the server's own record, so a test can change it directly, as the withdrawal
        // test does with balance.
        return server.account(phone);
    }

    @Test
    public void aSignInCountsOnceADayAndADrawNeedsEnoughFoodCoupons() {
        login("13900000001", null);
        int coupons = send(api.getTickets()).value.getData().getFoodCoupon();
        assertTrue(send(api.clickSignIn()).value.isSuccess());
        // A second sign-in on the same day is refused with 403.
        assertEquals(403, send(api.clickSignIn()).code);
        assertTrue(send(api.getTickets()).value.getData().getFoodCoupon() > coupons);

        // The loop assumes a draw needs 30 coupons; the cap of 100 still ends it if the count
        // never falls below 30.
        for (int i = 0; i < 100 && send(api.getTickets()).value.getData().getFoodCoupon() >= 30; i++) {
            assertTrue(send(api.drawLottery()).value.isSuccess());
        }
        coupons = send(api.getTickets()).value.getData().getFoodCoupon();
        // Once fewer coupons are left, the draw is refused with 403 and, as the next line checks,
        // costs nothing.
        assertEquals(403, send(api.drawLottery()).code);
        assertEquals(coupons, send(api.getTickets()).value.getData().getFoodCoupon());
    }

    @Test
    public void aWithdrawalTakesTheBalanceAndARefusalGivesItBackWithAMessage() {
        StubServer.Account account = login("13900000002", null);
        account.balance = 30;
        // With no Alipay account bound, the application is refused with 402.
        assertEquals(402, send(api.applyWithdraw(form("pay_type", "1", "price_type", "price1"))).code);
        assertTrue(send(api.bindAlipayAccount(form("alipay_account", "13900000002"))).value.isSuccess());
        assertTrue(send(api.applyWithdraw(form("pay_type", "1", "price_type", "price1"))).value.isSuccess());
        // The price1 withdrawal takes 20 here: 30 - 20 = 10.
        assertEquals(10, send(api.getWalletInfo()).value.getData().getBalance(), 0.001);
        assertEquals(403, send(api.applyWithdraw(form("pay_type", "1", "price_type", "price1"))).code);
        // The newest withdrawal comes first and has status 0 until it is reviewed.
        assertEquals(0, send(api.getWithdrawHistory(form("page", "1"))).value.getData().getData().get(0).getStatus());

        WalletApi.review(server, account, 2);
        // Refusing with status 2 gives the 20 back: 10 + 20 = 30.
        assertEquals(30, send(api.getWalletInfo()).value.getData().getBalance(), 0.001);
        assertEquals(2, send(api.getWithdrawHistory(form("page", "1"))).value.getData().getData().get(0).getStatus());
        News news = send(api.getMessageList(form("page", "1"))).value.getData().getData().get(0);
        assertEquals(1, news.getMessage().getType());
        // The refusal leaves an unread message (status 0) of type 1; opening its detail sets it to
        // 1.
        assertEquals(0, news.getStatus());
        send(api.getMessageDetail(String.valueOf(news.getId())));
        assertEquals(1, send(api.getMessageList(form("page", "1"))).value.getData().getData().get(0).getStatus());
    }

    @Test
    public void anInvitedFriendsLoanGivesTheInviterARedPacketThatOpensOnce() {
        StubServer.Account inviter = login("13900000003", null);
        // The invite token is whatever follows "token=" in the share URL.
        String token = send(api.getInviteShare()).value.getData().getShareUrl().split("token=")[1];
        login("13900000004", token);
        assertTrue(send(api.applyLoans("1")).value.isSuccess());

        // Logs back in directly, because the login helper would try to register the inviter again.
        TokenUtils.saveToken(new Token(send(api.login(form("phone", inviter.phone, "password", "secret1"))).value.getData().getToken(), Long.MAX_VALUE));
        HttpResponse<MakeMoney> money = send(api.getMakeMoney()).value;
        assertEquals(1, money.getData().getRedpacket());
        String id = String.valueOf(money.getData().getDetail().get(0).getId());
        assertEquals("3", send(api.receiveRedPacket(id)).value.getData().getPrice());
        // A packet opens once; the second try is refused with 403 and leaves the balance at 8.
        assertEquals(403, send(api.receiveRedPacket(id)).code);
        assertEquals(8, send(api.getWalletInfo()).value.getData().getBalance(), 0.001);
    }
}
