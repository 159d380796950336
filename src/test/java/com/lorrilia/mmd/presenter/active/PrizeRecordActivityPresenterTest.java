/*
 * Tests of the coupon records screen, reached from the me tab's first module (the lottery) through
 * its tv_right link. openRecords walks that path and keeps the lottery screen in prize. rows reads
 * one pager page's list as "name count" strings, and the first test compares the pages all, got
 * and used after one draw made through the API. The second test checks the explanation popup and
 * the earn and spend links.
 */
package com.lorrilia.mmd.presenter.active;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.Popups;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.net.RequestHelper;
import com.lorrilia.mmd.presenter.home.MainActivityPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrizeRecordActivityPresenterTest {

    /**
     * Set by openRecords to the lottery screen the records were opened from.
     */
    private Activity prize;

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
    }

    /** Opens the records from the lottery's 粮票记录, the lottery from the me tab's first module. */
    private Activity openRecords() throws Exception {
        MainActivityPresenter main = AppHost.launch(MainActivityPresenter.class, null);
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(2).performClick();
        AppHost.run(500);
        ((RecyclerView) main.findViewById(R.id.rv_module)).findViewHolderForAdapterPosition(0).itemView.performClick();
        prize = AppHost.follow(1000);
        AppHost.run(500);
        // tv_right on the lottery screen is the link to the records.
        prize.findViewById(R.id.tv_right).performClick();
        Activity records = AppHost.follow(1000);
        AppHost.run(500);
        return records;
    }

    /** The rows of a tab's page: log and number. */
    private List<String> rows(Activity records, int page) {
        List<String> rows = new ArrayList<>();
        // The fragment list is assumed to follow the tab order: 0 all, 1 got, 2 used.
        Fragment fragment = ((FragmentActivity) records).getSupportFragmentManager().getFragments().get(page);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        // The adapter's last item is not read as a row; with 3 items, only positions 0 and 1 are
        // read.
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
            TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_name);
            TextView num = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_count);
            // Rows read like 抽奖 -30, with the name and the count joined by one space.
            rows.add(name.getText() + " " + num.getText());
        }
        return rows;
    }

    @Test
    public void theTabsListAllTheCouponsGotAndUsed() throws Exception {
        AppHost.login("13300000501", "secret1");
        // One draw through the API before the screen opens spends the register task's 30 coupons;
        // the count it leaves is what the header must show.
        int left = RequestHelper.getInstance().getApiService().drawLottery().blockingFirst().getData().getFoodCoupon();
        Activity records = openRecords();
        assertEquals(String.valueOf(left), ((TextView) records.findViewById(R.id.count_liangpiao)).getText().toString());
        // newest first: the draw, before it the register task's coupons (a prize of coupons comes first of all)
        List<String> all = rows(records, 0);
        // Newest comes first, and a coupon prize may add a row at the top, so the two known rows
        // are counted from the end.
        assertEquals("抽奖 -30", all.get(all.size() - 2));
        assertEquals("任务 30", all.get(all.size() - 1));
        List<String> got = new ArrayList<>(all);
        // remove(Object) drops the first equal row, leaving the rows of coupons gained.
        got.remove("抽奖 -30");
        assertEquals(got, rows(records, 1));
        assertEquals(java.util.Collections.singletonList("抽奖 -30"), rows(records, 2));
        records.findViewById(R.id.tab_three).performClick();
        // tab_three selects pager item 2, the used page.
        assertEquals(2, ((ViewPager) records.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void itsLinksExplainEarnAndSpendCoupons() throws Exception {
        AppHost.login("13300000502", "secret1");
        Activity records = openRecords();
        records.findViewById(R.id.what_lp).performClick();
        assertEquals("什么是粮票？", Popups.texts().get(0));
        Popups.click("我知道了");
        // Closing through 我知道了 leaves no popup in the window manager.
        assertTrue(Popups.showing().isEmpty());
        records.findViewById(R.id.ll_zlp).performClick();
        assertTrue(AppHost.follow(1000) instanceof TaskWallActivityPresenter);
        // spending coupons is the lottery's, which opened the records
        records.findViewById(R.id.ll_hlp).performClick();
        // The spend link finishes the records, returning to the lottery, instead of opening a
        // screen.
        assertTrue(records.isFinishing());
    }
}
