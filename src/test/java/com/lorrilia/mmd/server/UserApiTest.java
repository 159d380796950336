/*
 * Checks the stub server's user rules through the app's own ApiService and its
 * ErrorHandleSubscriber. Result records what the subscriber passes on, and send subscribes on the
 * calling thread, so each answer is in before the next line runs. The helpers sms and register
 * walk the captcha and SMS steps that the server requires before registering. setUp attaches the
 * app and takes the shared client, and tearDown resets the server's settings and clears the stored
 * token, so each test starts logged out.
 */
package com.lorrilia.mmd.server;

import android.content.Intent;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.user.ValidationMsg;
import com.lorrilia.mmd.common.db.table.Token;
import com.lorrilia.mmd.common.db.table.User;
import com.lorrilia.mmd.common.net.ApiService;
import com.lorrilia.mmd.common.net.RequestHelper;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.lorrilia.mmd.common.utils.EncryptionUtils;
import com.lorrilia.mmd.common.utils.SystemUtils;
import com.lorrilia.mmd.common.utils.TokenUtils;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.lorrilia.mmd.AppHost.form;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stub server's user rules, through the app's API client and its subscriber. */
@RunWith(RobolectricTestRunner.class)
public class UserApiTest {

    /**
     * Started in setUp; tests read captchas and SMS codes from it and change its settings.
     */
    private StubServer server;
    private ApiService api;

    /** What the app's subscriber hands on: the answer, or the failure's code and message. */
    static final class Result<T> extends ErrorHandleSubscriber<T> {
        /**
         * value stays null and code stays 0 unless the matching callback ran, which
         * assertLoginCheck relies on.
         */
        T value;
        int code;
        String message;

        @Override
        public void onNext(T t) {
            value = t;
        }

        @Override
        protected void onFailure(int code, String message) {
            // Only failures the subscriber passes on reach here; a token 401 goes to the login
            // check instead.
            this.code = code;
            this.message = message;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
        server = StubServer.start();
        api = RequestHelper.getInstance().getApiService();
    }

    @After
    public void tearDown() {
        server.resetSettings();
        TokenUtils.clearToken();
    }

    // the app's requests run on the calling thread without its schedulers
    static <T> Result<T> send(Flowable<T> request) {
        // subscribeWith returns the subscriber itself, so its recorded fields can be read right
        // away.
        return request.subscribeWith(new Result<T>());
    }

    private String sms(String phone) {
        // A captcha is fetched first so the server holds one for this device.
        send(api.getCaptcha());
        // A wrong captcha is refused with 403 before the real one is read back from the server.
        assertEquals(403, send(api.sendSmsCode(form("phone", phone, "code", "0000x", "type", "0"))).code);
        // The server keys captchas by device id, and the app sends this same id.
        String captcha = server.captcha(SystemUtils.getDeviceId());
        assertTrue(send(api.sendSmsCode(form("phone", phone, "code", captcha, "type", "0"))).value.isSuccess());
        // The code is read from the server, in place of the message the phone would get.
        return server.smsCode(phone);
    }

    private String register(String phone, String password) {
        assertTrue(send(api.register(form("nick_name", "test", "password", password, "msg_code", sms(phone), "phone", phone))).value.isSuccess());
        return phone;
    }

    @Test
    public void aNewPhoneRegistersWithItsSmsCodeAndLogsInWithItsPassword() {
        String phone = "13800000001";
        // The phone is unknown, so the check answers 404 until it registers.
        assertEquals(404, send(api.getUserValidation(phone)).code);
        register(phone, "secret1");
        assertTrue(send(api.getUserValidation(phone)).value.isSuccess());

        Result<HttpResponse<ValidationMsg>> wrong = send(api.login(form("phone", phone, "password", "secret2")));
        assertEquals(403, wrong.code);
        assertEquals("密码错误", wrong.message);
        ValidationMsg login = send(api.login(form("phone", phone, "password", "secret1"))).value.getData();
        // The login answer carries an expiry of 7.
        assertEquals(7, login.getExpire());
        // The decrypted token holds fields split by ||, and the second one is the account's id.
        assertEquals(String.valueOf(server.account(phone).id), EncryptionUtils.decrypt(login.getToken()).split("\\|\\|")[1]);
    }

    @Test
    public void anSmsCodeIsTakenOnceAndNotSentAgainTooSoon() {
        String phone = register("13800000002", "secret1");
        send(api.getCaptcha());
        String captcha = server.captcha(SystemUtils.getDeviceId());
        // Registration has just sent a code, so a new request is refused as too soon.
        Result<?> again = send(api.sendSmsCode(form("phone", phone, "code", captcha, "type", "1")));
        assertEquals(403, again.code);
        assertEquals("短信已发送，请稍后再试", again.message);
        // Setting sms_seconds to 0 lifts the wait so sms can send again.
        server.set("sms_seconds", 0);
        String code = sms(phone);
        assertTrue(send(api.resetPassword(form("phone", phone, "msg_code", code, "password", "secret2"))).value.isSuccess());
        // Each code is taken once, so reusing it is refused with 403.
        assertEquals(403, send(api.resetPassword(form("phone", phone, "msg_code", code, "password", "secret3"))).code);
        // The password set by the first reset stands.
        assertTrue(send(api.login(form("phone", phone, "password", "secret2"))).value.isSuccess());
    }

    @Test
    public void aChangedPasswordOrAnExpiredTokenEndsTheLoginAsTheAppsLoginCheckReadsIt() {
        String phone = register("13800000003", "secret1");
        // The token is saved with the largest expiry so the app never drops it itself; only the
        // server ends the login.
        TokenUtils.saveToken(new Token(send(api.login(form("phone", phone, "password", "secret1"))).value.getData().getToken(), Long.MAX_VALUE));
        User user = send(api.getUserInfo()).value.getData();
        assertEquals(phone, user.getPhone());
        assertEquals("test", user.getNickName());

        // A wrong current password is refused and the password is left unchanged.
        assertEquals(403, send(api.changePassword(form("password", "nope", "new_password", "secret2", "new_password_repeat", "secret2"))).code);
        assertTrue(send(api.changePassword(form("password", "secret1", "new_password", "secret2", "new_password_repeat", "secret2"))).value.isSuccess());
        // After the change, the token issued before it is refused.
        assertLoginCheck(send(api.getUserInfo()));

        // With token_days at 0, a freshly issued token is already expired.
        server.set("token_days", 0);
        TokenUtils.saveToken(new Token(send(api.login(form("phone", phone, "password", "secret2"))).value.getData().getToken(), Long.MAX_VALUE));
        assertLoginCheck(send(api.getUserInfo()));
    }

    // a 401 about the token goes to the login check, not to the failure hook
    private static void assertLoginCheck(Result<?> result) {
        // Neither onNext nor onFailure ran, so the answer was handed to the login check.
        assertNull(result.value);
        assertEquals(0, result.code);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent must be the login check.
        assertEquals("receiver_action_check_login", sent.get(sent.size() - 1).getAction());
        // Clearing them means the next check sees only its own broadcast.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
    }

    @Test
    public void aRequestWithoutTheAppsSignIsRefused() throws Exception {
        // A bare OkHttpClient adds none of the app's headers, so a request carrying only did is
        // refused with 401.
        Request request = new Request.Builder().url(server.url() + "api/v1/user/13800000001").header("did", "x").build();
        assertEquals(401, new OkHttpClient().newCall(request).execute().code());
    }
}
