package com.lorrilia.mmd.presenter.user.level;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.Screens;
import com.lorrilia.mmd.presenter.loans.LoansProductActivityPresenter;
import com.lorrilia.mmd.server.MoneyDesk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * VIP level-up from the loan list: the levels' prices and the user's level come from the server.
 * The level the loan list hands over is read under a key hidden in the app's code, so the level page
 * fetches the user's level from the server and then asks the next level's price for its button.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelUpActivityPresenterTest {

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
    }

    @Test
    public void theLoanListsLevelUpShowsThePricesAndTheUsersLevelFromTheServer() throws Exception {
        AppHost.login("13400000181", "secret1");
        // raised on the server after the login: the loan list still hands over level 0
        MoneyDesk.account("13400000181").lv = 1;
        Activity loans = AppHost.launch(LoansProductActivityPresenter.class, null);
        RecyclerView list = loans.findViewById(R.id.rv_product);
        Screens.until(() -> list.getChildCount() > 0);
        list.scrollBy(0, 10000);
        Screens.until(() -> Screens.popup() != null && Screens.popup().findViewById(R.id.tv_level_up) != null);
        Screens.popup().findViewById(R.id.tv_level_up).performClick();
        Activity levelUp = AppHost.follow(1000);
        assertTrue(levelUp instanceof LevelUpActivityPresenter);
        Screens.until(() -> AppHost.texts(levelUp).contains("V0升至V1：¥19.9/年;\nV1升至V2：¥49.9/年;\nV2升至V3：¥99.9/年;"));

        levelUp.findViewById(R.id.tv_level).performClick();
        Screens.until(() -> Screens.page(levelUp, "SECOND") != null && !ShadowDialog.getLatestDialog().isShowing()
                && Screens.texts(Screens.page(levelUp, "SECOND")).contains("尊敬的用户，您的等级将从V1升级至V2，升级后您将可获得以下特权"));
        assertEquals("去升级(¥49.9)", ((TextView) Screens.page(levelUp, "SECOND").findViewById(R.id.tv_up)).getText().toString());
    }
}
