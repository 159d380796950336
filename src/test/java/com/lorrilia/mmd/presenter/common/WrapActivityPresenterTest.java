/*
 * A Robolectric test taps the home banner at position 1, which opens WrapActivityPresenter. It
 * checks that the activity hosts MakeMoneyFragmentPresenter in fl_container, showing its toolbar
 * title and the largest red packet the server offers. It then launches the wrapper with the
 * unknown page number 7 and checks that it finishes at once.
 */
package com.lorrilia.mmd.presenter.common;

import android.app.Activity;
import android.content.Intent;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.presenter.home.HomeFragmentPresenterTest;
import com.lorrilia.mmd.presenter.home.MainActivityPresenter;
import com.lorrilia.mmd.presenter.invite.MakeMoneyFragmentPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WrapActivityPresenterTest {

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
    }

    @Test
    public void pageOneHoldsTheMakeMoneyPageAndAnUnknownPageCloses() throws Exception {
        // Logged in, so the make-money page can load the user's red-packet figures.
        AppHost.login("13200000060", "secret1");
        MainActivityPresenter main = AppHost.launch(MainActivityPresenter.class, new Intent());
        AppHost.run(800);
        HomeFragmentPresenterTest.tapBanner(main, 1);
        Activity wrap = AppHost.follow(1000);
        assertTrue(wrap instanceof WrapActivityPresenter);
        // 500 ms lets the hosted fragment load its texts from the server.
        AppHost.run(500);
        // the page's own toolbar, and the largest red packet the server offers
        assertTrue(AppHost.texts(wrap).containsAll(Arrays.asList("我要赚钱", "每个红包最高3元")));
        assertTrue(((WrapActivityPresenter) wrap).getSupportFragmentManager().findFragmentById(R.id.fl_container)
                instanceof MakeMoneyFragmentPresenter);
        // Page 7 is not a page the wrapper knows, so it finishes itself instead of showing an
        // empty container.
        Activity unknown = AppHost.launch(WrapActivityPresenter.class, new Intent().putExtra("intent_wrap_page", 7));
        assertTrue(unknown.isFinishing());
    }
}
