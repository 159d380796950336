/*
 * A Robolectric test opens the 新手教程 from the cash-out hub and checks that its ViewPager holds
 * three step pages. It also checks that the jump button reads 跳过 on the first page and 完成 on the
 * last. Clicking the button on the last page finishes the tutorial activity.
 */
package com.lorrilia.mmd.presenter.cashout;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The hub's 新手教程: a page per step; 跳过 becomes 完成 on the last one, and either closes it. */
@RunWith(RobolectricTestRunner.class)
public class CreditTutorialActivityPresenterTest {

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
    }

    @Test
    public void theTutorialShowsTheStepsAndClosesFromItsLastPage() throws Exception {
        AppHost.login("13400000171", "secret1");
        // The tutorial is reached through the hub's own entry, so the test also covers that the
        // entry starts it.
        Activity hub = AppHost.launch(CreditCardCashOutIndexActivityPresenter.class, null);
        hub.findViewById(R.id.cash_out_index_tutorial_tv).performClick();
        Activity tutorial = AppHost.follow(1000);
        assertTrue(tutorial instanceof CreditTutorialActivityPresenter);
        TextView jump = tutorial.findViewById(R.id.jump_tv);
        // The first page's step text appearing shows that the pager is bound before the button
        // label is checked.
        Screens.until(() -> AppHost.texts(tutorial).contains("第一步：选择要取现的金额"));
        assertEquals("跳过", jump.getText().toString());

        ViewPager pager = tutorial.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the last of the three pages; the button's label is expected to switch once
        // this page is current.
        pager.setCurrentItem(2);
        Screens.until(() -> AppHost.texts(tutorial).contains("第三步：在微信或支付宝中选择信用卡支付"));
        assertEquals("完成", jump.getText().toString());
        assertFalse(tutorial.isFinishing());
        jump.performClick();
        // Clicking 完成 finishes the activity immediately, with no confirmation step.
        assertTrue(tutorial.isFinishing());
    }
}
