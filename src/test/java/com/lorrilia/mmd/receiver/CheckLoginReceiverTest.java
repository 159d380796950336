/*
 * Ends a login on the stub server by changing the password through the API, then opens the Me tab
 * and checks how the app reacts. The app shows the expired-login toast, clears its stored token,
 * starts the login screen, and the tab shows the log-in prompt. The token is still present right
 * after the change, so clearing it is the app's own reaction to the server.
 */
package com.lorrilia.mmd.receiver;

import android.view.View;
import android.widget.TextView;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.net.RequestHelper;
import com.lorrilia.mmd.common.utils.TokenUtils;
import com.lorrilia.mmd.presenter.user.AccountSteps;
import com.lorrilia.mmd.presenter.user.account.RegisterOrLoginActivityPresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A login the server no longer knows sends the user to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class CheckLoginReceiverTest {

    @After
    public void tearDown() throws Exception {
        // Runs after every test so the screens it opened do not leak into the next test.
        AccountSteps.dropScreens();
    }

    @Test
    public void aLoginEndedOnTheServerSendsTheUserToLogin() throws Exception {
        AccountSteps.attachApplication();
        AppHost.login("13100000601", "secret1");
        // the password is changed on another phone, which ends every login of the user
        RequestHelper.getInstance().getApiService().changePassword(AppHost.form(
                "password", "secret1", "new_password", "secret2", "new_password_repeat", "secret2")).blockingFirst();
        // The app has not yet learned of the change, so its token is still stored.
        assertTrue(TokenUtils.hasToken());

        // Opening the Me tab makes a request with the ended token, which sets off the login check.
        View me = AccountSteps.meTab();
        assertEquals("登录失效,请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(TokenUtils.hasToken());
        assertTrue(AppHost.follow(1000) instanceof RegisterOrLoginActivityPresenter);
        assertEquals("立即登录", ((TextView) me.findViewById(R.id.tv_phone)).getText().toString());
    }
}
