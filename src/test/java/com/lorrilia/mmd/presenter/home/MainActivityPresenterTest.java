package com.lorrilia.mmd.presenter.home;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.presenter.charge.ChartActivityPresenter;
import com.lorrilia.mmd.presenter.user.account.RegisterOrLoginActivityPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPresenterTest {

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
    }

    @Test
    public void theBookkeepingScreensLoginLeadsToLoginAndALoggedInUserToTheMainScreen() throws Exception {
        ChartActivityPresenter chart = AppHost.launch(ChartActivityPresenter.class, null);
        chart.findViewById(R.id.tv_right).performClick();
        assertTrue(AppHost.follow(1000) instanceof RegisterOrLoginActivityPresenter);

        AppHost.login("13900000001", "secret1");
        chart.findViewById(R.id.tv_right).performClick();
        Activity main = AppHost.follow(1000);
        assertTrue(main instanceof MainActivityPresenter);
        AppHost.run(1000);
    }
}
