/*
 * Tests the me tab of the main screen under Robolectric, with a StubServer that each test can
 * configure. opens taps a view, lets the app answer, and turns the next intent Robolectric
 * recorded into its class; because that screen is never started, the me tab stays in place for the
 * next tap. The tests check the shown user and balance and the screen each module opens, the
 * classes the banner pages open, a cash-out module gated by the server's swing_switch setting, and
 * WeChat and QQ modules gated by installed packages. tearDown drops the event bus screens and
 * resets the server settings, so a setting changed in one test does not reach the next.
 */
package com.lorrilia.mmd.presenter.user;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.presenter.active.PrizeActivityPresenter;
import com.lorrilia.mmd.presenter.active.SignInActivityPresenter;
import com.lorrilia.mmd.presenter.active.TaskWallActivityPresenter;
import com.lorrilia.mmd.presenter.cashout.CreditCardCashOutIndexActivityPresenter;
import com.lorrilia.mmd.presenter.common.WebActivityPresenter;
import com.lorrilia.mmd.presenter.loans.ReturnCashActivityPresenter;
import com.lorrilia.mmd.presenter.other.ContactServiceActivityPresenter;
import com.lorrilia.mmd.presenter.other.SettingActivityPresenter;
import com.lorrilia.mmd.presenter.wallet.WalletActivityPresenter;
import com.lorrilia.mmd.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab of the main screen: the user, the balance, and what its modules open. */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentPresenterTest {

    /**
     * Set again in setUp for each test; used to set an account's balance and the swing_switch
     * setting.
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

    /** Taps the view and returns the screen the app starts, if any (not started here). */
    private static Class<?> opens(View view) throws Exception {
        view.performClick();
        AppHost.run(500);
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call sees only
        // what started after earlier calls, as long as each tap starts at most one screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A null result is the case where nothing started, as when cash out is closed.
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }

    private static View module(View me, int position) {
        // Module positions are adapter positions of rv_module, and the view holder exists only for
        // positions that are laid out.
        return ((RecyclerView) me.findViewById(R.id.rv_module)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theMeTabShowsTheUserAndBalanceAndItsModulesOpenTheirScreens() throws Exception {
        AppHost.login("13100000301", "secret1");
        // The balance is set before the tab opens, so the tab shows 12.5 as "12.5".
        server.account("13100000301").balance = 12.5;
        View me = AccountSteps.meTab();
        // The shown name ends with the last four digits of the phone, 0301.
        assertEquals("用户0301", ((TextView) me.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("12.5", ((TextView) me.findViewById(R.id.tv_cash)).getText().toString());
        assertEquals("幸运翻牌", ((TextView) module(me, 0).findViewById(R.id.tv_name)).getText().toString());

        assertEquals(PrizeActivityPresenter.class, opens(module(me, 0)));
        assertEquals(SignInActivityPresenter.class, opens(module(me, 1)));
        assertEquals(TaskWallActivityPresenter.class, opens(module(me, 2)));
        assertEquals(WalletActivityPresenter.class, opens(me.findViewById(R.id.ll_cash)));
        assertEquals(ContactServiceActivityPresenter.class, opens(me.findViewById(R.id.module_service)));
        assertEquals(ApplyHistoryActivityPresenter.class, opens(me.findViewById(R.id.module_history)));
        assertEquals(SettingActivityPresenter.class, opens(me.findViewById(R.id.module_setting)));
        // The logo and the setting module both lead to settings.
        assertEquals(SettingActivityPresenter.class, opens(me.findViewById(R.id.iv_logo)));
    }

    @Test
    public void theBannersOpenReturnCashAndTheServersActivityPage() throws Exception {
        AppHost.login("13100000304", "secret1");
        View me = AccountSteps.meTab();
        // The first child of actives holds one child view for each banner page, and each of them
        // is tapped in turn.
        ViewGroup pages = (ViewGroup) ((ViewGroup) me.findViewById(R.id.actives)).getChildAt(0);
        Set<Class<?>> opened = new HashSet<>();
        for (int i = 0; i < pages.getChildCount(); i++) {
            opened.add(opens(pages.getChildAt(i)));
        }
        // Comparing sets ignores order and repeats, but a page that opened nothing would add null
        // and fail the check.
        assertEquals(new HashSet<>(Arrays.asList(ReturnCashActivityPresenter.class, WebActivityPresenter.class)), opened);
    }

    @Test
    public void cashOutOpensOnlyWhileTheServerHasItOpen() throws Exception {
        AppHost.login("13100000302", "secret1");
        View me = AccountSteps.meTab();
        // While swing_switch is off, tapping module 3 starts no screen and only shows the toast.
        assertNull(opens(module(me, 3)));
        assertEquals("暂未开启，敬请期待~", ShadowToast.getTextOfLatestToast());

        // The tab is not reopened, so the tap below sees the new setting without a reload.
        server.set("swing_switch", 1);
        assertEquals(CreditCardCashOutIndexActivityPresenter.class, opens(module(me, 3)));
    }

    @Test
    public void theWeChatAndQqModulesNeedTheirAppsAndWeChatsCopiesTheAccount() throws Exception {
        AppHost.login("13100000303", "secret1");
        View me = AccountSteps.meTab();
        me.findViewById(R.id.module_wx).performClick();
        assertEquals("你当前未安装微信", ShadowToast.getTextOfLatestToast());
        me.findViewById(R.id.module_group).performClick();
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());

        // By default the shadow package manager has neither package, which is why the taps above
        // show the not-installed toasts.
        for (String app : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        me.findViewById(R.id.module_wx).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The account name goes to the clipboard, and the popup below shows it inside its message.
        assertEquals("关注公众号获取最新活动", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("已复制微信公众号【关注公众号获取最新活动】",
                ((TextView) popup.getContentView().findViewById(R.id.tv_title)).getText().toString());
        me.findViewById(R.id.module_group).performClick();
        Intent qq = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The QQ module starts an intent whose data begins with the scheme and path checked here.
        assertTrue(qq.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?"));
    }
}
