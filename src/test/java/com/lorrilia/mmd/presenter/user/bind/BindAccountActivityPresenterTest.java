/*
 * Drives the bound-accounts screen end to end under Robolectric, one fresh phone per test. Each
 * test logs in, walks from the Me tab through settings to the screen, binds an account, and opens
 * that row's detail screen to unbind it. It then hands the detail's result back to the list screen
 * so the list reloads its rows. The helpers carry the shared steps: open returns the list screen
 * once its first load has had time to finish, confirm presses the newest dialog's positive button
 * and waits for the stub server, and state reads one row's status label.
 */
package com.lorrilia.mmd.presenter.user.bind;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.presenter.user.AccountSteps;
import com.lorrilia.mmd.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bound accounts, opened from settings: binding and unbinding a WeChat login and an Alipay account. */
@RunWith(RobolectricTestRunner.class)
public class BindAccountActivityPresenterTest {

    /**
     * Each row is an included layout with its own tv_state child, so the row is looked up first
     * and the label inside it second; a row id missing from the screen gives null and the call
     * throws.
     */
    private static String state(Activity screen, int row) {
        return ((TextView) screen.findViewById(row).findViewById(R.id.tv_state)).getText().toString();
    }

    /** Logs in and opens the bound accounts from settings. */
    private static BindAccountActivityPresenter open(String phone) throws Exception {
        // The order matters: the application is attached before logging in, and the login happens
        // before the Me tab is opened.
        AccountSteps.attachApplication();
        AppHost.login(phone, "secret1");
        AccountSteps.meTab().findViewById(R.id.module_setting).performClick();
        AppHost.follow(1000).findViewById(R.id.rl_bind).performClick();
        // The cast fails if the settings tap started anything other than the bound-accounts
        // screen.
        BindAccountActivityPresenter bind = (BindAccountActivityPresenter) AppHost.follow(1000);
        // Gives the screen's first load of the bind states time to answer before any test reads a
        // row.
        AppHost.run(500);
        return bind;
    }

    /** Confirms the dialog the screen shows and lets the server answer. */
    private static void confirm() throws Exception {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Half a second for the server's answer to reach the screen before the caller asserts.
        AppHost.run(500);
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, passing or failing, so screens left open do not carry into the
        // next test.
        AccountSteps.dropScreens();
    }

    @Test
    public void aWeChatAnswerBindsTheWeChatLoginAndItsDetailUnbindsIt() throws Exception {
        BindAccountActivityPresenter bind = open("13100000701");
        // A new account starts with the WeChat row unbound.
        assertEquals("未绑定", state(bind, R.id.rl_container_1));
        // WeChat is not installed under Robolectric, so the tap only shows a toast; the binding
        // has to arrive through the entry activity below.
        bind.findViewById(R.id.rl_container_1).performClick();
        assertEquals("你当前未安装微信", ShadowToast.getTextOfLatestToast());

        // WeChat answers through the app's entry screen with an authorization code
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "c0701";
        // Calling onResp on a built entry activity delivers the authorization answer the way the
        // WeChat SDK would.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(answer);
        // Leaves time for the bind request and the list screen's refresh to finish.
        AppHost.run(800);
        assertEquals("已绑定", state(bind, R.id.rl_container_1));
        // Binding WeChat leaves the second row unbound.
        assertEquals("未绑定", state(bind, R.id.rl_container_2));

        // Once the row is bound, the same tap opens the detail screen instead of the toast.
        bind.findViewById(R.id.rl_container_1).performClick();
        BindAccountDetailActivityPresenter detail = (BindAccountDetailActivityPresenter) AppHost.follow(1000);
        // The detail names the user with the digits of the code sent above.
        assertTrue(AppHost.texts(detail).contains("微信用户0701"));
        detail.findViewById(R.id.tv_unbind).performClick();
        confirm();
        // A confirmed unbind finishes the detail screen.
        assertTrue(detail.isFinishing());
        // Robolectric does not deliver activity results by itself, so the detail's result code and
        // intent are fed to the list screen, which reloads its rows.
        shadowOf(bind).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        AppHost.run(500);
        assertEquals("未绑定", state(bind, R.id.rl_container_1));
    }

    @Test
    public void anAlipayAccountBoundHereShowsAsBoundWithoutAWeChatOneAndUnbinds() throws Exception {
        // A different phone from the first test, so that test's binding cannot appear here.
        BindAccountActivityPresenter bind = open("13100000702");
        // The Alipay row opens a popup window rather than a screen, so its content view is taken
        // from the application's latest popup.
        bind.findViewById(R.id.rl_container_4).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.et_phone)).setText("alipay@example.com");
        popup.findViewById(R.id.tv_submit).performClick();
        confirm();
        assertEquals("已绑定", state(bind, R.id.rl_container_4));
        // The row asserted here stays unbound, so the Alipay binding did not need a WeChat one.
        assertEquals("未绑定", state(bind, R.id.rl_container_3));

        bind.findViewById(R.id.rl_container_4).performClick();
        BindAccountDetailActivityPresenter detail = (BindAccountDetailActivityPresenter) AppHost.follow(1000);
        assertTrue(AppHost.texts(detail).contains("alipay@example.com"));
        detail.findViewById(R.id.tv_unbind).performClick();
        confirm();
        // As in the WeChat test, the result has to be handed back by hand before the row can show
        // as unbound again.
        shadowOf(bind).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        AppHost.run(500);
        assertEquals("未绑定", state(bind, R.id.rl_container_4));
    }
}
