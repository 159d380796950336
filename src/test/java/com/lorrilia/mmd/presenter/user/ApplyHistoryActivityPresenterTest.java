/*
 * Drives the loan-application history screen under Robolectric. openHistory logs in, applies for
 * the given loan ids straight through ApiService, opens the history from the main screen, and
 * waits for the last row to be laid out. rows counts the adapter's data, and row returns the view
 * of a laid-out position. The first test checks the order of the rows, the progress query screen,
 * the dial intent of the service button and the toast shown after logout. The second test deletes
 * all rows through the menu and its confirm dialog, and checks the list, the empty view and the
 * server's own list.
 */
package com.lorrilia.mmd.presenter.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.Screens;
import com.lorrilia.mmd.common.net.ApiService;
import com.lorrilia.mmd.common.net.RequestHelper;
import com.lorrilia.mmd.common.utils.TokenUtils;
import com.lorrilia.mmd.presenter.home.MainActivityPresenter;
import com.lorrilia.mmd.presenter.loans.LoansProgressQueryActivityPresenter;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplyHistoryActivityPresenterTest {

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
    }

    /** Logs in, applies for the given loans (as their detail screens do), opens the history from the user tab. */
    private Activity openHistory(String phone, int... loans) throws Exception {
        AppHost.login(phone, "secret1");
        ApiService api = RequestHelper.getInstance().getApiService();
        for (int id : loans) {
            // blockingFirst waits for each apply call to finish, so the history fetched afterwards
            // already contains every loan, in the order applied.
            api.applyLoans(String.valueOf(id)).blockingFirst();
        }
        MainActivityPresenter main = AppHost.launch(MainActivityPresenter.class, new Intent());
        // The history module sits in the main screen's content, which is not there right after
        // launch.
        Screens.until(() -> main.findViewById(R.id.module_history) != null);
        main.findViewById(R.id.module_history).performClick();
        Activity history = AppHost.follow(1000);
        // A different screen here would make every later step meaningless, so the type is asserted
        // at once.
        assertTrue(history instanceof ApplyHistoryActivityPresenter);
        RecyclerView list = history.findViewById(R.id.rv_content);
        // Waits for the last position, so every row exists before any test reads it; at least one
        // loan id is needed, since zero would wait on position -1.
        Screens.until(() -> list.findViewHolderForAdapterPosition(loans.length - 1) != null);
        return history;
    }

    private static int rows(Activity history) {
        // Counts the adapter's data, not the views on screen, so rows that are not laid out are
        // counted too.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) history.findViewById(R.id.rv_content)).getAdapter()).getData().size();
    }

    private static View row(Activity history, int position) {
        RecyclerView list = history.findViewById(R.id.rv_content);
        // The view holder is null for positions that are not laid out, so this works only for rows
        // the wait in openHistory has brought on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theHistoryListsTheAppliedLoansNewestFirstAndQueriesTheirProgress() throws Exception {
        // Loans are applied as 1 and then 4; because the newest comes first, row 0 shows loan 4's
        // name and row 1 shows loan 1's.
        Activity history = openHistory("13200000030", 1, 4);
        assertEquals(2, rows(history));
        assertEquals("安心借", ((TextView) row(history, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("闪电借", ((TextView) row(history, 1).findViewById(R.id.tv_name)).getText().toString());
        // The query of row 1 opens with a URL that ends in that loan's id, 1.
        row(history, 1).findViewById(R.id.tv_search).performClick();
        Activity query = AppHost.follow(1000);
        assertTrue(query instanceof LoansProgressQueryActivityPresenter);
        assertEquals("https://loans.example/progress/1", ((WebView) query.findViewById(R.id.web)).getUrl());
        assertEquals("进度查询", ((TextView) query.findViewById(R.id.tv_title)).getText().toString());
        // the service button dials the product's phone (the scheme is hidden in the app's code)
        row(history, 0).findViewById(R.id.tv_server).performClick();
        // The dial intent is only recorded by Robolectric, not carried out, so the history screen
        // stays open for the taps that follow.
        Intent dial = shadowOf(history.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getDataString().endsWith("400-100-0004"));
        // logged out, the query only says so
        TokenUtils.clearToken();
        // With the token cleared, the same button shows the login_invalid toast instead of opening
        // the query.
        row(history, 0).findViewById(R.id.tv_search).performClick();
        assertEquals(history.getString(R.string.login_invalid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAllEmptiesTheHistoryOnTheServer() throws Exception {
        Activity history = openHistory("13200000031", 2);
        shadowOf(history).clickMenuItem(R.id.action_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Gives the delete request and the reload of the list time to finish before the checks.
        AppHost.run(500);
        assertEquals(0, rows(history));
        // the empty view
        assertEquals(View.VISIBLE, ((ViewGroup) history.findViewById(R.id.error_view)).getChildAt(0).getVisibility());
        // Asks the server directly for the first page of up to 10 rows; the nested getData calls
        // reach the list inside the page inside the response.
        assertEquals(0, RequestHelper.getInstance().getApiService()
                .getLoansHistoryList(AppHost.form("page", "1", "limit", "10")).blockingFirst().getData().getData().size());
    }
}
