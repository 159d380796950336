/*
 * Exercises the message list and its link to the detail screen. Messages come from the default
 * inbox plus any that send posts through NewsApi for the account. Rows are read from rv_content's
 * adapter. The unread count is read straight from the API, so the tests check both the screen and
 * the server state. Tests switch StubServer settings on and take endpoints down, and tearDown
 * resets those settings.
 */
package com.lorrilia.mmd.presenter.news;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.net.RequestHelper;
import com.lorrilia.mmd.presenter.cashout.CreditCardCashOutIndexActivityPresenter;
import com.lorrilia.mmd.presenter.home.MainActivityPresenter;
import com.lorrilia.mmd.presenter.loans.ReturnCashActivityPresenter;
import com.lorrilia.mmd.presenter.wallet.WalletActivityPresenter;
import com.lorrilia.mmd.server.NewsApi;
import com.lorrilia.mmd.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PullMessageActivityPresenterTest {

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Undoes settings such as swing_switch and down, which would otherwise reach the next
        // test.
        StubServer.start().resetSettings();
    }

    /**
     * Posts one message of the given type to the account with this phone. The message body is the
     * title followed by "的内容".
     */
    private static void send(String phone, int messageType, String title) throws Exception {
        StubServer server = StubServer.start();
        NewsApi.send(server, server.account(phone), 1, messageType, title, title + "的内容");
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out. Callers
     * therefore wait or scroll before asking for a row.
     */
    private static View row(Activity messages, int position) {
        RecyclerView list = messages.findViewById(R.id.rv_content);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Counts the adapter's data, not the child views, so rows scrolled off screen are counted too.
     */
    private static int rows(Activity messages) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) messages.findViewById(R.id.rv_content)).getAdapter()).getData().size();
    }

    /**
     * The unread count is the messageNum field of the loans page response, requested with limit 1.
     */
    private static int unread() {
        return RequestHelper.getInstance().getApiService().getLoansPage(AppHost.form("limit", "1"))
                .blockingFirst().getData().getMessageNum();
    }

    @Test
    public void theListShowsTheInboxAndAMessageOpensItsDetailAndIsRead() throws Exception {
        AppHost.login("13200000040", "secret1");
        Activity messages = AppHost.launch(PullMessageActivityPresenter.class, null);
        AppHost.run(500);
        assertEquals("欢迎加入", ((TextView) row(messages, 0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("新手指南", ((TextView) row(messages, 0).findViewById(R.id.tv_desc)).getText().toString());
        // A visible iv_read marks the message as unread. Opening the detail turns it INVISIBLE and
        // brings the server's count to 0.
        assertEquals(View.VISIBLE, row(messages, 0).findViewById(R.id.iv_read).getVisibility());
        row(messages, 0).performClick();
        Activity detail = AppHost.follow(1000);
        assertTrue(detail instanceof PullMessageDetailActivityPresenter);
        AppHost.run(500);
        assertEquals("欢迎加入", ((TextView) detail.findViewById(R.id.tv_header)).getText().toString());
        assertEquals(View.INVISIBLE, row(messages, 0).findViewById(R.id.iv_read).getVisibility());
        assertEquals(0, unread());
    }

    @Test
    public void noticesOpenTheScreenTheirTypeNames() throws Exception {
        String phone = "13200000041";
        AppHost.login(phone, "secret1");
        // Sent in the order 30, 10, 0 and listed newest first. So row 0 is type 0 (wallet), row 1
        // is type 10 (return cash), and row 2 is type 30 (cash-out).
        send(phone, 30, "刷卡取现");
        send(phone, 10, "返现成功");
        send(phone, 0, "提现成功");
        Activity messages = AppHost.launch(PullMessageActivityPresenter.class, null);
        AppHost.run(500);
        row(messages, 0).performClick();
        assertTrue(AppHost.follow(1000) instanceof WalletActivityPresenter);
        row(messages, 1).performClick();
        assertTrue(AppHost.follow(1000) instanceof ReturnCashActivityPresenter);
        // the cash-out asks the server first: closed, it stays here
        row(messages, 2).performClick();
        AppHost.run(500);
        // With swing_switch left at its default, tapping the cash-out notice only shows this toast
        // and opens nothing.
        assertEquals("网络异常无法跳转，请稍后重试", ShadowToast.getTextOfLatestToast());
        StubServer.start().set("swing_switch", 1);
        row(messages, 2).performClick();
        assertTrue(AppHost.follow(1000) instanceof CreditCardCashOutIndexActivityPresenter);
        // opening a notice reads it; the welcome message is left
        assertEquals(1, unread());
    }

    @Test
    public void readAllAndDeleteAllReachTheServerAndTheHomeBadge() throws Exception {
        String phone = "13200000042";
        AppHost.login(phone, "secret1");
        send(phone, 0, "提现成功");
        // The badge shows "2": the welcome message plus the one just sent.
        MainActivityPresenter main = AppHost.launch(MainActivityPresenter.class, new Intent());
        AppHost.run(500);
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_un_read)).getText().toString());
        // Built through a controller rather than AppHost.launch, so that the test itself can
        // pause, stop and destroy the list later.
        ActivityController<PullMessageActivityPresenter> controller =
                Robolectric.buildActivity(PullMessageActivityPresenter.class).setup().visible();
        Activity messages = controller.get();
        AppHost.run(500);
        shadowOf(messages).clickMenuItem(R.id.action_read);
        AppHost.run(500);
        // Read all clears the mark on every row, including the second one, and brings the server's
        // count to 0.
        assertEquals(View.INVISIBLE, row(messages, 1).findViewById(R.id.iv_read).getVisibility());
        assertEquals(0, unread());
        shadowOf(messages).clickMenuItem(R.id.action_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.run(500);
        assertEquals(0, rows(messages));
        // the empty view shows in the list's place
        assertTrue(((ViewGroup) messages.findViewById(R.id.error_view)).getChildAt(0).isShown());
        assertFalse(messages.findViewById(R.id.rv_content).isShown());
        // The server's first page is empty too, so the deletion reached the server and did not
        // just clear the adapter.
        assertEquals(0, RequestHelper.getInstance().getApiService().getMessageList(AppHost.form("page", "1"))
                .blockingFirst().getData().getData().size());
        // leaving the list has the home count its unread messages again
        controller.pause().stop().destroy();
        AppHost.run(500);
        // Zero unread hides the badge as GONE, not INVISIBLE.
        assertEquals(View.GONE, main.findViewById(R.id.tv_un_read).getVisibility());
    }

    @Test
    public void aPageThatFailsToLoadIsAskedAgainFromTheListsFooter() throws Exception {
        AppHost.login("13200000045", "secret1");
        // 14 notices are added to the default inbox, so the first page shows 10 rows and more
        // remain.
        for (int i = 1; i <= 14; i++) {
            send("13200000045", 99, "通知" + i);
        }
        // The expected total is the 14 notices plus the entries in the news array of content.json.
        int all = 14 + StubServer.start().readJson("content.json").getAsJsonObject().getAsJsonArray("news").size();
        Activity messages = AppHost.launch(PullMessageActivityPresenter.class, null);
        AppHost.run(500);
        assertEquals(10, rows(messages));

        // With api/v3/news down, scrolling to position 10 asks for page 2 and fails. Position 10
        // then holds the footer that retries the load.
        StubServer.start().set("down", Collections.singletonList("api/v3/news"));
        ((RecyclerView) messages.findViewById(R.id.rv_content)).scrollToPosition(10);
        AppHost.run(500);
        // Settings are reset before the footer tap, so the retry succeeds and all rows arrive.
        StubServer.start().resetSettings();
        row(messages, 10).performClick();
        AppHost.run(500);
        assertEquals(all, rows(messages));
    }
}
