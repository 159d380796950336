/*
 * Drives the loan search screen through Robolectric. Each test types a keyword into et_search,
 * waits out the input delay and the search request, and then reads rv_result. The test then checks
 * which result, empty-state and clear views the screen shows. One test follows a matching row into
 * the loan detail screen and checks the loan id that screen receives. The other test covers the
 * empty result and the clear button.
 */
package com.lorrilia.mmd.presenter.loans;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoansSearchActivityPresenterTest {

    /**
     * A new instance is launched before each test, so typed text and results never carry over
     * between tests.
     */
    private LoansSearchActivityPresenter search;

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
        search = AppHost.launch(LoansSearchActivityPresenter.class, null);
    }

    private RecyclerView type(String keyword) throws Exception {
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        // the search waits 500 ms after the last key
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The looper idle above only lets the delayed search fire. This second 500 ms wait through
        // AppHost gives the search response time to fill rv_result before the list is returned.
        AppHost.run(500);
        return search.findViewById(R.id.rv_result);
    }

    @Test
    public void aNameFindsItsLoansAndAResultOpensTheDetail() throws Exception {
        RecyclerView results = type("借");
        assertEquals(View.VISIBLE, results.getVisibility());
        // "借" matches exactly two listed loans, and adapter position 1, the second row, is "安心借".
        assertEquals(2, results.getAdapter().getItemCount());
        View second = results.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("安心借", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        second.performClick();
        // follow returns the activity that the row click started. It waits up to 1000 by AppHost's
        // measure.
        Activity detail = AppHost.follow(1000);
        assertTrue(detail instanceof LoansDetailActivityPresenter);
        // getIntExtra falls back to 0, so a missing intent_loans_id fails this assertion instead
        // of throwing.
        assertEquals(4, detail.getIntent().getIntExtra("intent_loans_id", 0));
    }

    @Test
    public void noMatchOrAProductOffTheListShowsTheEmptyResultAndClearHidesIt() throws Exception {
        // 信用钱包 is not listed (is_first 0), so it is not found either
        RecyclerView results = type("信用钱包");
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.iv_result).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_result_tip).getVisibility());
        // A keyword that matches nothing keeps the empty-result image shown, just as the unlisted
        // product did.
        type("不存在");
        assertEquals(View.VISIBLE, search.findViewById(R.id.iv_result).getVisibility());
        search.findViewById(R.id.iv_clear).performClick();
        assertEquals("", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.iv_result).getVisibility());
        // After clearing, the clear icon is INVISIBLE rather than GONE, while the empty-result
        // image is GONE.
        assertEquals(View.INVISIBLE, search.findViewById(R.id.iv_clear).getVisibility());
    }
}
