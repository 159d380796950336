/*
 * Tests of the task wall, opened from the me tab's third module by openWall. The rows are found by
 * their ids through part, and tap presses a row's action and returns the screen that opens.
 * Rewards are compared with the tasks catalogue in the stub server's activity.json, and the done
 * state follows sign-ins and bindings made beforehand through the API. tearDown resets the
 * invite_switch that one test turns off.
 */
package com.lorrilia.mmd.presenter.active;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.Popups;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.net.RequestHelper;
import com.lorrilia.mmd.presenter.home.MainActivityPresenter;
import com.lorrilia.mmd.presenter.loans.ReturnCashActivityPresenter;
import com.lorrilia.mmd.presenter.other.SettingActivityPresenter;
import com.lorrilia.mmd.presenter.user.bind.BindAccountActivityPresenter;
import com.lorrilia.mmd.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TaskWallActivityPresenterTest {

    /**
     * Set by openWall and used by part and tap, so each test opens the wall first.
     */
    private Activity wall;

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Restores invite_switch, which theInviteTask turns off, for the tests that follow.
        StubServer.start().resetSettings();
    }

    /** Opens the task wall from the me tab's third module. */
    private void openWall() throws Exception {
        MainActivityPresenter main = AppHost.launch(MainActivityPresenter.class, null);
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(2).performClick();
        AppHost.run(500);
        ((RecyclerView) main.findViewById(R.id.rv_module)).findViewHolderForAdapterPosition(2).itemView.performClick();
        wall = AppHost.follow(1000);
        AppHost.run(500);
    }

    private TextView part(int task, int part) {
        // Every row holds children with the same ids, so the lookup is limited to the task's row
        // first.
        return wall.findViewById(task).findViewById(part);
    }

    private Activity tap(int task) throws Exception {
        part(task, R.id.tv_task_wall_item_view_to_complete).performClick();
        // Returns the screen the action opened; null would fail the callers' checks.
        return AppHost.follow(1000);
    }

    @Test
    public void theWallShowsTheRewardsAndTheTasksDone() throws Exception {
        AppHost.login("13300000401", "secret1");
        // Signing in through the API before the wall opens makes both sign-in tasks show as done.
        RequestHelper.getInstance().getApiService().clickSignIn().blockingFirst();
        openWall();
        // Expected rewards are read from the server's catalogue, not written into the test.
        JsonObject tasks = StubServer.start().readJson("activity.json").getAsJsonObject().getAsJsonObject("tasks");
        assertEquals("+" + tasks.getAsJsonObject("first_nickname").get("food_coupon").getAsString(),
                part(R.id.task_wall_earn_food_stamp_modify_nickname, R.id.tv_task_wall_item_view_score).getText().toString());
        // The invite-friend experience row shows the success_register task's experience.
        assertEquals("+" + tasks.getAsJsonObject("success_register").get("exp").getAsString(),
                part(R.id.task_wall_earn_experience_invite_friend, R.id.tv_task_wall_item_view_score).getText().toString());
        // The nickname task is not yet done for this new account.
        assertEquals("去完成", part(R.id.task_wall_earn_food_stamp_modify_nickname, R.id.tv_task_wall_item_view_to_complete).getText().toString());
        for (int signIn : new int[]{R.id.task_wall_earn_cash_sign_in, R.id.task_wall_earn_food_stamp_every_day_sign_in}) {
            assertEquals("已完成", part(signIn, R.id.tv_task_wall_item_view_to_complete).getText().toString());
            // A done task's action is also disabled, not only relabelled.
            assertFalse(part(signIn, R.id.tv_task_wall_item_view_to_complete).isEnabled());
        }
    }

    @Test
    public void eachTaskOpensTheScreenThatCompletesIt() throws Exception {
        AppHost.login("13300000402", "secret1");
        openWall();
        // Pairs of row id and expected screen class; getClass is compared exactly, so a subclass
        // would not match.
        Object[][] tasks = {{R.id.task_wall_earn_cash_sign_in, SignInActivityPresenter.class},
                {R.id.task_wall_earn_cash_loan, ReturnCashActivityPresenter.class},
                {R.id.task_wall_earn_food_stamp_modify_avatar, SettingActivityPresenter.class},
                {R.id.task_wall_earn_experience_modify_nickname, SettingActivityPresenter.class},
                {R.id.task_wall_earn_food_stamp_bind_qq, BindAccountActivityPresenter.class},
                {R.id.task_wall_earn_experience_bind_wechat, BindAccountActivityPresenter.class},
                {R.id.task_wall_earn_food_stamp_bind_alipay, BindAccountActivityPresenter.class}};
        for (Object[] task : tasks) {
            // The array holds Objects, so the id is cast back to Integer.
            assertEquals(task[1], tap((Integer) task[0]).getClass());
        }
        // a loan of the day is asked for on the main screen's first page
        tap(R.id.task_wall_earn_food_stamp_every_day_loan);
        // The daily loan task finishes the wall, returning to the main screen, instead of opening
        // a screen.
        assertTrue(wall.isFinishing());
    }

    @Test
    public void theInviteTaskSharesTheInviteLinkUnlessInvitesAreClosed() throws Exception {
        AppHost.login("13300000403", "secret1");
        openWall();
        tap(R.id.task_wall_earn_cash_invite_friend);
        AppHost.run(300);
        // The invite task offers three ways to share, checked in order.
        assertEquals(Arrays.asList("通讯录", "二维码", "复制链接"), Popups.texts());
        Popups.click("复制链接");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The link must carry token=mmd and the account id followed by &; with id 7, that gives
        // token=mmd7&, which a longer id such as 70 would not match.
        String token = "token=mmd" + StubServer.start().account("13300000403").id;
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(token + "&"));
        assertEquals("复制链接成功,快去分享吧!", ShadowToast.getTextOfLatestToast());

        StubServer.start().set("invite_switch", 0);
        tap(R.id.task_wall_earn_food_stamp_invite_friend);
        AppHost.run(300);
        // With invites switched off, a toast shows instead of the share popup.
        assertEquals("邀请活动暂未开启", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWechatTaskAsksToBindWechatFirstAndThenCopiesTheNotice() throws Exception {
        AppHost.login("13300000404", "secret1");
        openWall();
        tap(R.id.task_wall_earn_food_stamp_subscription_wechat);
        AppHost.run(300);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("请先绑定微信", dialog.getContentView().getText().toString());
        // The dialog's positive button leads to the binding screen.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppHost.follow(1000) instanceof BindAccountActivityPresenter);

        // Binds WeChat through the API with a form of openid, nickname and an empty head image, so
        // the next tap takes the bound path.
        RequestHelper.getInstance().getApiService().bindPersonal(AppHost.form("type", "0", "openid", "wx-404",
                "nickname", "微信用户", "headimgurl", "")).blockingFirst();
        tap(R.id.task_wall_earn_experience_subscription_wechat);
        AppHost.run(300);
        // the notice is copied; WeChat, where it would be followed, is not installed here
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must equal the server's wx_notice setting.
        assertEquals(StubServer.start().setting("wx_notice").getAsString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("你当前未安装微信", ShadowToast.getTextOfLatestToast());
    }
}
