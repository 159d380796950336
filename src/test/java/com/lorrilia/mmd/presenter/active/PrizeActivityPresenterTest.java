package com.lorrilia.mmd.presenter.active;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.Popups;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.Screens;
import com.lorrilia.mmd.presenter.home.MainActivityPresenter;
import com.lorrilia.mmd.server.StubServer;
import com.lorrilia.mmd.view.widget.LotteryView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTextureViewCanvas.class)
public class PrizeActivityPresenterTest {

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
    }

    @After
    public void tearDown() throws Exception {
        StubServer.start().resetSettings();
    }

    /** Logs in (a new user has the 30 food coupons of the register task) and opens the lottery from the me tab. */
    private Activity openLottery(String phone) throws Exception {
        AppHost.login(phone, "secret1");
        MainActivityPresenter main = AppHost.launch(MainActivityPresenter.class, null);
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(2).performClick();
        RecyclerView modules = main.findViewById(R.id.rv_module);
        Screens.until(() -> modules.findViewHolderForAdapterPosition(0) != null);
        modules.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity prize = AppHost.follow(1000);
        // the coupons loaded from the server (they also go to the board, which draws with them)
        Screens.until(() -> "30".equals(tickets(prize)));
        LotteryView lottery = prize.findViewById(R.id.nl);
        lottery.onSurfaceTextureAvailable(null, lottery.getWidth(), lottery.getHeight());
        return prize;
    }

    /** Presses the start button, the middle cell of the board. */
    private void press(Activity prize) {
        LotteryView lottery = prize.findViewById(R.id.nl);
        lottery.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, lottery.getWidth() / 2f, lottery.getHeight() / 2f, 0));
    }

    private String tickets(Activity prize) {
        return ((TextView) prize.findViewById(R.id.tv_tickets)).getText().toString();
    }

    @Test
    public void aDrawTakesTheCostAndShowsTheServersPrize() throws Exception {
        Activity prize = openLottery("13300000201");
        // the first press only tells the cost
        press(prize);
        Screens.until(() -> !Popups.texts().isEmpty());
        assertEquals(Arrays.asList("抽奖1次将消耗30粮票", "我知道了"), Popups.texts());
        Popups.last().findViewById(R.id.tv_enter).performClick();
        press(prize);
        // the spin stops on the server's prize and tells it
        Screens.until(() -> !Popups.texts().isEmpty() && !Popups.texts().contains("我知道了"));
        StubServer.Account account = StubServer.start().account("13300000201");
        // closing the tip shows the coupons left: the prize's, when it was coupons; else the cash won is in the balance
        String desc = Popups.texts().get(0);
        Popups.last().findViewById(R.id.tv_enter).performClick();
        String coupons = tickets(prize);
        if (!coupons.equals("0")) {
            assertEquals("+" + coupons + "粮票", desc);
        } else {
            assertEquals(account.balance > 0 ? "+" + StubServer.money(account.balance) + "现金" : "谢谢参与", desc);
        }
    }

    @Test
    public void tooFewCouponsAreRefusedAndLeadToTheTaskWall() throws Exception {
        StubServer.start().set("draw_consume", 40);
        Activity prize = openLottery("13300000202");
        press(prize);
        Screens.until(() -> !Popups.texts().isEmpty());
        Popups.last().findViewById(R.id.tv_enter).performClick();
        press(prize);
        Screens.until(() -> !Popups.texts().isEmpty() && !Popups.texts().contains("我知道了"));
        assertEquals(Collections.singletonList("粮票不足，无法翻牌，快去赚粮票玩转翻牌吧！"), Popups.texts().subList(0, 1));
        Popups.last().findViewById(R.id.tv_enter).performClick();
        assertTrue(AppHost.follow(1000) instanceof TaskWallActivityPresenter);
        assertEquals("30", tickets(prize));
    }
}
