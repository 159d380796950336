package com.lorrilia.mmd.presenter.user.level;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.Screens;
import com.lorrilia.mmd.presenter.loans.LoansProductActivityPresenter;
import com.lorrilia.mmd.server.MoneyDesk;
import com.lorrilia.mmd.view.widget.PayMethodView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** VIP level-up: paid with the balance it raises the level; an Alipay order stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class LevelUpActivityPresenterTest {

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
    }

    /** Opens the next level's page and its pay sheet. */
    private static View paySheet(Activity levelUp) throws Exception {
        levelUp.findViewById(R.id.tv_level).performClick();
        Screens.until(() -> Screens.page(levelUp, "SECOND") != null
                && Screens.texts(Screens.page(levelUp, "SECOND")).contains("去升级(¥19.9)"));
        Screens.page(levelUp, "SECOND").findViewById(R.id.tv_up).performClick();
        Screens.until(() -> Screens.popup() instanceof PayMethodView);
        return Screens.popup();
    }

    @Test
    public void theLoanListsLevelUpPaidWithTheBalanceRaisesTheLevel() throws Exception {
        AppHost.login("13400000181", "secret1");
        MoneyDesk.credit("13400000181", 30, "返现奖励");
        Activity loans = AppHost.launch(LoansProductActivityPresenter.class, null);
        RecyclerView list = loans.findViewById(R.id.rv_product);
        Screens.until(() -> list.getChildCount() > 0);
        list.scrollBy(0, 10000);
        Screens.until(() -> Screens.popup() != null && Screens.popup().findViewById(R.id.tv_level_up) != null);
        Screens.popup().findViewById(R.id.tv_level_up).performClick();
        Activity levelUp = AppHost.follow(1000);
        assertTrue(levelUp instanceof LevelUpActivityPresenter);
        Screens.until(() -> AppHost.texts(levelUp).contains("V0升至V1：¥19.9/年;\nV1升至V2：¥49.9/年;\nV2升至V3：¥99.9/年;"));

        View sheet = paySheet(levelUp);
        ((RecyclerView) sheet.findViewById(R.id.rv_method)).findViewHolderForAdapterPosition(2).itemView.performClick();
        sheet.findViewById(R.id.tv_pay).performClick();
        Screens.until(levelUp::isFinishing);
        assertEquals("支付成功，恭喜您获得更高的会员特权", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MoneyDesk.account("13400000181").lv);
        assertEquals(10.1, MoneyDesk.account("13400000181").balance, 0.001);
    }

    @Test
    public void anAlipayPaymentLeavesTheOrderUnpaidAndTheLevelAsItWas() throws Exception {
        AppHost.login("13400000182", "secret1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LevelUpActivityPresenter.class).putExtra("intent_lv_key", 0);
        Activity levelUp = AppHost.launch(LevelUpActivityPresenter.class, intent);
        View sheet = paySheet(levelUp);
        // no balance to pay with: that row is refused, Alipay stays chosen
        assertTrue(Screens.texts(sheet).containsAll(Arrays.asList("¥ 19.9", "支付宝", "余额", "余额不足")));
        ((RecyclerView) sheet.findViewById(R.id.rv_method)).findViewHolderForAdapterPosition(2).itemView.performClick();
        sheet.findViewById(R.id.tv_pay).performClick();
        Screens.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singletonList("会员升级 19.90 unpaid"), MoneyDesk.orders("13400000182"));
        assertEquals(0, MoneyDesk.account("13400000182").lv);
        assertFalse(levelUp.isFinishing());
    }
}
